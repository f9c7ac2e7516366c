/*
 * Exposes the JuspayApi service a PaymentModule captured at construction; get() returns it after a
 * null check and a() returns it as Object.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.api.JuspayApi;

/**
 * Provider for {@link PaymentModule#getSession()}.
 */
@SuppressWarnings("unchecked")
public final class SessionProviderFactory implements dagger.internal.Factory {
  private final PaymentModule module;

  
  public Object a() {
    return get();
  }

  public SessionProviderFactory(PaymentModule module) {
    assert module != null;
    this.module = module;
  }

  public JuspayApi.JuspayService get() {
    JuspayApi.JuspayService session = module.getSession();
    // Fires if JuspayApi.getService() returned null when the module was built, since the module's
    // own methods never reassign the field.
    if (session == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return session;
  }

  public static dagger.internal.Factory<JuspayApi.JuspayService> create(PaymentModule module) {
    return new SessionProviderFactory(module);
  }
}
