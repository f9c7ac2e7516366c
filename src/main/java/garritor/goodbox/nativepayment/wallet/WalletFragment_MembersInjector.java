/*
 * Fills WalletFragment's package-private dependency fields from Dagger providers. The constructor
 * asserts that every collaborator is present. injectMembers runs the PaymentBaseFragment injector
 * first, then asks each provider for a value in a fixed order. Whether two injections share
 * instances depends on how each provider is scoped.
 */
package garritor.goodbox.nativepayment.wallet;

import dagger.MembersInjector;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class WalletFragment_MembersInjector
    implements MembersInjector<WalletFragment> {
  private final MembersInjector<PaymentBaseFragment> supertypeInjector;
  private final Provider<WalletPresenter> presenterProvider;
  private final Provider<PaymentRepository> paymentRepositoryProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider;
  private final Provider<PaymentListener> analyticsProvider;

  public WalletFragment_MembersInjector(
      MembersInjector<PaymentBaseFragment> supertypeInjector,
      Provider<WalletPresenter> presenterProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {
    // These checks only run with assertions enabled; otherwise a null provider fails later, during
    // injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert paymentRepositoryProvider != null;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(WalletFragment instance) {
    // Fails at once with a message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype's members are set before the subclass fields.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again, so an unscoped provider hands a new object to every
    // fragment.
    instance.presenter = presenterProvider.get();
    instance.paymentRepository = paymentRepositoryProvider.get();
    instance.paymentApi = paymentApiProvider.get();
    instance.analytics = analyticsProvider.get();
  }

  /**
   * Static factory matching the constructor, used by WalletComponent.
   */
  public static MembersInjector<WalletFragment> create(
      MembersInjector<PaymentBaseFragment> supertypeInjector,
      Provider<WalletPresenter> presenterProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<GoodBoxPaymentApi.PaymentService> paymentApiProvider,
      Provider<PaymentListener> analyticsProvider) {  
      return new WalletFragment_MembersInjector(supertypeInjector, presenterProvider, paymentRepositoryProvider, paymentApiProvider, analyticsProvider);
  }
}
