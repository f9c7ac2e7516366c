package garritor.goodbox.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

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
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.utility.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link to pay a business an amount, opened from another app, opens the pay screen for that business and amount; a link
 * to a business's chat opens the chat titled with the business's name.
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
