/*
 * Builds the object graph that fills a JuspayWebPaymentFragment's fields. The builder collects a
 * WebPaymentConfig, a PaymentComponent and a PaymentModule, and the private constructor wires
 * providers in initialize. Three repository providers drawn from the PaymentComponent feed the
 * presenter factory, and those providers plus a listener provider feed the fragment members
 * injector. Callers obtain an instance only through builder(), the three setters and build(), then
 * call inject for each fragment.
 */
package garritor.goodbox.nativepayment.webPayment;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import in.juspay.godel.ui.JuspayBrowserFragment;
import javax.inject.Provider;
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
 * Dagger injectable component using module {@link WebPaymentConfig} for {@link JuspayWebPaymentFragment}
 */
public final class JuspayWebPaymentComponent implements JuspayWebPaymentInjector {
  /**
   * Scoped, so every get() through this component returns the one PaymentRepository first made by
   * AnalyticsProviderFactory; the presenter and the fragment both receive that same instance.
   */
  private Provider<PaymentRepository> repositoryProvider;

  private Provider<SavedCardsRepository> apiProvider;

  private Provider<NetBankingRepository> preferencesProvider;

  /**
   * Not scoped: each get() runs WebPaymentPresenterFactory again and builds a new presenter, so
   * every fragment injected here gets its own presenter over the shared repositories.
   */
  private Provider<WebPaymentPresenter> presenterProvider;

  private Provider<PaymentListener> loggerProvider;

  private MembersInjector<JuspayWebPaymentFragment> fragmentInjector;

  private JuspayWebPaymentComponent(JuspayWebPaymentComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static JuspayWebPaymentComponentBuilder builder() {
    return new JuspayWebPaymentComponentBuilder();
  }

  /**
   * Order matters here: the three repository providers must be assigned before the presenter
   * factory captures them, and the presenter, logger and repository providers must exist before
   * fragmentInjector is created, or null would be captured instead.
   */
  private void initialize(final JuspayWebPaymentComponentBuilder builder) {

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

    // The no-op parent injector means nothing is injected into the JuspayBrowserFragment part;
    // only the three fields set by the members injector are filled.
    this.fragmentInjector =
        JuspayWebPaymentFragmentMembersInjector.create(
            MembersInjectors.<JuspayBrowserFragment>noOp(),
            presenterProvider,
            loggerProvider,
            repositoryProvider);
  }

  @Override
  public void inject(JuspayWebPaymentFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  public static final class JuspayWebPaymentComponentBuilder {
    private WebPaymentConfig webPaymentModule;

    private PaymentComponent dataModule;

    private PaymentModule apiModule;

    private JuspayWebPaymentComponentBuilder() {}

    /**
     * All three modules must have been set, else IllegalStateException names the first one
     * missing; the setters already reject null with NullPointerException, so an error surfaces at
     * the call that caused it.
     */
    public JuspayWebPaymentInjector build() {
      if (webPaymentModule == null) {
        throw new IllegalStateException("webPaymentModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new JuspayWebPaymentComponent(this);
    }

    public JuspayWebPaymentComponentBuilder setWebPaymentModule(WebPaymentConfig webPaymentModule) {
      if (webPaymentModule == null) {
        throw new NullPointerException("webPaymentModule");
      }
      this.webPaymentModule = webPaymentModule;
      return this;
    }

    public JuspayWebPaymentComponentBuilder setDataModule(PaymentComponent dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public JuspayWebPaymentComponentBuilder setApiModule(PaymentModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
