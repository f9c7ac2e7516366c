package garritor.goodbox.nativepayment.cashOnDelivery;

import garritor.goodbox.nativepayment.utils.GsonSerializable;

/**
 * The fragment treats only status "success", compared ignoring case, as success.
 */
public class CodApiResult implements GsonSerializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
