package garritor.goodbox.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.fragment.PaymentsHistoryWebViewFragment;
import garritor.goodbox.fragment.WalletManagementFragment;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home drawer's "Purchase history" and "Wallet / UPI" open their web pages on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPagesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void purchaseHistoryAndWalletsOpenTheirPagesOnTheStandIn() throws Exception {
        MainActivity main = Ui.signIn("9876500061");

        tapDrawerItem(main, "Purchase history");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsumerPaymentHistoryActivity.class.getName(), intent.getComponent().getClassName());
        final ConsumerPaymentHistoryActivity history = Robolectric.buildActivity(ConsumerPaymentHistoryActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) history.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(StandIns.api.url() + "/payments/history", loadedUrl(history, 0));
        pager.setCurrentItem(1);
        assertEquals(StandIns.api.url() + "/payments/points", loadedUrl(history, 1));
        assertTrue(texts(history.getWindow().getDecorView()).contains("Payments"));

        tapDrawerItem(main, "Wallet / UPI");
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletManagementActivity.class.getName(), intent.getComponent().getClassName());
        final WalletManagementActivity wallets = Robolectric.buildActivity(WalletManagementActivity.class, intent).setup().get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WalletManagementFragment f = Ui.find(wallets.getSupportFragmentManager(), WalletManagementFragment.class);
                WebView web = f == null || f.getView() == null ? null : webViewIn(f.getView());
                return web != null && shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        WebView web = webViewIn(Ui.find(wallets.getSupportFragmentManager(), WalletManagementFragment.class).getView());
        assertEquals(StandIns.api.url() + "/payments/wallets", shadowOf(web).getLastLoadedUrl());
        assertEquals("the page is asked for as the signed-in user", Ui.credentials().getAuthToken(),
                shadowOf(web).getLastAdditionalHttpHeaders().get("X-GDBX-AUTHTOKEN"));
    }

    /** The history tab's page: the URL its web view was told to load. */
    private static String loadedUrl(final ConsumerPaymentHistoryActivity history, final int tab) throws Exception {
        final String[] url = new String[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int i = 0;
                for (android.support.v4.app.Fragment f : history.getSupportFragmentManager().getFragments()) {
                    if (f instanceof PaymentsHistoryWebViewFragment && f.getView() != null) {
                        WebView web = webViewIn(f.getView());
                        if (i++ == tab && web != null) {
                            url[0] = shadowOf(web).getLastLoadedUrl();
                        }
                    }
                }
                return url[0] != null;
            }
        });
        return url[0];
    }

    /** Opens the home drawer's list and taps the entry with the text, as a person would. */
    private static void tapDrawerItem(MainActivity main, String text) throws Exception {
        RecyclerView nav = (RecyclerView) main.findViewById(R.id.nav_recycler_view);
        assertNotNull(nav);
        Ui.idle();
        nav.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        nav.layout(0, 0, 800, 2000);
        for (int i = 0; i < nav.getChildCount(); i++) {
            View row = nav.getChildAt(i);
            if (allTexts(row).contains(text)) {
                View tapped = tagged(row);
                assertNotNull(text + " is tappable", tapped);
                tapped.performClick();
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }

    private static View tagged(View view) {
        if (view.getTag() instanceof Integer && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = tagged(((ViewGroup) view).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static java.util.List<String> allTexts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
