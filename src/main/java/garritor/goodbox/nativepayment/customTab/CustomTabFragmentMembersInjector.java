/*
 * Fills the injected fields of CustomTabFragment from Dagger providers. The base fragment's
 * injector runs first, then each of the four fields gets a fresh get() from its provider, so
 * whether instances are shared depends on how those providers are scoped.
 */
package garritor.goodbox.nativepayment.customTab;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

public final class CustomTabFragmentMembersInjector implements MembersInjector<CustomTabFragment> {
  private final MembersInjector<PaymentBaseFragment> membersInjector;
  private final Provider<WalletPaymentListener> presenterProvider;
  private final Provider<PaymentRepository> repositoryProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private final Provider<PaymentListener> analyticsProvider;

  public CustomTabFragmentMembersInjector(
      MembersInjector<PaymentBaseFragment> membersInjector,
      Provider<WalletPaymentListener> presenterProvider,
      Provider<PaymentRepository> repositoryProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails only when get() is called on it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;  
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;  
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;  
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override  
  public void injectMembers(CustomTabFragment instance) {  
    // A null fragment is rejected before any provider is called, so no dependencies are created
    // for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // PaymentBaseFragment members are set before this class's own fields, in superclass-first
    // order.
    membersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();  
    instance.paymentRepository = repositoryProvider.get();  
    instance.paymentApi = paymentApiProvider.get();  
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Static factory that only forwards its arguments to the constructor.
   */
  public static MembersInjector<CustomTabFragment> create(
      MembersInjector<PaymentBaseFragment> membersInjector,
      Provider<WalletPaymentListener> presenterProvider,
      Provider<PaymentRepository> repositoryProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
    return new CustomTabFragmentMembersInjector(
        membersInjector, presenterProvider, repositoryProvider, paymentApiProvider, analyticsProvider);
  }
}
