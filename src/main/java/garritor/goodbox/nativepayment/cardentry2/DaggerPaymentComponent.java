package garritor.goodbox.nativepayment.cardentry2;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.module.ApiModule;
import garritor.goodbox.nativepayment.module.ApiModule_ProvideJuspayApiFactory;
import garritor.goodbox.nativepayment.module.ApiModule_ProvideServiceFactory;
import garritor.goodbox.nativepayment.module.DataModule;
import garritor.goodbox.nativepayment.module.DataModule_ProvidePaymentListenerFactory;
import garritor.goodbox.nativepayment.module.DataModule_ProvidePaymentRepositoryFactory;

/**
 * Wires CardDialogFragment's dependencies from three required modules; each component instance
 * holds its own scoped singletons.
 */
public final class DaggerPaymentComponent implements PaymentComponent {

    private Provider<PaymentRepository> paymentRepositoryProvider;

    private Provider<JuspayApi> juspayApiProvider;

    private Provider<GoodBoxPaymentApi.Service> serviceProvider;

    private Provider<PaymentListener> paymentListenerProvider;

    private Provider<CvvInputPresenter> cvvInputPresenterProvider;

    private MembersInjector<CardDialogFragment> cardDialogFragmentMembersInjector;

    private DaggerPaymentComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // ScopedProvider caches the first result, so the repository and listener are shared by
        // everything this component injects.
        paymentRepositoryProvider = ScopedProvider.create(
                DataModule_ProvidePaymentRepositoryFactory.create(builder.dataModule));
        // Unscoped: the module is asked again on every get(), so each consumer may receive a
        // different instance.
        juspayApiProvider = ApiModule_ProvideJuspayApiFactory.create(builder.apiModule);
        serviceProvider = ApiModule_ProvideServiceFactory.create(builder.apiModule);
        paymentListenerProvider = ScopedProvider.create(
                DataModule_ProvidePaymentListenerFactory.create(builder.dataModule));
        // Must come after the four providers above, since it captures them as arguments.
        cvvInputPresenterProvider = CvvInputModule_ProvideCvvInputPresenterFactory.create(builder.cvvInputModule,
                paymentRepositoryProvider, juspayApiProvider, serviceProvider, paymentListenerProvider);
        // Fills the fragment's presenter and the same cached repository the presenter receives.
        cardDialogFragmentMembersInjector = CardDialogFragment_MembersInjector.create(MembersInjectors.noOp(),
                cvvInputPresenterProvider, paymentRepositoryProvider);
    }

    @Override
    public void injectMembers(CardDialogFragment cardDialogFragment) {
        cardDialogFragmentMembersInjector.injectMembers(cardDialogFragment);
    }

    /**
     * All three modules are required; build() fails fast rather than injecting nulls later.
     */
    public static final class Builder {

        private CvvInputModule cvvInputModule;

        private DataModule dataModule;

        private ApiModule apiModule;

        private Builder() {
        }

        /**
         * Throws IllegalStateException naming the first module left unset, checked in this order.
         */
        public PaymentComponent build() {
            if (cvvInputModule == null) {
                throw new IllegalStateException("cvvInputModule must be set");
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
         * Null is rejected at once; a second call replaces the earlier module.
         */
        public Builder cvvInputModule(CvvInputModule cvvInputModule) {
            if (cvvInputModule == null) {
                throw new NullPointerException("cvvInputModule");
            }
            this.cvvInputModule = cvvInputModule;
            return this;
        }

        public Builder dataModule(DataModule dataModule) {
            if (dataModule == null) {
                throw new NullPointerException("dataModule");
            }
            this.dataModule = dataModule;
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            if (apiModule == null) {
                throw new NullPointerException("apiModule");
            }
            this.apiModule = apiModule;
            return this;
        }
    }
}
