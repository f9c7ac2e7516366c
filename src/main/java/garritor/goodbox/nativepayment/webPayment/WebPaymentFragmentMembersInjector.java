/*
 * Fills the dependency fields of a WebPaymentFragment from the component's providers. The
 * PaymentBaseFragment injector runs first, then each of the three providers is read once and its
 * value stored in a package-visible field.
 */
package garritor.goodbox.nativepayment.webPayment;

import dagger.MembersInjector;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

/**
 * Injects the members of {@link WebPaymentFragment}
 */
public final class WebPaymentFragmentMembersInjector
    implements MembersInjector<WebPaymentFragment> {
  private final MembersInjector<PaymentBaseFragment> parentInjector;

  private final Provider<WebPaymentPresenter> presenterProvider;

  private final Provider<PaymentListener> loggerProvider;

  private final Provider<PaymentRepository> repositoryProvider;

  public WebPaymentFragmentMembersInjector(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<WebPaymentPresenter> presenterProvider,
      Provider<PaymentListener> loggerProvider,
      Provider<PaymentRepository> repositoryProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Rejects null first, then runs the parent step so base-class fields are set before these.
   * statusTracker receives the presenter, paymentAnalytics the PaymentListener and
   * attemptRepository the PaymentRepository; repeated injection gets a new presenter but the same
   * scoped listener and repository.
   */
  @Override
  public void injectMembers(WebPaymentFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.statusTracker = presenterProvider.get();
    instance.paymentAnalytics = loggerProvider.get();
    instance.attemptRepository = repositoryProvider.get();
  }

  /**
   * Static entry point the component calls; it forwards to the constructor, whose asserts reject
   * null arguments only when assertions are enabled.
   */
  public static MembersInjector<WebPaymentFragment> create(
      MembersInjector<PaymentBaseFragment> parentInjector,
      Provider<WebPaymentPresenter> presenterProvider,
      Provider<PaymentListener> loggerProvider,
      Provider<PaymentRepository> repositoryProvider) {
    return new WebPaymentFragmentMembersInjector(
        parentInjector, presenterProvider, loggerProvider, repositoryProvider);
  }
}
