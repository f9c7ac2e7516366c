/*
 * Sets the four injected fields of a UpiFragment from the providers it was built with. The parent
 * injector runs first, so base-class injection finishes before the fragment's own fields are
 * filled. Each field then receives whatever its provider returns on that call.
 */
package garritor.goodbox.nativepayment.upi;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class UpiFragmentMembersInjector implements MembersInjector<UpiFragment> {
  private final MembersInjector<PaymentBaseFragment> parentInjector;

  private final Provider<UpiPresenter> presenterProvider;

  private final Provider<PaymentRepository> dataManagerProvider;

  private final Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider;

  private final Provider<PaymentListener> trackerProvider;

  public UpiFragmentMembersInjector(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<UpiPresenter> presenterProvider,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider,
      Provider<PaymentListener> trackerProvider) {  
    // These asserts check only when the JVM runs with assertions enabled. Otherwise a null
    // provider shows up later as a NullPointerException in injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(UpiFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // The presenter provider is asked again on every injection, and the presenter factory builds a
    // new UpiPresenterImpl each time. Injecting the same fragment twice therefore replaces its
    // presenter.
    instance.presenter = presenterProvider.get();
    instance.dataManager = dataManagerProvider.get();
    instance.paymentApi = apiServiceProvider.get();
    instance.tracker = trackerProvider.get();
  }

  public static MembersInjector<UpiFragment> create(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<UpiPresenter> presenterProvider,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider,
      Provider<PaymentListener> trackerProvider) {  
    return new UpiFragmentMembersInjector(
        parentInjector,
        presenterProvider,
        dataManagerProvider,
        apiServiceProvider,
        trackerProvider);
  }
}
