/*
 * Supplies PaymentAttemptHandler instances for injection by passing one value from each of four
 * providers to ParentModule.createPresenter.
 */
package garritor.goodbox.nativepayment.attempt2;

import dagger.internal.Factory;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class PaymentProcessorFactory implements Factory<PaymentAttemptHandler> {
  private final ParentModule module;
  private final Provider<PaymentRepository> dataProvider;
  private final Provider<SavedCardsRepository> repositoryProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private final Provider<PaymentListener> sessionProvider;

  /**
   * These asserts check for null only when the JVM runs with assertions enabled; otherwise null
   * arguments are stored as given.
   */
  public PaymentProcessorFactory(ParentModule module, Provider<PaymentRepository> dataProvider, Provider<SavedCardsRepository> repositoryProvider, Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider, Provider<PaymentListener> sessionProvider) {
    assert module != null;
    this.module = module;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Each call asks every provider again and builds a new handler through the module, so whether
   * values are shared depends on those providers. A null from the module becomes a
   * NullPointerException instead of being returned.
   */
  @Override
  public PaymentAttemptHandler get() {
    PaymentAttemptHandler provided = module.createPresenter(dataProvider.get(), repositoryProvider.get(), paymentApiProvider.get(), sessionProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shortcut for the constructor with the same arguments.
   */
  public static Factory<PaymentAttemptHandler> create(ParentModule module, Provider<PaymentRepository> dataProvider, Provider<SavedCardsRepository> repositoryProvider, Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider, Provider<PaymentListener> sessionProvider) {
    return new PaymentProcessorFactory(module, dataProvider, repositoryProvider, paymentApiProvider, sessionProvider);
  }
}
