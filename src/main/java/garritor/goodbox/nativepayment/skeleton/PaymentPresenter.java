/*
 * Declares the operations a payment screen asks of its presenter: submitting a payment, starting a
 * transaction request, fetching, applying and removing coupons, applying and removing loyalty
 * points, reportFailure, and showing an error.
 */
package garritor.goodbox.nativepayment.skeleton;

import garritor.goodbox.nativepayment.model.PaymentAttempt;

public interface PaymentPresenter {
    void reportFailure(PaymentAttempt paymentAttempt, PaymentAttempt.PaymentMode paymentMode);

    void applyLoyaltyPoints(String couponCode);

    void removeLoyaltyPoints(String couponCode);

    void removeCoupon(final String attemptId, String couponCode);

    void applyCoupon(String id, String couponCode);

    void fetchCoupons();

    void requestTxn(String url, String urlString, String payload);

    void submitPayment(float amount, String comment, String displayMessage);

    void showError(String message);
}
