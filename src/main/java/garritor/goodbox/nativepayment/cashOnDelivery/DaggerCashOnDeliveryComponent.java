/*
 * Builds the injection graph for CashOnDeliveryFragment from three modules, all of which the
 * builder requires before build. initialize wires a scoped repository provider from the data
 * module and an unscoped service provider from the API module into
 * CashOnDeliveryFragmentMembersInjector. The base fragment gets a no-op injector, and inject just
 * delegates to the members injector.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;

import garritor.goodbox.nativepayment.di2.PaymentModule;

public final class DaggerCashOnDeliveryComponent implements CodComponent {
    private Provider<PaymentRepository> paymentManagerProvider;

    private Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

    private dagger.MembersInjector<CashOnDeliveryFragment> cashOnDeliveryFragmentMembersInjector;

    private DaggerCashOnDeliveryComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // ScopedProvider caches the first repository it creates, so every injection through this
        // component instance shares that one object.
        this.paymentManagerProvider = dagger.internal.ScopedProvider.create(AnalyticsProviderFactory.create(builder.dataModule));

        // Not scoped: each get() asks the factory again.
        this.apiProvider = ApiProviderFactory.create(builder.apiModule);

        this.cashOnDeliveryFragmentMembersInjector =
                CashOnDeliveryFragmentMembersInjector.create(dagger.internal.MembersInjectors.noOp(), paymentManagerProvider, apiProvider);
    }

    @Override
    public void inject(CashOnDeliveryFragment fragment) {
        cashOnDeliveryFragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private CashOnDeliveryModule cashOnDeliveryModule;
        private garritor.goodbox.nativepayment.di2.PaymentComponent dataModule;
        private PaymentModule apiModule;


        private Builder() {
        }

        /**
         * A missing module fails here with IllegalStateException. A null passed to a setter fails
         * earlier with NullPointerException naming the module.
         */
        public CodComponent build() {
            if (cashOnDeliveryModule == null) {
                throw new IllegalStateException("cashOnDeliveryModule must be set");
            }
            if (dataModule == null) {
                throw new IllegalStateException("dataModule must be set");
            }
            if (apiModule == null) {
                throw new IllegalStateException("apiModule must be set");
            }
            return new DaggerCashOnDeliveryComponent(this);
        }

        public Builder setCashOnDeliveryModule(CashOnDeliveryModule cashOnDeliveryModule) {
            if (cashOnDeliveryModule == null) {
                throw new NullPointerException("cashOnDeliveryModule");
            }
            this.cashOnDeliveryModule = cashOnDeliveryModule;
            return this;
        }

        public Builder setDataModule(garritor.goodbox.nativepayment.di2.PaymentComponent dataModule) {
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
