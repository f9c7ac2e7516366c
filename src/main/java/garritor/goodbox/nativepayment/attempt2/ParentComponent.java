/*
 * Wires the payment attempt screen's dependencies by hand, in the style of a Dagger component. The
 * builder collects three modules, and build() rejects any that were left unset. The constructor
 * then runs initialize() once to create the providers: a repository, a saved-cards repository and
 * a listener from the data module, the API service from the API module, and the attempt handler
 * that the parent module builds from those four. A members injector then writes those objects into
 * a fragment when inject() is called.
 */
package garritor.goodbox.nativepayment.attempt2;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class ParentComponent implements ParentInjector {
  private Provider<PaymentRepository> transactionStoreProvider;
  private Provider<SavedCardsRepository> statusProvider;
  private Provider<GoodBoxPaymentApi.PaymentService> apiProvider;
  private Provider<PaymentListener> loaderProvider;
  private Provider<PaymentAttemptHandler> presenterProvider;
  private MembersInjector<ParentPaymentFragment> fragmentMembersInjector;
  private MembersInjector<UpiPaymentFragment> fragmentInjector;

  private ParentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here, because each provider must exist before the handler factory and the
   * members injector receive it. ScopedProvider caches the first instance it creates, so within
   * one component the handler and the fragment share the same repository and listener. The API
   * provider is not wrapped in ScopedProvider, so whether it caches depends on its factory.
   */
  private void initialize(final Builder builder) {

    this.transactionStoreProvider =
        dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

    this.statusProvider =
        dagger.internal.ScopedProvider.create(LoggerProviderFactory.create(builder.dataModule));

    this.apiProvider = ApiProviderFactory.create(builder.apiModule);

    this.loaderProvider = dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

    this.presenterProvider =
        dagger.internal.ScopedProvider.create(
            PaymentProcessorFactory.create(
                builder.parentModule, transactionStoreProvider, statusProvider, apiProvider, loaderProvider));

    // noOp() means nothing is injected into PaymentBaseFragment's own members before this class's
    // four fields are set.
    this.fragmentMembersInjector =
        ParentPaymentFragmentMembersInjector.create(
            MembersInjectors.noOp(),
            presenterProvider,
            transactionStoreProvider,
            loaderProvider,
            apiProvider);

    // Lets the UpiPaymentFragment inject() reuse the injector written for its superclass.
    this.fragmentInjector = MembersInjectors.delegatingTo(fragmentMembersInjector);
  }

  @Override
  public void inject(UpiPaymentFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ParentModule parentModule;
    private PaymentComponent dataModule;
    private PaymentModule apiModule;

    private Builder() {}

    /**
     * The setters already reject null, so these checks only catch a module that was never set.
     */
    public ParentInjector build() {
      if (parentModule == null) {
        throw new IllegalStateException("parentModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new ParentComponent(this);
    }

    public Builder setParentModule(ParentModule parentModule) {
      if (parentModule == null) {
        throw new NullPointerException("parentModule");
      }
      this.parentModule = parentModule;
      return this;
    }

    public Builder setDataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public Builder setApiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
