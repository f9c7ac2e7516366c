/*
 * Gson-mapped result of the cash-on-delivery call; placeOrder reads only its status.
 */
package garritor.goodbox.nativepayment.cashOnDelivery;

import garritor.goodbox.utility.GsonSerializable;

public class CodApiResult implements GsonSerializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
