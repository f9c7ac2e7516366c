package garritor.goodbox.nativepayment.webPayment;

/**
 * Presenter for the web payment screens
 */
public interface WebPaymentPresenter {

  /**
   * Reports the outcome for the order through WebPaymentCallback.
   */
  void fetchPaymentAttempt();

    void submitPayment(String orderId);


}
