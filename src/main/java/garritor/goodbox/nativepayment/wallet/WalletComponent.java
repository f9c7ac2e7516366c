/*
 * Wires the wallet screen's dependencies with Dagger: a Builder collects three modules, initialize
 * turns them into providers, and inject passes those providers to the fragment's members injector.
 * The repository and PaymentListener providers are wrapped in ScopedProvider, so one component
 * hands the same instance to the presenter and to the fragment. The presenter provider is not
 * scoped, so every inject call builds a new presenter. build checks that all three module setters
 * were called and throws if any was not.
 */
package garritor.goodbox.nativepayment.wallet;

import dagger.internal.ScopedProvider;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;

public final class WalletComponent implements WalletInjector {
    /**
     * Scoped, so it is created once per component and shared by the presenter and the fragment.
     */
    private Provider<PaymentRepository> repositoryProvider;
    private Provider<JuspayService> walletServiceProvider;
    private Provider<GoodBoxPaymentApi.PaymentService> apiProvider;
    private Provider<PaymentListener> loggerProvider;
    private Provider<WalletPresenter> presenterProvider;
    private MembersInjector<WalletFragment> walletFragmentMembersInjector;

    /**
     * Only reachable through Builder.build, which has already checked that every module is set;
     * the assert only runs when assertions are enabled.
     */
    private WalletComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: the presenter factory and the members injector take the providers built
     * above, so those fields must be assigned first or they would receive null.
     */
    private void initialize(final Builder builder) {
        this.repositoryProvider =
                ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));
        // Not wrapped in ScopedProvider, so each get() goes back to the factory.
        this.walletServiceProvider = SessionProviderFactory.create(builder.apiModule);
        this.apiProvider = ApiProviderFactory.create(builder.apiModule);
        this.loggerProvider =
                ScopedProvider.create(ListenerProviderFactory.create(builder.dataModule));
        this.presenterProvider =
                WalletModule_ProvidePresenterFactory.create(
                        builder.walletModule,
                        repositoryProvider,
                        walletServiceProvider,
                        apiProvider,
                        loggerProvider);
        // The noOp supertype injector means the PaymentBaseFragment fields get nothing from this
        // component.
        this.walletFragmentMembersInjector =
                WalletFragment_MembersInjector.create(
                        MembersInjectors.<PaymentBaseFragment>noOp(),
                        presenterProvider,
                        repositoryProvider,
                        apiProvider,
                        loggerProvider);
    }

    @Override
    public void inject(WalletFragment walletFragment) {
        walletFragmentMembersInjector.injectMembers(walletFragment);
    }

    public static final class Builder {
        private WalletModule walletModule;

        private PaymentComponent dataModule;

        private PaymentModule apiModule;

        private Builder() {}

        /**
         * Rejects a missing module with IllegalStateException. When several are unset, the first
         * one in the order walletModule, dataModule, apiModule is named.
         */
        public WalletInjector build() {
            if (walletModule == null) {
                throw new IllegalStateException("walletModule must be set");
            }
            if (dataModule == null) {
                throw new IllegalStateException("dataModule must be set");
            }
            if (apiModule == null) {
                throw new IllegalStateException("apiModule must be set");
            }
            return new WalletComponent(this);
        }

        /**
         * Each setter rejects null at once with NullPointerException and returns the builder for
         * chaining; calling it again replaces the module set earlier.
         */
        public Builder walletModule(WalletModule walletModule) {
            if (walletModule == null) {
                throw new NullPointerException("walletModule");
            }
            this.walletModule = walletModule;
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
