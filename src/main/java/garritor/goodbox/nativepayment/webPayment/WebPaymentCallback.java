package garritor.goodbox.nativepayment.webPayment;

/**
 * Callback for the result of a web payment attempt
 */
public interface WebPaymentCallback {

  /**
   * The presenter calls this when an attempt exists and has save-card set.
   */
  void onSuccess(String orderToken, String savedCardToken);

  void onFailure(String orderToken);
}
