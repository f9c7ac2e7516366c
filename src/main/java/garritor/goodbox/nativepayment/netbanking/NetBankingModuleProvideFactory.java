/*
 * Supplies NetBankingOptionListener instances by taking one value from each of its five providers
 * and passing them to NetBankingModule.providePresenter. Nothing is cached, so every get call asks
 * the providers again and builds a new presenter. Null arguments to the constructor are rejected
 * only when Java assertions are enabled.
 */
package garritor.goodbox.nativepayment.netbanking;

import dagger.internal.Factory;
import javax.inject.Provider;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class NetBankingModuleProvideFactory implements Factory<NetBankingOptionListener> {
  private final NetBankingModule module;
  private final Provider<PaymentRepository> repositoryProvider;
  private final Provider<NetBankingRepository> sourceProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> apiProvider;
  private final Provider<JuspayApi.JuspayService> apiClientProvider;
  private final Provider<PaymentListener> analyticsProvider;

  public NetBankingModuleProvideFactory(
      NetBankingModule module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<NetBankingRepository> sourceProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      Provider<JuspayApi.JuspayService> apiClientProvider,
      Provider<PaymentListener> analyticsProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert sourceProvider != null;
    this.sourceProvider = sourceProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public NetBankingOptionListener get() {  
    // Providers are read in the order repository, source, payment API, Juspay API and analytics,
    // which matches providePresenter's parameters.
    NetBankingOptionListener provided = module.providePresenter(repositoryProvider.get(), sourceProvider.get(), apiProvider.get(), apiClientProvider.get(), analyticsProvider.get());
    // A null presenter from the module becomes a NullPointerException here rather than being
    // injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that only wraps the constructor.
   */
  public static Factory<NetBankingOptionListener> create(
      NetBankingModule module,
      Provider<PaymentRepository> repositoryProvider,
      Provider<NetBankingRepository> sourceProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      Provider<JuspayApi.JuspayService> apiClientProvider,
      Provider<PaymentListener> analyticsProvider) {  
      return new NetBankingModuleProvideFactory(
          module, repositoryProvider, sourceProvider, apiProvider, apiClientProvider, analyticsProvider);
  }
}
