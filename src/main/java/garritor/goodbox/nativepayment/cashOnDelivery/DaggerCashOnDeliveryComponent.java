package garritor.goodbox.nativepayment.cashOnDelivery;

import javax.a.a_2;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.di2.AnalyticsProviderFactory;
import garritor.goodbox.nativepayment.di2.ApiProviderFactory;
import garritor.goodbox.nativepayment.module.DataModule;
import garritor.goodbox.nativepayment.di2.PaymentModule;

/**
 * Wires the cash-on-delivery fragment from a DataModule and a PaymentModule, both taken from
 * PaymentApplication.
 */
public final class DaggerCashOnDeliveryComponent implements CodComponent {
    private a_2<PaymentRepository> paymentManagerProvider;

    private a_2<GoodBoxPaymentApi.PaymentService> apiProvider;

    private b.a_2<CashOnDeliveryFragment> cashOnDeliveryFragmentMembersInjector;

    private DaggerCashOnDeliveryComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Providers must exist before the members injector, which captures them.
     */
    private void initialize(final Builder builder) {

        // The repository comes from the data module through AnalyticsProviderFactory.
        this.paymentManagerProvider = b.a.c_2.a(AnalyticsProviderFactory.create(builder.dataModule));

        this.apiProvider = ApiProviderFactory.create(builder.apiModule);

        this.cashOnDeliveryFragmentMembersInjector =
                CashOnDeliveryFragmentMembersInjector.create(b.a.b_2.a(), paymentManagerProvider, apiProvider);
    }

    @Override
    public void inject(CashOnDeliveryFragment fragment) {
        cashOnDeliveryFragmentMembersInjector.a(fragment);
    }

    public static final class Builder {
        private CashOnDeliveryModule cashOnDeliveryModule;
        private DataModule dataModule;
        private PaymentModule apiModule;


        private Builder() {
        }

        /**
         * All three modules are required, and a missing one throws IllegalStateException here. A
         * null passed to a setter throws NullPointerException at once.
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

        public Builder setDataModule(DataModule dataModule) {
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
