/*
 * Contract for starting a payment for one transaction with a chosen wallet.
 */
package garritor.goodbox.nativepayment.customTab;

import garritor.goodbox.nativepayment.model.Wallet;

public interface WalletPaymentListener {

    void payWithWallet(String transactionId, Wallet wallet);

}
