/*
 * Injects a PaymentIntermediateFragment by first running the injector for its PaymentBaseFragment
 * supertype and then setting paymentApi from the provider. Each injectMembers call asks the
 * provider again; with the ScopedProvider built in DaggerPaymentComponent, that yields the same
 * repository each time.
 */
package garritor.goodbox.nativepayment.webfragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

public final class PaymentFragmentMembersInjector
    implements MembersInjector<PaymentIntermediateFragment> {
  private final MembersInjector<PaymentBaseFragment> supertypeInjector;
  private final Provider<PaymentRepository> paymentApiProvider;

  public PaymentFragmentMembersInjector(MembersInjector<PaymentBaseFragment> supertypeInjector, Provider<PaymentRepository> paymentApiProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
  }

  @Override
  public void injectMembers(PaymentIntermediateFragment instance) {  
    // A null fragment is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so base-class fields are set before the subclass's own field.
    supertypeInjector.injectMembers(instance);
    instance.paymentApi = paymentApiProvider.get();
  }

  public static MembersInjector<PaymentIntermediateFragment> create(MembersInjector<PaymentBaseFragment> supertypeInjector, Provider<PaymentRepository> paymentApiProvider) {  
      return new PaymentFragmentMembersInjector(supertypeInjector, paymentApiProvider);
  }
}
