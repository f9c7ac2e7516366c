package garritor.goodbox.nativepayment.webPayment;

/**
 * Injector injecting {@link JuspayWebPaymentFragment} fragment
 */
public interface JuspayWebPaymentInjector {

  /**
   * Sets the fragment's injected fields; call before reading them.
   */
  void inject(JuspayWebPaymentFragment fragment);
}
