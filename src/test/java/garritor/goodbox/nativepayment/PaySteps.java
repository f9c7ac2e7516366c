package garritor.goodbox.nativepayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.adapter.PaymentPagerAdapter;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.cardentry.CardEntryFragment;
import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.BlockDialog;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the payment tests share: a signed-in person opening biz-1's pay screen and going through its tabs. */
final class PaySteps {

    MainActivity main;
    PrefManager prefs;
    String customer;
    Business business;

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /** Closes the pay screens a test opened (they would otherwise be paused in the next test, on another app's bus). */
    static void closeAll() {
        for (ActivityController<? extends Activity> c : OPEN) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    static PaySteps signIn(String phone) throws Exception {
        PaySteps steps = new PaySteps();
        steps.main = Ui.signIn(phone);
        steps.prefs = new PrefManager(steps.main);
        steps.customer = steps.prefs.getAddress();
        steps.business = BusinessManager.getInstance(steps.main).observeBusinessByUserId("biz-1").toBlocking().first();
        assertNotNull("biz-1 is among the new user's businesses", steps.business);
        return steps;
    }

    /** The pay screen for an amount at biz-1, opened the way the app does (BlockDialog.launchNativePayment). */
    NativePaymentActivity openPayScreen(double amount) throws Exception {
        final String before = StandIns.api.lastOrderId(customer);
        new BlockDialog(main).launchNativePayment(business, prefs, amount, "coffee", null, BillingController.PaymentMode.QO_CIP.ordinal());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NativePaymentActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NativePaymentActivity> controller = Robolectric.buildActivity(NativePaymentActivity.class, intent).setup();
        OPEN.add(controller);
        final NativePaymentActivity pay = controller.get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String now = StandIns.api.lastOrderId(customer);
                return now != null && !now.equals(before) && NativePaymentTest.texts(pay.getWindow().getDecorView()).contains("PAY");
            }
        });
        return pay;
    }

    /** Builds the pay screen an intent of the app's starts (and closes it with the test). */
    static NativePaymentActivity open(Intent intent) {
        ActivityController<NativePaymentActivity> controller = Robolectric.buildActivity(NativePaymentActivity.class, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** The attempt id of the pay screen (its intent's attempt). */
    static String attemptId(NativePaymentActivity pay) {
        return ((PaymentAttempt) pay.getIntent().getParcelableExtra("paymentAttempt")).getAttemptId();
    }

    /** The Cards tab's PAY with no saved card opens the new-card form. */
    static CardEntryFragment openCardEntry(final NativePaymentActivity pay) throws Exception {
        selectTab(pay, PaymentAttempt.PaymentMode.card);
        pay.findViewById(R.id.proceed_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CardEntryFragment f = Ui.find(pay.getSupportFragmentManager(), CardEntryFragment.class);
                return f != null && f.getView() != null && f.isResumed();
            }
        });
        return Ui.find(pay.getSupportFragmentManager(), CardEntryFragment.class);
    }

    static void selectTab(NativePaymentActivity pay, PaymentAttempt.PaymentMode mode) {
        ViewPager pager = (ViewPager) pay.findViewById(R.id.view_pager);
        pager.setCurrentItem(((PaymentPagerAdapter) pager.getAdapter()).positionOf(mode));
        Ui.idle();
    }

    static void fillCard(CardEntryFragment entry, String number, String mm, String yy, String name, boolean save) {
        Ui.type(entry.getView(), R.id.card_number_edit_text, number);
        Ui.type(entry.getView(), R.id.mm, mm);
        Ui.type(entry.getView(), R.id.yy, yy);
        Ui.type(entry.getView(), R.id.name_edit_text, name);
        ((CheckBox) entry.getView().findViewById(R.id.checkbox)).setChecked(save);
    }

    static CardDialogFragment waitForDialog(final Fragment host, final String tag) throws Exception {
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment d = host.getChildFragmentManager().findFragmentByTag(tag);
                return d != null && d.getView() != null;
            }
        });
        return (CardDialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    static void payWithCvv(CardDialogFragment dialog, String cvv) {
        ((EditText) dialog.getView().findViewById(R.id.cvv)).setText(cvv);
        dialog.getView().findViewById(R.id.proceed_layout).performClick();
    }

    /** Waits for the bank/gateway page step (a plain web view: the stand-in's orders say juspayBrowser false) and returns it. */
    static WebPaymentFragment waitForGatewayPage(final NativePaymentActivity pay) throws Exception {
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebPaymentFragment f = Ui.find(pay.getSupportFragmentManager(), WebPaymentFragment.class);
                return f != null && f.getWebView() != null && f.isResumed();
            }
        });
        return Ui.find(pay.getSupportFragmentManager(), WebPaymentFragment.class);
    }

    /** The page the gateway step's web view loaded last. */
    static String pageUrl(WebPaymentFragment page) throws Exception {
        Ui.settle();
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    /** The gateway's authentication page of the order's last transaction. */
    static String txnUrl(String orderId) {
        String txn = StandIns.api.order(orderId).get("lastTxnId").getAsString();
        return StandIns.api.url() + "/txns/" + txn + "/authenticate";
    }

    /** The attempt as the app's store holds it. */
    static PaymentAttempt storedAttempt(String attemptId) {
        PaymentAttempt attempt = PaymentApplication.getInstance().dataModule.getAnalytics().getCachedAttempt(attemptId);
        assertNotNull(attempt);
        return attempt;
    }

    /** The session id the pay screen was opened with (what its payment logs carry). */
    static String sessionId(NativePaymentActivity pay) {
        return pay.getIntent().getStringExtra("sessionId");
    }

    /** A new card (not saved) through the Cards tab and the CVV prompt, up to the gateway's page. */
    static WebPaymentFragment payWithNewCard(NativePaymentActivity pay) throws Exception {
        CardEntryFragment entry = openCardEntry(pay);
        fillCard(entry, "5555 5555 5555 4444", "11", "31", "Ravi Kumar", false);
        entry.getView().findViewById(R.id.proceed_layout).performClick();
        payWithCvv(waitForDialog(entry, "cvv"), "456");
        return waitForGatewayPage(pay);
    }

    /** What the gateway's page, shown, talks to: the "PaymentAndroid" bridge the app put on the page's web view. */
    static WebPaymentFragment.PaymentWebAppInterface gateway(WebPaymentFragment page) throws Exception {
        showPage(page, pageUrl(page));
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("PaymentAndroid");
        assertNotNull(bridge);
        return (WebPaymentFragment.PaymentWebAppInterface) bridge;
    }

    /** What the web view tells its client as it shows a page (Robolectric's tells it nothing). */
    static void showPage(WebPaymentFragment page, String url) {
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        client.onPageStarted(page.getWebView(), url, null);
        client.onPageFinished(page.getWebView(), url);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** How many times the stand-ins were asked "METHOD /path" so far. */
    static int count(String request) {
        int n = 0;
        for (String r : StandIns.api.requests()) {
            if (r.equals(request)) n++;
        }
        return n;
    }
}
