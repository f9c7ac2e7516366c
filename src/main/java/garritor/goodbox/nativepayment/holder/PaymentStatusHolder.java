/*
 * Pairs a PaymentAttempt.PaymentMode, fixed at construction, with a message that starts null and
 * can be set later.
 */
package garritor.goodbox.nativepayment.holder;

import garritor.goodbox.nativepayment.model.PaymentAttempt;

public class PaymentStatusHolder {
    PaymentAttempt.PaymentMode status;
    String message;

    public PaymentStatusHolder(PaymentAttempt.PaymentMode value) {
        this.status = value;
    }

    public PaymentAttempt.PaymentMode getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
