package garritor.goodbox.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.ConsumerDeepLinkActivity;
import garritor.goodbox.activity.GoodboxCustomWebViewActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.web.WebAppInterface;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link to pay a business an amount, opened from another app, opens the pay screen for that business and amount; a link
 * to a business's chat opens the chat titled with the business's name; a link to a web page opens it, and only the app's
 * own pages get the signed-in user from its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void linksOpenAPayScreenForTheAmountAndABusinessChatUnderItsName() throws Exception {
        MainActivity main = Ui.signIn("9876500043");
        final String customer = new PrefManager(main).getAddress();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gdbx://goodbox/uid/biz-1/pay?amt=150&msg=Two%20lattes"));
        Robolectric.buildActivity(ConsumerDeepLinkActivity.class, view).setup();
        final Intent[] opened = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(NativePaymentActivity.class.getName(), opened[0].getComponent().getClassName());

        final NativePaymentActivity pay = Robolectric.buildActivity(NativePaymentActivity.class, opened[0]).setup().get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.lastOrderId(customer) != null && shows(pay.getWindow().getDecorView(), "\u20b9 150.00");
            }
        });
        JsonObject order = StandIns.api.order(StandIns.api.lastOrderId(customer));
        assertEquals(150.0, order.get("amount").getAsDouble(), 0.001);
        assertEquals("biz-1", order.get("businessId").getAsString());

        // a link to a business's chat opens its chat, titled with the business's name
        view = new Intent(Intent.ACTION_VIEW, Uri.parse("gdbx://goodbox/uid/biz-3/chat"));
        Robolectric.buildActivity(ConsumerDeepLinkActivity.class, view).setup();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(UserChatMessageActivity.class.getName(), opened[0].getComponent().getClassName());
        final UserChatMessageActivity chat = Robolectric.buildActivity(UserChatMessageActivity.class, opened[0]).setup().get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(chat.getWindow().getDecorView(), "Bright Smile Dental");
            }
        });
    }

    @Test
    public void aWebLinkOpensItsPageAndOnlyTheAppsOwnPagesGetTheSignedInUser() throws Exception {
        Ui.signIn("9876500047");
        String offers = StandIns.api.url() + "/offers/?phone=1";
        Robolectric.buildActivity(ConsumerDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gdbx://goodbox/webview?msg=" + Uri.encode(offers)))).setup();
        final Intent[] opened = new Intent[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(GoodboxCustomWebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        GoodboxCustomWebViewActivity page = Robolectric.buildActivity(GoodboxCustomWebViewActivity.class, opened[0]).setup().get();
        WebView web = (WebView) page.findViewById(R.id.profile_webview);
        assertEquals(offers, web.getUrl());
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");

        // the page starts (the web view tells its client): the app's own page gets the signed-in user
        shadowOf(web).getWebViewClient().onPageStarted(web, offers, null);
        assertEquals(Ui.credentials().getAuthToken(), new JSONObject(bridge.getUserInfo()).getString("authToken"));
        // a link on it leads to another site, whose page gets nothing of the user
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://links.example/c/offer", null);
        assertFalse(new JSONObject(bridge.getUserInfo()).has("authToken"));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
