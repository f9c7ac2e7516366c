/*
 * Exposes the PaymentListener stored in a PaymentComponent as a factory: create() wraps the
 * component, get() returns its listener after a null check, and a() returns the same listener as
 * Object.
 */
package garritor.goodbox.nativepayment.di2;

import garritor.goodbox.nativepayment.listener.PaymentListener;

/**
 * Provider for {@link PaymentComponent#getListener()}.
 */
@SuppressWarnings("unchecked")
public final class ListenerProviderFactory implements dagger.internal.Factory {
  private final PaymentComponent module;

  
  public Object a() {
    return get();
  }

  public ListenerProviderFactory(PaymentComponent module) {
    assert module != null;
    this.module = module;
  }

  public PaymentListener get() {
    PaymentListener listener = module.getListener();
    // The listener comes straight from the PaymentComponent constructor argument, so a component
    // built with a null listener makes every get() throw here.
    if (listener == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return listener;
  }

  public static dagger.internal.Factory<PaymentListener> create(PaymentComponent module) {
    return new ListenerProviderFactory(module);
  }
}
