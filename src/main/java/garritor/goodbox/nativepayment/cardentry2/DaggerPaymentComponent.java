/*
 * Hand-wires the dependencies of CardDialogFragment. A Builder collects three modules, and build()
 * creates the component, whose initialize step turns module factories into providers. The
 * repository and listener providers are wrapped in ScopedProvider, so each caches one instance for
 * this component, while the two API providers are left unscoped. Those providers feed
 * CardPresenterFactory. The resulting presenter provider and the repository provider then feed the
 * fragment's members injector, which injectMembers calls.
 */
package garritor.goodbox.nativepayment.cardentry2;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.di2.PaymentModule;
import garritor.goodbox.nativepayment.di2.SessionProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.di2.PaymentComponent;
import garritor.goodbox.nativepayment.di2.ListenerProviderFactory;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;

public final class DaggerPaymentComponent implements CardDialogFragmentInjector {

    private Provider<PaymentRepository> paymentRepositoryProvider;

    private Provider<JuspayApi.JuspayService> juspayApiProvider;

    private Provider<GoodBoxPaymentApi.PaymentService> serviceProvider;

    private Provider<PaymentListener> paymentListenerProvider;

    private Provider<CardPresenter> cvvInputPresenterProvider;

    private MembersInjector<CardDialogFragment> cardDialogFragmentMembersInjector;

    private DaggerPaymentComponent(Builder builder) {
        // This check only runs when the JVM has assertions enabled; build() has already rejected
        // missing modules.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider must be assigned before it is passed on, so the presenter
     * provider comes after its four inputs and the members injector comes last.
     */
    private void initialize(Builder builder) {
        // Scoped, so the presenter and the fragment are given the same PaymentRepository instance.
        paymentRepositoryProvider = ScopedProvider.create(
                AnalyticsProviderFactory.create(builder.dataModule));
        juspayApiProvider = SessionProviderFactory.create(builder.apiModule);
        serviceProvider = ApiProviderFactory.create(builder.apiModule);
        paymentListenerProvider = ScopedProvider.create(
                ListenerProviderFactory.create(builder.dataModule));
        cvvInputPresenterProvider = CardPresenterFactory.create(builder.cardPresenterModule,
                paymentRepositoryProvider, juspayApiProvider, serviceProvider, paymentListenerProvider);
        // noOp means no supertype members are injected before the fields this injector sets from
        // the presenter and repository providers.
        cardDialogFragmentMembersInjector = CardDialogFragmentMembersInjector.create(MembersInjectors.noOp(),
                cvvInputPresenterProvider, paymentRepositoryProvider);
    }

    @Override
    public void injectMembers(CardDialogFragment cardDialogFragment) {
        cardDialogFragmentMembersInjector.injectMembers(cardDialogFragment);
    }

    public static final class Builder {

        private CardPresenterModule cardPresenterModule;

        private PaymentComponent dataModule;

        private PaymentModule apiModule;

        private Builder() {
        }

        /**
         * All three modules must be set first; a missing one fails here with IllegalStateException
         * rather than later during injection.
         */
        public CardDialogFragmentInjector build() {
            if (cardPresenterModule == null) {
                throw new IllegalStateException("cardPresenterModule must be set");
            }
            if (dataModule == null) {
                throw new IllegalStateException("dataModule must be set");
            }
            if (apiModule == null) {
                throw new IllegalStateException("apiModule must be set");
            }
            return new DaggerPaymentComponent(this);
        }

        /**
         * Each setter rejects null at once with NullPointerException and returns the builder, so
         * calls can be chained.
         */
        public Builder cardPresenterModule(CardPresenterModule cardPresenterModule) {
            if (cardPresenterModule == null) {
                throw new NullPointerException("cardPresenterModule");
            }
            this.cardPresenterModule = cardPresenterModule;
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
