/*
 * Supplies the pages of a payment pager from an ordered list of PaymentMode entries, where page i
 * shows mode i and gets its title, fragment and item id from that mode. Callers build the list
 * with the add methods and setCustomWallets, which appends one custom page per map key and records
 * their names. reset shrinks the list to cash alone and tells the listener. After
 * enableWalletRedirect every mode except cash and wallet shows a WalletRedirectFragment. getItemId
 * and getItemPosition then change ids and report POSITION_NONE, so the FragmentPagerAdapter builds
 * new fragments after notifyDataSetChanged.
 */
package garritor.goodbox.nativepayment.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import garritor.goodbox.nativepayment.cashOnDelivery.CashOnDeliveryFragment;
import garritor.goodbox.nativepayment.customTab.CustomTabFragment;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.Wallet;
import garritor.goodbox.nativepayment.netbanking.NetBankingFragment;
import garritor.goodbox.nativepayment.savedcards.CardTabFragment;
import garritor.goodbox.nativepayment.wallet.WalletFragment;
import garritor.goodbox.nativepayment.upi.UpiFragment;
import garritor.goodbox.nativepayment.walletRedirect.WalletRedirectFragment;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class PaymentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Custom entries sit at the end of this list, which the custom-name lookups in titleFor,
     * fragmentFor and positionOfCustomTab rely on.
     */
    private ArrayList<PaymentAttempt.PaymentMode> paymentModes = new ArrayList<>();
    Wallet[] wallets;
    private PaymentModeListener listener;
    private String orderId;
    private Context context;
    private boolean walletRedirect;
    /**
     * Tab name to the wallets handed to that tab's CustomTabFragment.
     */
    private HashMap<String, ArrayList<Wallet>> customWallets;
    private boolean saveCard;
    /**
     * Names of the trailing custom pages, in page order.
     */
    private List<String> customTabNames;


    public PaymentPagerAdapter(Context context, FragmentManager fm, String orderId, PaymentModeListener listener, boolean saveCard) {
        super(fm);
        this.context = context;
        this.orderId = orderId;
        this.listener = listener;
        this.saveCard = saveCard;
    }

    public void setWallets(Wallet[] wallets) {
        this.wallets = wallets;
    }

    /**
     * Each add method appends a mode only when absent, so repeated calls keep one entry and page
     * order follows the order of first calls.
     */
    public void addWallet() {
        if (!paymentModes.contains(PaymentAttempt.PaymentMode.wallet)) {
            paymentModes.add(PaymentAttempt.PaymentMode.wallet);
        }
    }

    public void addCardAndNetBanking() {
        if (!paymentModes.contains(PaymentAttempt.PaymentMode.card)) {
            paymentModes.add(PaymentAttempt.PaymentMode.card);
        }
        if (!paymentModes.contains(PaymentAttempt.PaymentMode.netBanking)) {
            paymentModes.add(PaymentAttempt.PaymentMode.netBanking);
        }
    }

    public void addUpi() {
        if (!paymentModes.contains(PaymentAttempt.PaymentMode.upi)) {
            paymentModes.add(PaymentAttempt.PaymentMode.upi);
        }
    }

    public void addCashOnDelivery() {
        if (!paymentModes.contains(PaymentAttempt.PaymentMode.cash)) {
            ArrayList<PaymentAttempt.PaymentMode> toAppend = new ArrayList<>();
            // Only netBanking and the entries after it are carried over. For example, [card,
            // netBanking, upi] gives toAppend [netBanking, upi] and the final list [card, cash,
            // netBanking, upi].
            for (int i = paymentModes.indexOf(PaymentAttempt.PaymentMode.netBanking); i < paymentModes.size(); i++) {
                toAppend.add(paymentModes.get(i));
            }

            // A new list object replaces the old one, so a list obtained earlier from
            // getPaymentModes no longer tracks the pager.
            paymentModes = new ArrayList<>();

            paymentModes.add(PaymentAttempt.PaymentMode.card);
            paymentModes.add(PaymentAttempt.PaymentMode.cash);

            for (PaymentAttempt.PaymentMode oldMode : toAppend) {
                paymentModes.add(oldMode);
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PaymentAttempt.PaymentMode mode = paymentModes.get(position);
        return titleFor(mode, position);
    }

    private CharSequence titleFor(PaymentAttempt.PaymentMode mode, int pos) {
        CharSequence title = null;
        switch (mode) {
            case card:
                title = "Cards";
                break;
            case cash:
                title = "Cash";
                break;
            case netBanking:
                title = "Net Banking";
                break;
            case wallet:
                title = "Wallet";
                break;
            case upi:
                title = "Upi";
                break;
            case custom:
                // Offset into the trailing custom block: with 5 modes and names [A, B], position 3
                // gives 2 + 3 - 5 = 0 (A) and position 4 gives 1 (B).
                title = customTabNames.get(customTabNames.size() + pos - paymentModes.size());
                break;
        }

        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Logger.logDebug("PaymentsPager", "Postion = " + position);
        PaymentAttempt.PaymentMode mode = paymentModes.get(position);
        return fragmentFor(mode, position);
    }


    private Fragment fragmentFor(PaymentAttempt.PaymentMode mode, int pos) {
        Fragment fragment = null;
        // The same test as redirects: once redirect is on, only cash and wallet keep their own
        // fragments.
        if (walletRedirect && !mode.equals(PaymentAttempt.PaymentMode.cash) && !mode.equals(PaymentAttempt.PaymentMode.wallet)) {
            fragment = new WalletRedirectFragment();
        } else {
            switch (mode) {
                case card:
                    fragment = CardTabFragment.newInstance(context, orderId, saveCard);
                    break;
                case cash:
                    fragment = CashOnDeliveryFragment.newInstance(context, orderId);
                    break;
                case netBanking:
                    fragment = NetBankingFragment.newInstance(context, orderId);
                    break;
                case wallet:
                    fragment = WalletFragment.newInstance(context, orderId, wallets);
                    break;
                case upi:
                    fragment = UpiFragment.newInstance(context, orderId);
                    break;
                case custom:
                    String tabName = customTabNames.get(customTabNames.size() + pos - paymentModes.size());
                    fragment = CustomTabFragment.newInstance(orderId, tabName, customWallets.get(tabName));
                    break;
            }
        }

        return fragment;

    }

    /**
     * Reverses fragmentFor by fragment class so getItemPosition can find a live page's mode;
     * unknown types give null.
     */
    private PaymentAttempt.PaymentMode modeOf(Fragment fragment) {
        if (fragment instanceof CardTabFragment)
            return PaymentAttempt.PaymentMode.card;
        else if (fragment instanceof CashOnDeliveryFragment)
            return PaymentAttempt.PaymentMode.cash;
        else if (fragment instanceof NetBankingFragment)
            return PaymentAttempt.PaymentMode.netBanking;
        else if (fragment instanceof WalletFragment)
            return PaymentAttempt.PaymentMode.wallet;
        else if (fragment instanceof UpiFragment)
            return PaymentAttempt.PaymentMode.upi;
        else if (fragment instanceof WalletRedirectFragment)
            return PaymentAttempt.PaymentMode.walletRedirect;
        else if (fragment instanceof CustomTabFragment)
            return PaymentAttempt.PaymentMode.custom;

        return null;
    }

    public int positionOf(PaymentAttempt.PaymentMode mode) {
        if (mode != null) {
            int position = paymentModes.indexOf(mode);
            // A null mode, an absent mode and a mode at index 0 all fall back to the first page.
            if (position > 0)
                return position;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        PaymentAttempt.PaymentMode mode = paymentModes.get(position);
        // Built-in modes use their ordinal. A custom page uses the enum size plus its position, so
        // with 7 constants a custom page at position 5 gets 12 and stays apart from the ordinals.
        // A redirected page gets -1 - id, so ordinal 2 becomes -3, an id separate from its normal
        // fragment.
        long id = mode.equals(PaymentAttempt.PaymentMode.custom) ? PaymentAttempt.PaymentMode.values().length + position : mode.ordinal();
        return redirects(mode) ? -1 - id : id;
    }

    private boolean redirects(PaymentAttempt.PaymentMode mode) {
        return walletRedirect && !mode.equals(PaymentAttempt.PaymentMode.cash) && !mode.equals(PaymentAttempt.PaymentMode.wallet);
    }

    @Override
    public int getItemPosition(Object object) {
        PaymentAttempt.PaymentMode mode = modeOf((Fragment) object);
        // POSITION_NONE makes the pager drop the page and ask getItem again, so custom and
        // redirected pages are rebuilt on every notify; other pages keep their current index.
        if (mode == null || !paymentModes.contains(mode) || mode.equals(PaymentAttempt.PaymentMode.custom) || redirects(mode))
            return PagerAdapter.POSITION_NONE;
        return paymentModes.indexOf(mode);
    }

    @Override
    public int getCount() {
        return paymentModes.size();

    }

    public PaymentAttempt.PaymentMode modeAt(int pos) {
        return paymentModes.get(pos);
    }

    /**
     * The listener is told before the pager is notified of the cash-only list.
     */
    public void reset() {
        paymentModes = new ArrayList<>();
        paymentModes.add(PaymentAttempt.PaymentMode.cash);
        if (listener != null)
            listener.onReset();
        notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void enableWalletRedirect() {
        walletRedirect = true;
        // Replaces the list with a copy in the same order; the notify below lets getItemId and
        // getItemPosition apply the redirect.
        ArrayList<PaymentAttempt.PaymentMode> paymentModes = new ArrayList<>();
        for (int i = 0; i < this.paymentModes.size(); i++)
            paymentModes.add(this.paymentModes.get(i));
        this.paymentModes = paymentModes;

        notifyDataSetChanged();
    }

    public void setCustomWallets(HashMap<String, ArrayList<Wallet>> wallets) {
        // The map is kept even when null or empty, and in that case the mode list and tab names
        // stay as they were.
        this.customWallets = wallets;
        if (wallets != null && wallets.size() > 0) {
            // Replaces the custom entries with one per map key, but only when the count of custom entries differs
            // from the map size. Tab names follow the HashMap key order, and the title and
            // fragment lookups index into that order.
            int size = Collections.frequency(paymentModes, PaymentAttempt.PaymentMode.custom);
            if (wallets.size() != size) {
                paymentModes.removeAll(Collections.singletonList(PaymentAttempt.PaymentMode.custom));
                for (int i = 0; i < wallets.size(); i++) {
                    paymentModes.add(PaymentAttempt.PaymentMode.custom);
                }
                customTabNames = new ArrayList<>(wallets.keySet());
            }
        }
    }

    public int positionOfCustomTab(String tabName) {
        if (customTabNames == null || customTabNames.size() <= 0 || StringUtils.isBlank(tabName))
            return -1;

        // Custom tabs sit at the end of the pager, in the order of customTabNames
        int index = customTabNames.indexOf(tabName);
        if (index < 0)
            return -1;
        // With 6 pages, 2 custom names and index 1, the tab is at 6 - 2 + 1 = 5.
        return paymentModes.size() - customTabNames.size() + index;
    }

    public ArrayList<PaymentAttempt.PaymentMode> getPaymentModes() {
        // Returns the live list, so changes made through it change the pages without any notify.
        return paymentModes;
    }


    public interface PaymentModeListener {
        void onReset();
    }
}
