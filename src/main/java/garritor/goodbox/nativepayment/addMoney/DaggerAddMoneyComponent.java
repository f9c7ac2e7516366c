/*
 * Wires the add-money screen's dependencies. The Builder collects three modules, each required and
 * non-null, and build() creates the component. initialize chains the Providers: the repository,
 * saved-cards and listener Providers come from dataModule factories wrapped in ScopedProvider, and
 * the API Provider comes from apiModule. All four feed the presenter factory, and injectFragment
 * hands a fragment to the members injector built from them.
 */
package garritor.goodbox.nativepayment.addMoney;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.LoggerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;

public final class DaggerAddMoneyComponent implements WalletAddMoneyComponent {
  private Provider<PaymentRepository> dataManagerProvider;
  private Provider<SavedCardsRepository> storeProvider;
  private Provider<GoodBoxPaymentApi.PaymentService> apiProvider;
  private Provider<PaymentListener> attemptStoreProvider;
  private Provider<AddMoneyPresenter> presenterProvider;
  private MembersInjector<WalletAddMoneyFragment> walletAddMoneyFragmentMembersInjector;

  private DaggerAddMoneyComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // ScopedProvider keeps the first instance it obtains, so within one component the presenter
    // and the fragment share the same PaymentRepository.
    this.dataManagerProvider =
        dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));
    this.storeProvider =
        dagger.internal.ScopedProvider.create(LoggerProviderFactory.create(builder.dataModule));
    // This Provider is not wrapped in ScopedProvider, so each get() goes back to
    // ApiProviderFactory.
    this.apiProvider =
        ApiProviderFactory.create(builder.apiModule);
    this.attemptStoreProvider =
        dagger.internal.ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));
    // The presenter Provider is unscoped too, so every get() builds a new presenter.
    this.presenterProvider =
        AddMoneyModule_ProvidePresenterFactory.create(
            builder.addMoneyModule,
            dataManagerProvider,
            storeProvider,
            apiProvider,
            attemptStoreProvider);
    // MembersInjectors.noOp() does nothing, so no PaymentBaseFragment members are injected.
    this.walletAddMoneyFragmentMembersInjector =
        WalletAddMoneyFragment_MembersInjector.create(
            MembersInjectors.noOp(), presenterProvider, dataManagerProvider, apiProvider);
  }

  @Override
  public void injectFragment(WalletAddMoneyFragment fragment) {
    walletAddMoneyFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AddMoneyModule addMoneyModule;
    private PaymentComponent dataModule;
    private PaymentModule apiModule;

    private Builder() {}

    /**
     * The checks run in field order, so when several modules are missing the error names
     * addMoneyModule first.
     */
    public WalletAddMoneyComponent build() {
      if (addMoneyModule == null) {
        throw new IllegalStateException("addMoneyModule must be set");
      }
      if (dataModule == null) {
        throw new IllegalStateException("dataModule must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException("apiModule must be set");
      }
      return new DaggerAddMoneyComponent(this);
    }

    /**
     * Each setter rejects null at once and returns the builder for chaining. Calling a setter
     * twice keeps the last value.
     */
    public Builder addMoneyModule(AddMoneyModule addMoneyModule) {
      if (addMoneyModule == null) {
        throw new NullPointerException("addMoneyModule");
      }
      this.addMoneyModule = addMoneyModule;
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
