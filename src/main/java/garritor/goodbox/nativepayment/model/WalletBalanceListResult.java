/*
 * A GsonSerializable record of one wallet's balance (identifier, balance and whether to show it),
 * exposed only through getters.
 */
package garritor.goodbox.nativepayment.model;

import garritor.goodbox.utility.GsonSerializable;

public class WalletBalanceListResult implements GsonSerializable {
    private double balance;
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public double getBalance() {
        return balance;
    }

    boolean showBalance;

    public boolean getShowBalance() {
        return showBalance;
    }

}
