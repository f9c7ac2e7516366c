/*
 * Adapts UpiModule.providePresenter to the Provider interface so the component can request
 * presenters. get pulls one value from each of the four dependency providers, in the order
 * repository, Juspay service, payment service, listener, and passes them to the module.
 */
package garritor.goodbox.nativepayment.upi;

import dagger.internal.Factory;

import javax.inject.Provider;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi.JuspayService;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;

public final class UpiModule_ProvidePresenterFactory implements Factory<UpiPresenter> {
  private final UpiModule module;

  private final Provider<PaymentRepository> dataManagerProvider;

  private final Provider<JuspayService> paymentApiProvider;

  private final Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider;

  private final Provider<PaymentListener> trackerProvider;

  public UpiModule_ProvidePresenterFactory(
      UpiModule module,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<JuspayService> paymentApiProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider,
      Provider<PaymentListener> trackerProvider) {  
    // Checked only when assertions are enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
    assert paymentApiProvider != null;
    this.paymentApiProvider = paymentApiProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public UpiPresenter get() {  
    UpiPresenter provided =
        module.providePresenter(
            dataManagerProvider.get(),
            paymentApiProvider.get(),
            apiServiceProvider.get(),
            trackerProvider.get());
    // The module must never return null. A null result becomes a NullPointerException here instead
    // of reaching the fragment.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that DaggerUpiComponent uses; it adds nothing beyond the constructor.
   */
  public static Factory<UpiPresenter> create(
      UpiModule module,
      Provider<PaymentRepository> dataManagerProvider,
      Provider<JuspayService> paymentApiProvider,
      Provider<GoodBoxPaymentApi.PaymentService> apiServiceProvider,
      Provider<PaymentListener> trackerProvider) {  
    return new UpiModule_ProvidePresenterFactory(
        module,
        dataManagerProvider,
        paymentApiProvider,
        apiServiceProvider,
        trackerProvider);
  }
}
