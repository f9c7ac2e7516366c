/*
 * Carries a bill id, a double amount and a customer id; only the constructor sets them, and the
 * class has no getters.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class AddMoneyRequest implements GsonSerializable {
    String billId;
    double amount;
    String customerId;

    public AddMoneyRequest(String billId, double amount, String customerId) {
        this.billId = billId;
        this.amount = amount;
        this.customerId = customerId;
    }
}
