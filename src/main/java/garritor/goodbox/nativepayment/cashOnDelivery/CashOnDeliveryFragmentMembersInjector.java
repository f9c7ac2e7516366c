/*
 * Fills a CashOnDeliveryFragment's fields. The PaymentBaseFragment injector runs first, then
 * paymentManager and api are taken from their providers. DaggerCashOnDeliveryComponent builds it
 * through create, passing a no-op base injector.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

public final class CashOnDeliveryFragmentMembersInjector implements dagger.MembersInjector<CashOnDeliveryFragment> {
    private final dagger.MembersInjector<PaymentBaseFragment> membersInjector;

    private final Provider<PaymentRepository> paymentManagerProvider;

    private final Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

    public CashOnDeliveryFragmentMembersInjector(
            dagger.MembersInjector<PaymentBaseFragment> membersInjector,
            Provider<PaymentRepository> paymentManagerProvider,
            Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
        // These checks run only when Java assertions are enabled. Without them, null providers are
        // stored and fail later at get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert paymentManagerProvider != null;
        this.paymentManagerProvider = paymentManagerProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public void injectMembers(CashOnDeliveryFragment instance) {
        // A null fragment fails here with an explicit message, before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // Each injection asks the providers again. Whether the same repository comes back depends
        // on the scope the component gave the provider.
        instance.paymentManager = paymentManagerProvider.get();
        instance.api = apiProvider.get();
    }

    public static dagger.MembersInjector<CashOnDeliveryFragment> create(
            dagger.MembersInjector<PaymentBaseFragment> membersInjector,
            Provider<PaymentRepository> paymentManagerProvider,
            Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
        return new CashOnDeliveryFragmentMembersInjector(membersInjector, paymentManagerProvider, apiProvider);
    }
}
