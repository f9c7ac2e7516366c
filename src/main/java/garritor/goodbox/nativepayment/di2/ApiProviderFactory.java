/*
 * Wraps a PaymentModule so callers can obtain the GoodBoxPaymentApi.PaymentService it provides;
 * get() asks the module on every call, with no caching in this class, and throws on null, while
 * a() returns the same service as Object.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;

/**
 * Provider for {@link PaymentModule#provideApi()}.
 */
@SuppressWarnings("unchecked")
public final class ApiProviderFactory implements dagger.internal.Factory {
  private final PaymentModule module;

  
  public Object a() {
    return get();
  }

  public ApiProviderFactory(PaymentModule module) {
    // Checked only when the JVM runs with assertions enabled; otherwise a null module surfaces as
    // a NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  public GoodBoxPaymentApi.PaymentService get() {
    GoodBoxPaymentApi.PaymentService service = module.provideApi();
    if (service == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return service;
  }

  public static dagger.internal.Factory<GoodBoxPaymentApi.PaymentService> create(PaymentModule module) {
    return new ApiProviderFactory(module);
  }
}
