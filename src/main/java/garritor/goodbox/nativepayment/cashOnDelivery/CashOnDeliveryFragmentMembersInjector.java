package garritor.goodbox.nativepayment.cashOnDelivery;

import javax.a.a_2;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

/**
 * Fills CashOnDeliveryFragment's own fields after the base PaymentBaseFragment injection.
 */
public final class CashOnDeliveryFragmentMembersInjector implements b.a_2<CashOnDeliveryFragment> {
    private final b.a_2<PaymentBaseFragment> membersInjector;

    private final a_2<PaymentRepository> paymentManagerProvider;

    private final a_2<GoodBoxPaymentApi.PaymentService> apiProvider;

    public CashOnDeliveryFragmentMembersInjector(
            b.a_2<PaymentBaseFragment> membersInjector,
            a_2<PaymentRepository> paymentManagerProvider,
            a_2<GoodBoxPaymentApi.PaymentService> apiProvider) {
        // These asserts run only when assertions are enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert paymentManagerProvider != null;
        this.paymentManagerProvider = paymentManagerProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public void a(CashOnDeliveryFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base class members are injected first, so the subclass fields are written last.
        membersInjector.a(instance);
        // Each injection asks the providers again; whether instances are shared depends on the
        // provider.
        instance.paymentManager = paymentManagerProvider.a();
        instance.api = apiProvider.a();
    }

    public static b.a_2<CashOnDeliveryFragment> create(
            b.a_2<PaymentBaseFragment> membersInjector,
            a_2<PaymentRepository> paymentManagerProvider,
            a_2<GoodBoxPaymentApi.PaymentService> apiProvider) {
        return new CashOnDeliveryFragmentMembersInjector(membersInjector, paymentManagerProvider, apiProvider);
    }
}
