/*
 * Dagger factory that turns CustomTabModule.providePresenter into a provider of
 * WalletPaymentListener. It holds the module and one provider per dependency; each get() pulls a
 * value from every provider, asks the module for a presenter and refuses a null result.
 */
package garritor.goodbox.nativepayment.customTab;

import dagger.internal.Factory;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class CustomTabModule_ProvidePresenterFactory implements Factory<WalletPaymentListener> {
  private final CustomTabModule module;
  private final Provider<PaymentRepository> repositoryProvider;
  private final Provider<JuspayApi.JuspayService> apiProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private final Provider<PaymentListener> analyticsProvider;

  /**
   * get() delegates so the same null check applies to every lookup.
   */
  @Override
  public WalletPaymentListener get() {  
    return providePresenter();
  }

  public CustomTabModule_ProvidePresenterFactory(
      CustomTabModule module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<JuspayApi.JuspayService> apiProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    // Assertions guard the arguments only when they are enabled in the running JVM.
    assert module != null;
    this.module = module;  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;  
    assert apiProvider != null;
    this.apiProvider = apiProvider;  
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;  
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Since the module builds a new WalletPaymentPresenter on every call, each call here returns a
   * distinct presenter.
   */
  public WalletPaymentListener providePresenter() {  
    WalletPaymentListener provided = module.providePresenter(repositoryProvider.get(), apiProvider.get(), paymentApiProvider.get(), analyticsProvider.get());
    // A null from the module becomes an immediate NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only forwards to the constructor.
   */
  public static Factory<WalletPaymentListener> create(
      CustomTabModule module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<JuspayApi.JuspayService> apiProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    return new CustomTabModule_ProvidePresenterFactory(module, repositoryProvider, apiProvider, paymentApiProvider, analyticsProvider);
  }
}
