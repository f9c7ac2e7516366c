/*
 * Wires the presenter and repository into SkeletonFragment using Dagger providers. The builder
 * collects three modules. initialize turns the data module into single-instance providers for the
 * repository, the saved cards store and the listener, builds the API provider from the API module,
 * and feeds all four into the presenter factory. inject then runs the fragment's members injector,
 * which pulls its values from those providers.
 */
package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class SkeletonComponent implements SkeletonInjector {
  private javax.inject.Provider<PaymentPresenter> presenterProvider;

  private javax.inject.Provider<PaymentRepository> dataStoreProvider;

  private javax.inject.Provider<SavedCardsRepository> cacheProvider;

  private javax.inject.Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

  private javax.inject.Provider<PaymentListener> networkProvider;

  private dagger.MembersInjector<SkeletonFragment> fragmentInjector;

  private SkeletonComponent(Builder builder) {
    // Runs only when assertions are enabled; build has already rejected missing modules.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // ScopedProvider keeps the first instance, so the presenter and the fragment receive the same
    // repository from this component.
    this.dataStoreProvider =
        dagger.internal.ScopedProvider.create(
            AnalyticsProviderFactory.create(builder.dataModule));

    this.cacheProvider =
        dagger.internal.ScopedProvider.create(
            LoggerProviderFactory.create(builder.dataModule));

      // Unlike the three providers built from dataModule, this one is stored without the ScopedProvider.create
      // wrapping.
      this.apiProvider = ApiProviderFactory.create(builder.apiModule);

    this.networkProvider =
        dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

    // The providers above must be assigned first, because the factory keeps the references passed
    // now and asserts each is non-null.
    this.presenterProvider =
        SkeletonModule_ProvidePresenterFactory.create(
            builder.skeletonModule,
            dataStoreProvider,
            cacheProvider,
            apiProvider,
            networkProvider);

    // The base fragment injector is a no-op, so only the two fields set by
    // SkeletonFragment_MembersInjector are filled.
    this.fragmentInjector =
        SkeletonFragment_MembersInjector.create(
            dagger.internal.MembersInjectors.noOp(),
            presenterProvider,
            dataStoreProvider);
  }

  @Override
  public void inject(SkeletonFragment skeletonFragment) {
    fragmentInjector.injectMembers(skeletonFragment);
  }

  /**
   * Each setter rejects null at once, and build rejects any module left unset.
   */
  public static final class Builder {
    private SkeletonModule skeletonModule;

    private PaymentComponent dataModule;

    private PaymentModule apiModule;

    private Builder() {}

    /**
     * Example: setting only skeletonModule and dataModule and then calling build throws
     * IllegalStateException "apiModule must be set".
     */
    public SkeletonInjector build() {
      if (skeletonModule == null) {
        throw new IllegalStateException("skeletonModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new SkeletonComponent(this);
    }

    public Builder skeletonModule(SkeletonModule skeletonModule) {
      if (skeletonModule == null) {
        throw new NullPointerException("skeletonModule");
      }
      this.skeletonModule = skeletonModule;
      return this;
    }

    public Builder dataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public Builder apiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
