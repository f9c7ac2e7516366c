package garritor.goodbox.nativepayment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.model.WalletOptions;

/**
 * Turns the payment options of a created order into the WalletOptions the pay screen builds its
 * tabs from. The four flags of WalletOptions are used as:
 * allowed = every tab but cash and wallet redirects to the wallet (wallet-only order),
 * pending = cash-only order (the tabs are reset to cash),
 * enabled = UPI tab, retryable = cash on delivery tab.
 */
public class PaymentConfigBuilder {

    public static WalletOptions buildConfig(PaymentAttempt attempt, CreateOrderResult orderResult) {
        Wallet[] wallets = toWallets(orderResult.getWallets()).toArray(new Wallet[0]);
        boolean walletRedirect = orderResult.isWalletOnly() || attempt.isGbWalletOnly();
        WalletOptions options = new WalletOptions(attempt.getAttemptId(), wallets, walletRedirect,
                orderResult.isCodOnly(), orderResult.isUpiEnabled(), orderResult.isCod());

        ArrayList<CreateOrderResult.CustomTabEntity> customTabs = orderResult.getCustomTabs();
        if (customTabs != null && customTabs.size() > 0) {
            HashMap<String, ArrayList<Wallet>> walletMap = new HashMap<>();
            for (CreateOrderResult.CustomTabEntity tab : customTabs) {
                if (tab == null || tab.getName() == null) {
                    continue;
                }
                walletMap.put(tab.getName(), toWallets(tab.getComponents()));
                if (tab.isSelected()) {
                    options.setLabel(tab.getName());
                }
            }
            options.setWalletMap(walletMap);
        }
        return options;
    }

    /**
     * A wallet of the order: its display name, logo URL, gateway code, the gateway host to pay it
     * on (may be empty), and whether it is paid through the server's own path prefix.
     */
    static ArrayList<Wallet> toWallets(List<CreateOrderResult.WalletsEntity> entities) {
        ArrayList<Wallet> wallets = new ArrayList<>();
        if (entities != null) {
            for (CreateOrderResult.WalletsEntity entity : entities) {
                if (entity != null) {
                    wallets.add(new Wallet(entity.getName(), entity.getImageUrl(), entity.getIdentifier(), entity.getUrl(),
                            entity.isGbCustomSchema(), entity.getGbCustomSchemaUrl()));
                }
            }
        }
        return wallets;
    }
}
