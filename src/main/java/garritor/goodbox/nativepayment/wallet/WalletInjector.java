package garritor.goodbox.nativepayment.wallet;

/**
 * Fills the injected fields of a WalletFragment before it is used.
 */
public interface WalletInjector {
    void inject(WalletFragment walletFragment);
}
