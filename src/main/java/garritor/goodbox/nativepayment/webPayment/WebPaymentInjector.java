package garritor.goodbox.nativepayment.webPayment;

/**
 * Injector injecting {@link WebPaymentFragment} fragment
 */
public interface WebPaymentInjector {

  /**
   * Sets the fragment's injected fields; call before reading them.
   */
  void inject(WebPaymentFragment fragment);
}
