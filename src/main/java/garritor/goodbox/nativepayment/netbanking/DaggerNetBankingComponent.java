/*
 * Wires the net banking screen's dependencies and injects them into NetBankingFragment. Builder
 * collects three required modules, and the constructor builds a provider graph once in initialize.
 * Each inject call hands the fragment to a members injector that reads from those providers. The
 * repository, config and listener providers are scoped, so one instance of each is shared between
 * the option listener and the fragment for the life of this component.
 */
package garritor.goodbox.nativepayment.netbanking;

import dagger.MembersInjector;
import dagger.internal.ScopedProvider;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.NetBankingRepository;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.ReporterProviderFactory;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class DaggerNetBankingComponent implements NetBankingInjector {
  private Provider<PaymentRepository> dataProvider;
  private Provider<NetBankingRepository> configProvider;
  private Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private Provider<JuspayApi.JuspayService> apiProvider;
  private Provider<PaymentListener> eventsProvider;
  private Provider<NetBankingOptionListener> processorProvider;
  private MembersInjector<NetBankingFragment> membersInjector;

  private DaggerNetBankingComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here. The option-listener provider is built from the five providers created
   * above it, and the members injector from that listener provider, so moving a line up would pass
   * a null provider.
   */
  private void initialize(final Builder builder) {  
    // ScopedProvider keeps the first value it creates and returns it on every later get.
    this.dataProvider = ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));
    this.configProvider = ScopedProvider.create(ReporterProviderFactory.create(builder.dataModule));
    // The two API providers are not scoped, so each get goes back to the module's factory.
    this.paymentApiProvider = ApiProviderFactory.create(builder.apiModule);
    this.apiProvider = SessionProviderFactory.create(builder.apiModule);
    this.eventsProvider = ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));
    this.processorProvider = NetBankingModuleProvideFactory.create(builder.netBankingModule, dataProvider, configProvider, paymentApiProvider, apiProvider, eventsProvider);
    // noOp means nothing is injected for the fragment's supertypes; the fragment itself receives
    // the data, option-listener, config and events providers.
    this.membersInjector = NetBankingFragmentMembersInjector.create(MembersInjectors.noOp(), dataProvider, processorProvider, configProvider, eventsProvider);
  }

  @Override
  public void inject(NetBankingFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private PaymentComponent dataModule;
    private PaymentModule apiModule;
    private NetBankingModule netBankingModule;
  
    private Builder() {  
    }
  
    /**
     * All three modules must be set before building; a missing one raises IllegalStateException
     * here rather than failing later inside initialize.
     */
    public NetBankingInjector build() {
      if (netBankingModule == null) {
        throw new IllegalStateException("netBankingModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new DaggerNetBankingComponent(this);
    }
  
    /**
     * Each setter rejects null at once and returns the builder for chaining.
     */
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
  
    public Builder setNetBankingModule(NetBankingModule netBankingModule) {
      if (netBankingModule == null) {
        throw new NullPointerException("netBankingModule");
      }
      this.netBankingModule = netBankingModule;
      return this;
    }
  }
}
