/*
 * Fills the dependency fields of a JuspayWebPaymentFragment from providers handed in by the
 * component. The parent injector runs first for the JuspayBrowserFragment part, then each provider
 * is read once per injected fragment.
 */
package garritor.goodbox.nativepayment.webPayment;

import dagger.MembersInjector;
import in.juspay.godel.ui.JuspayBrowserFragment;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

/**
 * Injects the members of {@link JuspayWebPaymentFragment}
 */
public final class JuspayWebPaymentFragmentMembersInjector
    implements MembersInjector<JuspayWebPaymentFragment> {
  private final MembersInjector<JuspayBrowserFragment> parentInjector;

  private final Provider<WebPaymentPresenter> presenterProvider;

  private final Provider<PaymentListener> loggerProvider;

  private final Provider<PaymentRepository> repositoryProvider;

  public JuspayWebPaymentFragmentMembersInjector(
      MembersInjector<JuspayBrowserFragment> parentInjector,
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
   * Null is rejected before anything is touched, and the parent step runs first so superclass
   * fields are set before these. successHandler takes the presenter, analyticsTracker the
   * PaymentListener and attemptRepository the PaymentRepository; whether each get() yields a fresh
   * or a shared object depends on how the component scoped that provider.
   */
  @Override
  public void injectMembers(JuspayWebPaymentFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.successHandler = presenterProvider.get();
    instance.analyticsTracker = loggerProvider.get();
    instance.attemptRepository = repositoryProvider.get();
  }

  /**
   * Static entry point used by the component; it only forwards to the constructor, whose asserts
   * check the arguments are non-null when assertions are enabled.
   */
  public static MembersInjector<JuspayWebPaymentFragment> create(
      MembersInjector<JuspayBrowserFragment> parentInjector,
      Provider<WebPaymentPresenter> presenterProvider,
      Provider<PaymentListener> loggerProvider,
      Provider<PaymentRepository> repositoryProvider) {
    return new JuspayWebPaymentFragmentMembersInjector(
        parentInjector, presenterProvider, loggerProvider, repositoryProvider);
  }
}
