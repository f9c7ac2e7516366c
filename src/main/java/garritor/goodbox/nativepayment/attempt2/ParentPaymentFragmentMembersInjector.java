/*
 * Fills a ParentPaymentFragment's four injected fields from the component's providers. It first
 * runs the superclass injector, then assigns the handler, repository, listener and API service by
 * writing the fields directly. That works because it sits in the fragment's package.
 */
package garritor.goodbox.nativepayment.attempt2;

import dagger.MembersInjector;
import javax.inject.Provider;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;

/**
 * A {@link MembersInjector} implementation for {@link garritor.goodbox.nativepayment.attempt2.ParentPaymentFragment}.
 *
 */
public final class ParentPaymentFragmentMembersInjector
    implements MembersInjector<ParentPaymentFragment> {
  private final MembersInjector<PaymentBaseFragment>
      superMembersInjector;
  private final Provider<PaymentAttemptHandler> presenterProvider;
  private final Provider<PaymentRepository> transactionStoreProvider;
  private final Provider<PaymentListener> loaderProvider;
  private final Provider<GoodBoxPaymentApi.PaymentService> apiProvider;

  public ParentPaymentFragmentMembersInjector(
      MembersInjector<PaymentBaseFragment>
          superMembersInjector,
      Provider<PaymentAttemptHandler> presenterProvider,
      Provider<PaymentRepository> transactionStoreProvider,
      Provider<PaymentListener> loaderProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
    // Java assert statements run only when assertions are enabled, so otherwise a null provider
    // surfaces later, when get() is called on it.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert transactionStoreProvider != null;
    this.transactionStoreProvider = transactionStoreProvider;
    assert loaderProvider != null;
    this.loaderProvider = loaderProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(ParentPaymentFragment instance) {
    // Rejects a null fragment even when assertions are disabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first, so this class's assignments come last.
    superMembersInjector.injectMembers(instance);
    // Through the ScopedProvider wrappers set up in ParentComponent, repeated injections from one
    // component get the same handler, repository and listener.
    instance.attemptHandler = presenterProvider.get();
    instance.transactionStore = transactionStoreProvider.get();
    instance.paymentLoader = loaderProvider.get();
    instance.paymentApi = apiProvider.get();
  }

  public static MembersInjector<ParentPaymentFragment>
      create(
          MembersInjector<PaymentBaseFragment>
              superMembersInjector,
          Provider<PaymentAttemptHandler> presenterProvider,
          Provider<PaymentRepository> transactionStoreProvider,
          Provider<PaymentListener> loaderProvider,
          Provider<GoodBoxPaymentApi.PaymentService> apiProvider) {
    // A plain factory used by ParentComponent; it adds no checks of its own.
    return new ParentPaymentFragmentMembersInjector(
        superMembersInjector, presenterProvider, transactionStoreProvider, loaderProvider, apiProvider);
  }
}
