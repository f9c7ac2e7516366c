package garritor.goodbox.nativepayment.wallet;

import garritor.goodbox.nativepayment.model.Wallet;

/**
 * Starts a wallet payment for the given attempt and chosen wallet.
 */
public interface WalletPresenter {
    void startPayment(String attemptId, Wallet wallet);
}
