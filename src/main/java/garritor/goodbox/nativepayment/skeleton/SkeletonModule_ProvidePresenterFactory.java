/*
 * Adapts SkeletonModule.providePresenter to Dagger's Factory. The module and four providers are
 * checked once at construction. Each get pulls all four dependencies from their providers and
 * returns the module's presenter, or throws if it is null.
 */
package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

/**
 * Builds a PaymentPresenter from the module on each get() call. SkeletonComponent stores this
 * factory without the ScopedProvider.create wrapping it applies to the repository providers.
 */
public final class SkeletonModule_ProvidePresenterFactory implements dagger.internal.Factory<PaymentPresenter> {
  private final SkeletonModule module;

  private final javax.inject.Provider<PaymentRepository> dataStoreProvider;

  private final javax.inject.Provider<SavedCardsRepository> redirectorProvider;

  private final javax.inject.Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

  private final javax.inject.Provider<PaymentListener> timingProvider;

  public SkeletonModule_ProvidePresenterFactory(
      SkeletonModule module,
      javax.inject.Provider<PaymentRepository> dataStoreProvider,
      javax.inject.Provider<SavedCardsRepository> redirectorProvider,
      javax.inject.Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      javax.inject.Provider<PaymentListener> timingProvider) {
    // These checks run only when assertions are enabled, and create adds none of its own.
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert redirectorProvider != null;
    this.redirectorProvider = redirectorProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert timingProvider != null;
    this.timingProvider = timingProvider;
  }

  @Override
  public PaymentPresenter get() {
    // The providers are read in the module method's parameter order; a scoped provider returns its
    // kept instance.
    PaymentPresenter result =
        module.providePresenter(
            dataStoreProvider.get(),
            redirectorProvider.get(),
            apiProvider.get(),
            timingProvider.get());
    // Rejects a null presenter so that get never returns null.
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Used by SkeletonComponent.initialize; it only forwards to the constructor.
   */
  public static dagger.internal.Factory<PaymentPresenter> create(
      SkeletonModule module,
      javax.inject.Provider<PaymentRepository> dataStoreProvider,
      javax.inject.Provider<SavedCardsRepository> redirectorProvider,
      javax.inject.Provider<GoodBoxPaymentApi.PaymentService> apiProvider,
      javax.inject.Provider<PaymentListener> timingProvider) {
    return new SkeletonModule_ProvidePresenterFactory(
        module, dataStoreProvider, redirectorProvider, apiProvider, timingProvider);
  }
}
