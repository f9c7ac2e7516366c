/*
 * Mutable holder for one success flag, set when the object is built.
 */
package garritor.goodbox.nativepayment.holder;

public class PaymentResult {
    public boolean success;

    public PaymentResult(boolean success) {
        this.success = success;
    }
}
