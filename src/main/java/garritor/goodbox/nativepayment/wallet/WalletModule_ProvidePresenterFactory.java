/*
 * Adapts WalletModule.providePresenter to a Dagger Factory: each get() pulls a value from all four
 * providers and asks the module for a presenter. Nothing is cached here, and the module builds a
 * new WalletPresenterImpl on every call. Any sharing of the repository or PaymentListener comes
 * only from how the providers passed in are scoped.
 */
package garritor.goodbox.nativepayment.wallet;

import dagger.internal.Factory;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class WalletModule_ProvidePresenterFactory
    implements Factory<WalletPresenter> {
  private final WalletModule module;
  private final Provider<PaymentRepository> paymentRepositoryProvider;
  private final Provider<JuspayService> walletServiceProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private final Provider<PaymentListener> analyticsProvider;

  public WalletModule_ProvidePresenterFactory(
      WalletModule module,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<JuspayService> walletServiceProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    // These asserts are only checked when assertions are enabled.
    assert module != null;
    this.module = module;
    assert paymentRepositoryProvider != null;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    assert walletServiceProvider != null;
    this.walletServiceProvider = walletServiceProvider;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public WalletPresenter get() {  
    // Dependencies are resolved in the order of providePresenter's parameters.
    WalletPresenter provided =
        module.providePresenter(
            paymentRepositoryProvider.get(), walletServiceProvider.get(), paymentApiProvider.get(), analyticsProvider.get());
    // A null presenter is refused so that injection never stores null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WalletPresenter> create(
      WalletModule module,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<JuspayService> walletServiceProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    return new WalletModule_ProvidePresenterFactory(module, paymentRepositoryProvider, walletServiceProvider, paymentApiProvider, analyticsProvider);
  }
}
