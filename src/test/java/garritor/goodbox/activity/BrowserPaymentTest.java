package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.fragment.PaymentFragment;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.Session;
import in.juspay.godel.ui.JuspayBrowserFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web payment flows the app falls back to when native checkout is off for its version: the browser page
 * (PaymentActivity) and the Juspay browser (PaymentJuspayActivity), each POSTing to the stand-in's pay page, which
 * makes the order; the page's answer comes back through the app's PaymentAndroid bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class BrowserPaymentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @org.junit.Before
    public void deviceHasAnId() {
        // a device always has one; Robolectric's has none
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void theBrowserPagePaysAtTheStandInAndItsAnswerEndsThePayment() throws Exception {
        MainActivity main = Ui.signIn("9876500051");
        PrefManager prefs = new PrefManager(main);
        prefs.putString(Session.PAYMENT_VERSION_BLACKLIST_KEY, String.valueOf(AppConfig2.getVersionCode()));
        Intent intent = PaymentActivity.createPaymentIntent(main, prefs, biz1(main), "75", "tea", null, "Pay", BillingController.PaymentMode.CIP);
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        final PaymentFragment fragment = (PaymentFragment) Ui.find(pay.getSupportFragmentManager(), PaymentFragment.class);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getWebView() != null && recorder(fragment.getWebView()).postedUrl != null;
            }
        });

        // the page the web view POSTs to is the stand-in's, and its answer is the order for the amount
        PostRecordingWebView web = recorder(fragment.getWebView());
        assertEquals(StandIns.api.url() + "/store/pay", web.postedUrl);
        String page = post(web.postedUrl, web.postedData);
        showPage(fragment.getWebView(), web.postedUrl);
        String order = StandIns.api.lastOrderId(prefs.getAddress());
        assertTrue(page, page.contains("Pay Summer King Cafe") && page.contains("Amount Rs 75.0") && page.contains(order));
        assertEquals("CREATED", StandIns.api.order(order).get("status").getAsString());

        // unpaid, Back asks first (the bank-retry dialog); dismissing it stays on the page
        pay.onBackPressed();
        Ui.idle();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        ask.findViewById(in.goodbox.summerkingapp.R.id.cancel).performClick();
        Ui.idle();
        assertFalse(ask.isShowing());
        assertFalse(pay.isFinishing());

        // a page of another site (the bank's) cannot end the payment through the bridge: Back still asks
        showPage(fragment.getWebView(), "https://bank.example/acs");
        answer(fragment.getWebView(), "handlePaymentResponse", "SUCCESS", order);
        Ui.idle();
        pay.onBackPressed();
        Ui.idle();
        assertFalse(pay.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(in.goodbox.summerkingapp.R.id.cancel).performClick();
        showPage(fragment.getWebView(), web.postedUrl);

        // paid (the test gives the gateway's word); the page says so and Back then just leaves
        StandIns.api.markPaid(order);
        answer(fragment.getWebView(), "handlePaymentResponse", "SUCCESS", order);
        Ui.idle();
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
        assertEquals("CHARGED", StandIns.api.order(order).get("status").getAsString());
    }

    @Test
    public void theJuspayBrowserPostsToTheStandInAndAFailureKeepsItUnpaidWithBackAskingFirst() throws Exception {
        MainActivity main = Ui.signIn("9876500052");
        PrefManager prefs = new PrefManager(main);
        prefs.putString(Session.PAYMENT_VERSION_BLACKLIST_KEY, String.valueOf(AppConfig2.getVersionCode()));
        prefs.putBoolean("disableJuspayBrowserNew", false);
        Intent intent = PaymentActivity.createPaymentIntent(main, prefs, biz1(main), "40", "juice", null, "Pay", BillingController.PaymentMode.CIP);
        assertEquals(PaymentJuspayActivity.class.getName(), intent.getComponent().getClassName());
        final PaymentJuspayActivity pay = Robolectric.buildActivity(PaymentJuspayActivity.class, intent).setup().get();
        final PaymentJuspayActivity.JuspayPaymentFragment fragment = Ui.find(pay.getSupportFragmentManager(), PaymentJuspayActivity.JuspayPaymentFragment.class);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getWebView() != null && recorder(fragment.getWebView()).postedUrl != null;
            }
        });
        PostRecordingWebView web = recorder(fragment.getWebView());
        assertEquals(StandIns.api.url() + "/store/pay", web.postedUrl);
        String page = post(web.postedUrl, web.postedData);
        showPage(fragment.getWebView(), web.postedUrl);
        String order = StandIns.api.lastOrderId(prefs.getAddress());
        assertTrue(page, page.contains("Amount Rs 40.0") && page.contains(order));

        // a page of another site (the bank's) cannot close the payment through the bridge
        showPage(fragment.getWebView(), "https://bank.example/acs");
        answer(fragment.getWebView(), "closePayments");
        assertFalse(pay.isFinishing());
        showPage(fragment.getWebView(), web.postedUrl);

        // the gateway page answers FAILURE: the payment stays unpaid and Back asks before cancelling
        assertTrue(JuspayBrowserFragment.simulateGatewayResponse("FAILURE", order));
        Ui.idle();
        answer(fragment.getWebView(), "isBackNavigationAllowed", false);
        pay.onBackPressed();
        Ui.idle();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertFalse(pay.isFinishing());
        assertEquals("CREATED", StandIns.api.order(order).get("status").getAsString());
    }

    private static Business biz1(MainActivity main) {
        Business business = BusinessManager.getInstance(main).observeBusinessByUserId("biz-1").toBlocking().first();
        assertNotNull(business);
        return business;
    }

    /** What the web view tells its client as it shows a page. */
    static void showPage(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
    }

    static PostRecordingWebView recorder(WebView webView) {
        return (PostRecordingWebView) Shadow.extract(webView);
    }

    /** What the browser would do with the page: POST the form and read the answer. */
    static String post(String url, byte[] form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) body.write(b, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    /** What the page's script does: calls the app's PaymentAndroid bridge. */
    static void answer(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("PaymentAndroid");
        assertNotNull(bridge);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + method);
    }
}
