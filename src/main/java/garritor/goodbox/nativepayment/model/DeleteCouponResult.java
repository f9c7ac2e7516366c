/*
 * Holds a success flag and an amount as a double, both read-only and never assigned within the
 * class.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class DeleteCouponResult implements GsonSerializable {
    private boolean success;
    private double amount;

    public double getAmount() {
        return amount;
    }

    public boolean isSuccess() {
        return success;
    }
}
