package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;

/**
 * Sets SkeletonFragment's paymentRouter and repository fields. baseInjector.a runs on the instance
 * before either field is assigned.
 */
public final class SkeletonFragment_MembersInjector implements b.a_2<SkeletonFragment> {
  private final b.a_2<PaymentBaseFragment> baseInjector;

  private final javax.a.a_2<PaymentPresenter> presenterProvider;

  private final javax.a.a_2<PaymentRepository> dataStoreProvider;

  public SkeletonFragment_MembersInjector(
      b.a_2<PaymentBaseFragment> baseInjector,
      javax.a.a_2<PaymentPresenter> presenterProvider,
      javax.a.a_2<PaymentRepository> dataStoreProvider) {
    // These checks run only with assertions enabled. Without them a null is stored and fails as a
    // NullPointerException at injection time.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public void a(SkeletonFragment instance) {
    // A null fragment is rejected with an explicit message before any injector runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.a(instance);
    // The providers are asked again on every injection.
    instance.paymentRouter = presenterProvider.a();
    instance.repository = dataStoreProvider.a();
  }

  public static b.a_2<SkeletonFragment> create(
      b.a_2<PaymentBaseFragment> baseInjector,
      javax.a.a_2<PaymentPresenter> presenterProvider,
      javax.a.a_2<PaymentRepository> dataStoreProvider) {
    return new SkeletonFragment_MembersInjector(baseInjector, presenterProvider, dataStoreProvider);
  }
}
