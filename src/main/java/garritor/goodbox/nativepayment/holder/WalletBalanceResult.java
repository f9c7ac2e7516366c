/*
 * Wraps a list of WalletBalanceListResult entries given at construction; getBalances returns that
 * same list, not a copy. The loaded flag has no setter here and starts false.
 */
package garritor.goodbox.nativepayment.holder;

import java.util.List;

import garritor.goodbox.nativepayment.model.WalletBalanceListResult;

public class WalletBalanceResult {
    boolean loaded;

    public List<WalletBalanceListResult> getBalances() {
        return balances;
    }

    List<WalletBalanceListResult> balances;

    public WalletBalanceResult(List<WalletBalanceListResult> value) {
        balances = value;
    }

    public boolean getLoaded() {
        return loaded;
    }
}
