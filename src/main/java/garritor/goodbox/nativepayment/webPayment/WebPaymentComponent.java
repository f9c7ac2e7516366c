/*
 * Builds the object graph that fills a WebPaymentFragment's fields, in the same shape as the
 * Juspay variant but over PaymentBaseFragment. The builder takes a WebPaymentConfig, a
 * PaymentComponent and a PaymentModule; initialize turns the PaymentComponent into scoped
 * repository and listener providers and passes them, with the config, to the presenter factory and
 * the members injector. Each inject call then runs that injector on one fragment.
 */
package garritor.goodbox.nativepayment.webPayment;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.ReporterProviderFactory;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;

/**
 * Dagger injectable component using module {@link WebPaymentConfig} for {@link WebPaymentFragment}
 */
public final class WebPaymentComponent implements WebPaymentInjector {
  /**
   * Scoped: the PaymentRepository from AnalyticsProviderFactory is created on first get() and
   * reused by both the presenter factory and the fragment's attemptRepository field.
   */
  private Provider<PaymentRepository> repositoryProvider;

  private Provider<SavedCardsRepository> apiProvider;

  private Provider<NetBankingRepository> preferencesProvider;

  /**
   * Unscoped factory, so each injected fragment receives a newly built presenter while the
   * repositories behind it stay shared.
   */
  private Provider<WebPaymentPresenter> presenterProvider;

  private Provider<PaymentListener> loggerProvider;

  private MembersInjector<WebPaymentFragment> fragmentInjector;

  private WebPaymentComponent(WebPaymentComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static WebPaymentComponentBuilder builder() {
    return new WebPaymentComponentBuilder();
  }

  /**
   * The repository providers must be assigned first because the presenter factory captures them,
   * and fragmentInjector must come last since it captures presenterProvider, loggerProvider and
   * repositoryProvider; reordering would capture null references.
   */
  private void initialize(final WebPaymentComponentBuilder builder) {

    this.repositoryProvider =
        ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

    this.apiProvider = ScopedProvider.create(LoggerProviderFactory.create(builder.dataModule));

    this.preferencesProvider =
        ScopedProvider.create(ReporterProviderFactory.create(builder.dataModule));

    this.presenterProvider =
        WebPaymentPresenterFactory.create(
            builder.webPaymentModule, repositoryProvider, apiProvider, preferencesProvider);

    this.loggerProvider =
        ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

    // A no-op injector for PaymentBaseFragment means the base class gets no fields from this
    // component.
    this.fragmentInjector =
        WebPaymentFragmentMembersInjector.create(
            MembersInjectors.<PaymentBaseFragment>noOp(),
            presenterProvider,
            loggerProvider,
            repositoryProvider);
  }

  @Override
  public void inject(WebPaymentFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  public static final class WebPaymentComponentBuilder {
    private WebPaymentConfig webPaymentModule;

    private PaymentComponent dataModule;

    private PaymentModule apiModule;

    private WebPaymentComponentBuilder() {}

    /**
     * Checks each module in turn and throws IllegalStateException naming the first one still
     * unset; the setters' own null checks mean a value stored there is never null.
     */
    public WebPaymentInjector build() {
      if (webPaymentModule == null) {
        throw new IllegalStateException("webPaymentModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new WebPaymentComponent(this);
    }

    public WebPaymentComponentBuilder setWebPaymentModule(WebPaymentConfig webPaymentModule) {
      if (webPaymentModule == null) {
        throw new NullPointerException("webPaymentModule");
      }
      this.webPaymentModule = webPaymentModule;
      return this;
    }

    public WebPaymentComponentBuilder setDataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public WebPaymentComponentBuilder setApiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
