/*
 * Groups the wallets offered under one payment type with flags saying whether the type is allowed,
 * enabled, pending and retryable. It also holds an optional map of wallet lists and a label, both
 * set after construction.
 */
package garritor.goodbox.nativepayment.model;

import java.util.ArrayList;
import java.util.HashMap;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;

public class WalletOptions {
    String type;
    Wallet[] wallets;
    boolean allowed;
    boolean enabled;
    private boolean pending;
    ConsumerVariant appConfig;
    private boolean retryable;

    private HashMap<String,ArrayList<Wallet>> walletMap;
    private String label;

    /**
     * enabled is stored as the passed value AND-ed with the app config not being restricted, and
     * that config is read only once, here. For example, enabled=true under a restricted config
     * stores false, and later config changes do not update it.
     */
    public WalletOptions(String type, Wallet[] wallets, boolean allowed, boolean pending, boolean enabled, boolean retryable) {
        this.type = type;
        this.wallets = wallets;
        this.allowed = allowed;
        this.pending = pending;
        appConfig = ConsumerVariant.getInstance(BaseApplication.getInjectedInstance());
        this.enabled = enabled && !appConfig.isRestricted();
        this.retryable = retryable;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Wallet[] getWallets() {
        return wallets;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /**
     * Stays null until setWalletMap is called; the constructor never fills it.
     */
    public HashMap<String, ArrayList<Wallet>> getWalletMap() {
        return walletMap;
    }

    public void setWalletMap(HashMap<String, ArrayList<Wallet>> walletMap) {
        this.walletMap = walletMap;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
