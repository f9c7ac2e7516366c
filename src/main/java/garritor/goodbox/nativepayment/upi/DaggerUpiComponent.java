/*
 * Builds the object graph for UpiFragment from three caller-supplied modules and injects it into a
 * fragment. The builder demands all three modules before construction. initialize then wires the
 * providers in dependency order, giving the same repository, service and listener providers to
 * both the presenter factory and the fragment injector. The repository and listener providers are
 * wrapped in ScopedProvider, so each component instance hands one shared instance of each to both
 * the presenter and the fragment. UpiFragment builds a fresh component in onCreate, so that
 * sharing lasts for one fragment.
 */
package garritor.goodbox.nativepayment.upi;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class DaggerUpiComponent implements UpiComponent {
  private MembersInjector<UpiFragment> fragmentInjector;

  private Provider<UpiPresenter> presenterProvider;

  private Provider<PaymentRepository> dataManagerProvider;

  private Provider<JuspayService> paymentApiProvider;

  private Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider;

  private Provider<PaymentListener> trackerProvider;

  private DaggerUpiComponent(DaggerUpiComponentBuilder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static DaggerUpiComponentBuilder builder() {  
    return new DaggerUpiComponentBuilder();
  }

  private void initialize(final DaggerUpiComponentBuilder builder) {  
    // Scoped, so the presenter and the fragment receive the same PaymentRepository instance from
    // this component.
    this.dataManagerProvider = dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

    this.paymentApiProvider = SessionProviderFactory.create(builder.apiModule);

    this.apiServiceProvider = ApiProviderFactory.create(builder.apiModule);

    // Scoped like the repository, so the presenter's listener calls and the fragment's tracker
    // field reach one object.
    this.trackerProvider = dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));

    // Must come after the four providers above, because the factory keeps the references it is
    // given at this point. Each get() on it builds a new presenter.
    this.presenterProvider =
        UpiModule_ProvidePresenterFactory.create(
            builder.upiModule,
            dataManagerProvider,
            paymentApiProvider,
            apiServiceProvider,
            trackerProvider);

    // The parent injector is a no-op, so nothing is set on PaymentBaseFragment's own fields.
    this.fragmentInjector =
        UpiFragmentMembersInjector.create(
            MembersInjectors.noOp(), presenterProvider, dataManagerProvider, apiServiceProvider, trackerProvider);
  }

  @Override
  public void injectMembers(UpiFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  public static final class DaggerUpiComponentBuilder {
    private UpiModule upiModule;

    private PaymentComponent dataModule;

    private PaymentModule apiModule;

    private DaggerUpiComponentBuilder() {  
    }

    /**
     * Fails fast with IllegalStateException if any of the three modules was never supplied. The
     * setters already reject null, so this only catches a skipped setter call.
     */
    public UpiComponent build() {  
      if (upiModule == null) {
        throw new IllegalStateException("upiModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new DaggerUpiComponent(this);
    }

    public DaggerUpiComponentBuilder upiModule(UpiModule upiModule) {  
      if (upiModule == null) {
        throw new NullPointerException("upiModule");
      }
      this.upiModule = upiModule;
      return this;
    }

    public DaggerUpiComponentBuilder dataModule(PaymentComponent dataModule) {  
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    public DaggerUpiComponentBuilder apiModule(PaymentModule apiModule) {  
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
