package garritor.goodbox.nativepayment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.coupon.CouponCodeDialogFragmentNew;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.BlockDialog;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay screen for an amount at a business and its coupon entry, on the API stand-in; the gateway stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NativePaymentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void payScreenCreatesTheOrderAndShowsAmountAndOptions() throws Exception {
        NativePaymentActivity pay = openPayScreen("9876500011", 120.0);
        assertTrue(StandIns.api.requests().contains("POST /store/apppay"));
        JsonObject order = StandIns.api.order(StandIns.api.lastOrderId(customer));
        assertEquals(120.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("CREATED", order.get("status").getAsString());
        List<String> shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("\u20b9 120.00"));
        // the options the stand-in offers for biz-1: cards, net banking, wallets, UPI, points (no cash for a plain amount)
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cards", "Net Banking", "Wallet", "Upi", "Redeem points")));
    }

    @Test
    public void aValidCouponLowersTheAmountAndAnExpiredOneIsRefused() throws Exception {
        final NativePaymentActivity pay = openPayScreen("9876500012", 120.0);
        pay.findViewById(R.id.coupon_code_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CouponCodeDialogFragmentNew d = Ui.find(pay.getSupportFragmentManager(), CouponCodeDialogFragmentNew.class);
                return d != null && d.getView() != null;
            }
        });
        CouponCodeDialogFragmentNew first = Ui.find(pay.getSupportFragmentManager(), CouponCodeDialogFragmentNew.class);
        // the system rebuilds the dialog (as after a rotation) from its class and arguments; it still applies coupons
        first.dismiss();
        final CouponCodeDialogFragmentNew dialog = (CouponCodeDialogFragmentNew) android.support.v4.app.Fragment.instantiate(pay, CouponCodeDialogFragmentNew.class.getName(), first.getArguments());
        dialog.show(first.getParentFragment().getChildFragmentManager(), "cd");
        Ui.idle();

        applyCoupon(dialog, "OLD2019");
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This coupon has expired".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String orderId = StandIns.api.lastOrderId(customer);
        assertEquals(120.0, StandIns.api.order(orderId).get("amount").getAsDouble(), 0.001);
        assertFalse(StandIns.api.order(orderId).has("couponCode"));
        assertTrue(texts(pay.getWindow().getDecorView()).contains("\u20b9 120.00"));

        applyCoupon(dialog, "CAFE10");
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains("\u20b9 108.00");
            }
        });
        assertEquals(108.0, StandIns.api.order(orderId).get("amount").getAsDouble(), 0.001);
        assertEquals("CAFE10", StandIns.api.order(orderId).get("couponCode").getAsString());
        assertTrue(texts(pay.getWindow().getDecorView()).contains("CAFE10 applied"));
    }

    @Test
    public void anEmptyAmountShowsTheScreensMessage() throws Exception {
        final NativePaymentActivity pay = launchPayScreen("9876500013", 0, BillingController.PaymentMode.CIP);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(pay.getWindow().getDecorView()).contains("CONTINUE");
            }
        });
        click(pay.getWindow().getDecorView(), "CONTINUE");
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please enter details about the payment".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(pay.isFinishing());
    }

    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private void applyCoupon(CouponCodeDialogFragmentNew dialog, String code) {
        ((EditText) dialog.getView().findViewById(R.id.et_coupon_code)).setText(code);
        dialog.getView().findViewById(R.id.tv_apply).performClick();
    }

    String customer;

    /** Signs in and opens the pay screen for biz-1 the way the app does (BlockDialog.launchNativePayment). */
    NativePaymentActivity openPayScreen(String phone, double amount) throws Exception {
        final NativePaymentActivity pay = launchPayScreen(phone, amount, BillingController.PaymentMode.QO_CIP);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.lastOrderId(customer) != null && texts(pay.getWindow().getDecorView()).contains("PAY");
            }
        });
        return pay;
    }

    NativePaymentActivity launchPayScreen(String phone, double amount, BillingController.PaymentMode mode) throws Exception {
        MainActivity main = Ui.signIn(phone);
        PrefManager prefs = new PrefManager(main);
        customer = prefs.getAddress();
        Business business = BusinessManager.getInstance(main).observeBusinessByUserId("biz-1").toBlocking().first();
        assertNotNull("biz-1 is among the new user's businesses", business);

        new BlockDialog(main).launchNativePayment(business, prefs, amount, "coffee", null, mode.ordinal());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NativePaymentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NativePaymentActivity.class, intent).setup().get();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
