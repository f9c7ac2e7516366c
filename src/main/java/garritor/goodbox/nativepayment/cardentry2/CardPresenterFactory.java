/*
 * Produces CardPresenter instances by taking one repository, two API services and a listener from
 * their providers and handing them to CardPresenterModule.providePresenter. The module contributes
 * the values bound to one dialog, such as the view and the attempt id, so every presenter from one
 * factory shares them. The static create method builds the factory.
 */
package garritor.goodbox.nativepayment.cardentry2;

import dagger.internal.Factory;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class CardPresenterFactory implements Factory<CardPresenter> {
  private final CardPresenterModule module;
  private final Provider<PaymentRepository> paymentSessionProvider;
  private final Provider<JuspayApi.JuspayService> paymentApiProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> txnApiProvider;
  private final Provider<PaymentListener> metricsProvider;

  public CardPresenterFactory(
      CardPresenterModule module, Provider<PaymentRepository> paymentSessionProvider,
      Provider<JuspayApi.JuspayService> paymentApiProvider, Provider<GoodBoxPaymentApi.PaymentService> txnApiProvider,
      Provider<PaymentListener> metricsProvider) {  
    // assert checks run only when assertions are enabled, so without them a null provider is
    // stored as is.
    assert module != null;
    this.module = module;
    assert paymentSessionProvider != null;
    this.paymentSessionProvider = paymentSessionProvider;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
    assert txnApiProvider != null;
    this.txnApiProvider = txnApiProvider;
    assert metricsProvider != null;
    this.metricsProvider = metricsProvider;
  }

  @Override
  public CardPresenter get() {  
    // Each get call pulls values from all four providers and has the module build a new presenter
    // from them. A null result is rejected at once instead of being handed to the injection
    // target.
    CardPresenter result = module.providePresenter(paymentSessionProvider.get(), paymentApiProvider.get(), txnApiProvider.get(), metricsProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<CardPresenter> create(
      CardPresenterModule module, Provider<PaymentRepository> paymentSessionProvider,
      Provider<JuspayApi.JuspayService> paymentApiProvider, Provider<GoodBoxPaymentApi.PaymentService> txnApiProvider,
      Provider<PaymentListener> metricsProvider) {  
    return new CardPresenterFactory(
        module, paymentSessionProvider, paymentApiProvider, txnApiProvider, metricsProvider);
  }
}
