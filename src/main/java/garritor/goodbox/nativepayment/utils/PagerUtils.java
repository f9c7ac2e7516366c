package garritor.goodbox.nativepayment.utils;

import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import garritor.goodbox.nativepayment.adapter.PaymentPagerAdapter;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.model.PaymentAttempt;

/**
 * Remembers the payment mode the user last chose (in the "pts" preferences) and opens the payment
 * tabs on it the next time.
 */
public class PagerUtils {

    static final String LAST_PAYMENT_MODE = "lastPaymentMode";

    /**
     * Stores the mode an attempt was just moved to. A null mode keeps the stored one.
     */
    public static void trackPaymentMode(PaymentAttempt.PaymentMode paymentMode) {
        if (paymentMode == null || PaymentApplication.getInstance() == null) {
            return;
        }
        PaymentApplication.getInstance().getPreferences().edit().putString(LAST_PAYMENT_MODE, paymentMode.name()).apply();
    }

    static PaymentAttempt.PaymentMode lastPaymentMode() {
        SharedPreferences preferences = PaymentApplication.getInstance().getPreferences();
        String mode = preferences.getString(LAST_PAYMENT_MODE, null);
        if (mode == null) {
            return null;
        }
        try {
            return PaymentAttempt.PaymentMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Selects the tab of the last used mode; without one, or when this pager has no such tab, the
     * first tab stays selected.
     */
    public static void setupPager(ViewPager viewPager, PaymentPagerAdapter adapter) {
        if (viewPager == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        viewPager.setCurrentItem(adapter.positionOf(lastPaymentMode()));
    }

    /**
     * Gives the pager its adapter.
     */
    public static void attachAdapter(ViewPager viewPager, PaymentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps every tab of the pager alive and opens it on the last used mode.
     */
    public static void setupPagerStyle(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            viewPager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
            if (adapter instanceof PaymentPagerAdapter) {
                setupPager(viewPager, (PaymentPagerAdapter) adapter);
            }
        }
    }
}
