package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

/**
 * Builds a PaymentPresenter from the module on each a() call. SkeletonComponent stores this
 * factory without the b.a.c_2.a wrapping it applies to the repository providers.
 */
public final class SkeletonModule_ProvidePresenterFactory implements b.a.a_2<PaymentPresenter> {
  private final SkeletonModule module;

  private final javax.a.a_2<PaymentRepository> dataStoreProvider;

  private final javax.a.a_2<SavedCardsRepository> redirectorProvider;

  private final javax.a.a_2<GoodBoxPaymentApi.PaymentService> apiProvider;

  private final javax.a.a_2<PaymentListener> timingProvider;

  public SkeletonModule_ProvidePresenterFactory(
      SkeletonModule module,
      javax.a.a_2<PaymentRepository> dataStoreProvider,
      javax.a.a_2<SavedCardsRepository> redirectorProvider,
      javax.a.a_2<GoodBoxPaymentApi.PaymentService> apiProvider,
      javax.a.a_2<PaymentListener> timingProvider) {
    // These checks run only with assertions enabled. Without them a null is stored and surfaces as
    // a NullPointerException when a() runs.
    assert module != null;
    this.module = module;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert redirectorProvider != null;
    this.redirectorProvider = redirectorProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert timingProvider != null;
    this.timingProvider = timingProvider;
  }

  @Override
  public PaymentPresenter a() {
    // All four dependencies are fetched anew on every call and passed in the order
    // providePresenter declares: repository, cards, api, listener.
    PaymentPresenter result =
        module.providePresenter(
            dataStoreProvider.a(),
            redirectorProvider.a(),
            apiProvider.a(),
            timingProvider.a());
    // A null presenter is rejected here instead of reaching the fragment's paymentRouter field.
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static b.a.a_2<PaymentPresenter> create(
      SkeletonModule module,
      javax.a.a_2<PaymentRepository> dataStoreProvider,
      javax.a.a_2<SavedCardsRepository> redirectorProvider,
      javax.a.a_2<GoodBoxPaymentApi.PaymentService> apiProvider,
      javax.a.a_2<PaymentListener> timingProvider) {
    return new SkeletonModule_ProvidePresenterFactory(
        module, dataStoreProvider, redirectorProvider, apiProvider, timingProvider);
  }
}
