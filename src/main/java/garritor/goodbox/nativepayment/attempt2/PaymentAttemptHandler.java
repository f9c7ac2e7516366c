/*
 * Contract for reacting to payment attempt updates, one attempt per call.
 */
package garritor.goodbox.nativepayment.attempt2;

import garritor.goodbox.nativepayment.model.PaymentAttempt;

public interface PaymentAttemptHandler {

    void handleAttempt(PaymentAttempt attempt);
}
