/*
 * Fills a SkeletonFragment's fields. The base fragment injector runs first, then paymentRouter
 * gets a presenter and repository gets the data store, each taken from its provider at injection
 * time.
 */
package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

public final class SkeletonFragment_MembersInjector implements dagger.MembersInjector<SkeletonFragment> {
  private final dagger.MembersInjector<PaymentBaseFragment> baseInjector;

  private final javax.inject.Provider<PaymentPresenter> presenterProvider;

  private final javax.inject.Provider<PaymentRepository> dataStoreProvider;

  public SkeletonFragment_MembersInjector(
      dagger.MembersInjector<PaymentBaseFragment> baseInjector,
      javax.inject.Provider<PaymentPresenter> presenterProvider,
      javax.inject.Provider<PaymentRepository> dataStoreProvider) {
    // These null checks run only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void injectMembers(SkeletonFragment instance) {
    // A null fragment is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // As SkeletonComponent wires it, the presenter provider is the unscoped factory, so each
    // injection gets a new presenter.
    instance.paymentRouter = presenterProvider.get();
    instance.repository = dataStoreProvider.get();
  }

  public static dagger.MembersInjector<SkeletonFragment> create(
      dagger.MembersInjector<PaymentBaseFragment> baseInjector,
      javax.inject.Provider<PaymentPresenter> presenterProvider,
      javax.inject.Provider<PaymentRepository> dataStoreProvider) {
    return new SkeletonFragment_MembersInjector(baseInjector, presenterProvider, dataStoreProvider);
  }
}
