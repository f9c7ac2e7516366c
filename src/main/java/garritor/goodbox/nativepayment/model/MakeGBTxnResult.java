/*
 * Holds an error code, current and deficit balances as doubles, a message and a URL, exposed
 * through getters that map current_balance and deficit_balance to camelCase names; nothing in the
 * class assigns them.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class MakeGBTxnResult implements GsonSerializable {
    private int error;
    private double current_balance;
    private String message;
    private double deficit_balance;
    private String url;

    public int getError() {
        return error;
    }

    public double getCurrentBalance() {
        return current_balance;
    }

    public String getMessage() {
        return message;
    }

    public double getDeficitBalance() {
        return deficit_balance;
    }

    public String getUrl() {
        return url;
    }
}
