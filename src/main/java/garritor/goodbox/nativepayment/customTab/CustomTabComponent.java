/*
 * Wires the custom-tab screen's dependencies and injects them into a CustomTabFragment. A caller
 * gets a builder, supplies a CustomTabModule plus the PaymentComponent and PaymentModule held as
 * dataModule and apiModule, and calls build, which runs initialize once to connect the providers.
 * initialize creates the repository, session, API and listener providers first, because the
 * presenter factory and the fragment injector both take them as inputs. Two of these providers are
 * wrapped in ScopedProvider, so within one component the presenter and the fragment receive the
 * same PaymentRepository and PaymentListener instances.
 */
package garritor.goodbox.nativepayment.customTab;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi.PaymentService;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class CustomTabComponent implements CustomTabInjector {
  private Provider<PaymentRepository>
      getAnalyticsProvider;
  private Provider<JuspayService>
      sessionProvider;
  private Provider<PaymentService>
      getApiProvider;
  private Provider<PaymentListener>
      getPreferencesProvider;
  private Provider<WalletPaymentListener>
      providePresenterProvider;
  private MembersInjector<CustomTabFragment> customTabFragmentMembersInjector;

  private CustomTabComponent(CustomTabComponentBuilder builder) {
    // The assert only runs when assertions are enabled; build has already checked that all three
    // modules are set.
    assert builder != null;
    initialize(builder);
  }

  public static CustomTabComponentBuilder builder() {
    return new CustomTabComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final CustomTabComponentBuilder builder) {

    // ScopedProvider keeps the first result, so every later get on this component returns the same
    // repository.
    this.getAnalyticsProvider =
        dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

    // Not wrapped, so each get goes straight to the module-backed factory and nothing is cached
    // here.
    this.sessionProvider = SessionProviderFactory.create(builder.apiModule);

    this.getApiProvider = ApiProviderFactory.create(builder.apiModule);

    this.getPreferencesProvider =
        dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

    // Takes the four providers assigned above, so they must already be set at this point.
    this.providePresenterProvider =
        CustomTabModule_ProvidePresenterFactory.create(
            builder.customTabModule,
            getAnalyticsProvider,
            sessionProvider,
            getApiProvider,
            getPreferencesProvider);

    // The no-op parent injector means nothing is injected into the PaymentBaseFragment part of the
    // fragment.
    this.customTabFragmentMembersInjector =
        CustomTabFragmentMembersInjector.create(
            MembersInjectors.<PaymentBaseFragment>noOp(),
            providePresenterProvider,
            getAnalyticsProvider,
            getApiProvider,
            getPreferencesProvider);
  }

  @Override
  public void inject(CustomTabFragment fragment) {
    customTabFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class CustomTabComponentBuilder {
    private CustomTabModule customTabModule;
    private PaymentComponent dataModule;
    private PaymentModule apiModule;

    private CustomTabComponentBuilder() {}

    /**
     * Each module must be set before build; a missing one fails here with IllegalStateException
     * rather than later inside a factory.
     */
    public CustomTabInjector build() {
      if (customTabModule == null) {
        throw new IllegalStateException("customTabModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new CustomTabComponent(this);
    }

    /**
     * Setters reject null at once with NullPointerException and return the builder for chaining.
     */
    public CustomTabComponentBuilder customTabModule(CustomTabModule customTabModule) {
      if (customTabModule == null) {
        throw new NullPointerException("customTabModule");
      }
      this.customTabModule = customTabModule;
      return this;
    }

    public CustomTabComponentBuilder dataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public CustomTabComponentBuilder apiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
