package garritor.goodbox.nativepayment.webPayment;

/**
 * Callback for the result of a web payment attempt
 */
public interface WebPaymentCallback {

  /**
   * The presenter calls this when an attempt exists and its page is to be POSTed.
   */
  void onSuccess(String url, String postParams);

  void onFailure(String url);
}
