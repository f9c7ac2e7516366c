/*
 * Single entry point that fills a WalletAddMoneyFragment's injected fields.
 */
package garritor.goodbox.nativepayment.addMoney;

public interface WalletAddMoneyComponent {
    void injectFragment(WalletAddMoneyFragment fragment);
}
