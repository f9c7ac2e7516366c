/*
 * Callbacks through which the presenter updates the payment screen.
 */
package garritor.goodbox.nativepayment.skeleton;

public interface PaymentStatusView {
    void showMessage(String message);

    void onPaymentFinished();

    /**
     * PaymentPresenterImpl passes names such as "createOrder", "couponCode" and "loyaltyPoints",
     * with the millis taken before the request.
     */
    void onApiResult(String name, long startTime, boolean success);
}
