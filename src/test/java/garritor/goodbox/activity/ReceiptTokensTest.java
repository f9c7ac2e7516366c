package garritor.goodbox.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.broadcastReceiver.TokenBroadcastReceiver;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.BlockDialog;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A paid receipt with counter tokens arrives in a business's chat: the chat shows the receipt and its tokens, using a
 * token opens the token screen, and each token's expiry alarm, when it fires, expires that token and reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTokensTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
        // the receipt store too is made afresh in a new process (it posts on the application's bus)
        java.lang.reflect.Field instance = ReceiptRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void receiptInChatShowsTokensAndEachTokenExpiresOnItsAlarm() throws Exception {
        MainActivity main = Ui.signIn("9876500045");
        assertNotNull("sign-in asks for the chat connection", ChatStandIn.connect());
        final android.app.Application app = RuntimeEnvironment.getApplication();
        final PrefManager prefs = new PrefManager(app);
        final String uid = Ui.credentials().getUserId();

        // the person pays Summer King Cafe 120 and the gateway confirms; the cafe's counters issue two tokens
        Business cafe = BusinessManager.getInstance(main).observeBusinessByUserId("biz-1").toBlocking().first();
        new BlockDialog(main).launchNativePayment(cafe, prefs, 120.0, "Lunch", null, BillingController.PaymentMode.QO_CIP.ordinal());
        Robolectric.buildActivity(NativePaymentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.lastOrderId(prefs.getAddress()) != null;
            }
        });
        String orderId = StandIns.api.lastOrderId(prefs.getAddress());
        final String receiptId = StandIns.api.markPaid(orderId);
        JSONArray tokens = new JSONArray()
                .put(token("A1", 300, new JSONObject().put("name", "Latte").put("quantity", 2).put("price", 40)))
                .put(token("B2", 120, new JSONObject().put("name", "Cake").put("quantity", 1).put("price", 40)));
        StandIns.api.issueTokens(receiptId, new JSONObject().put("orderId", orderId).put("tokenValid", true)
                .put("tokenExpiry", System.currentTimeMillis() + 86400000L).put("data", tokens).toString());
        // the receipt comes in the cafe's chat
        ChatStandIn.businessSends("biz-1", "chats/" + uid + "/biz-1", new JSONObject().put("id", "msg-receipt-1").put("type", "receipt")
                .put("message", new JSONObject().put("receiptId", receiptId).toString())
                .put("published", System.currentTimeMillis()).toString());
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return garritor.goodbox.bill.UserChatListData.getInstance(app).queryMessageForUser("msg-receipt-1") != null;
            }
        });

        // the person opens the cafe's chat, downloads the receipt, and sees it with its tokens
        final UserChatMessageActivity chatScreen = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-1", BaseUserChatMessageActivity.Tab.CHAT)).setup().get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPaymentFragment chat = Ui.find(chatScreen.getSupportFragmentManager(), ChatPaymentFragment.class);
                return chat != null && chat.getView() != null && chat.getView().findViewById(R.id.download_btn) != null;
            }
        });
        final View chat = Ui.find(chatScreen.getSupportFragmentManager(), ChatPaymentFragment.class).getView();
        chat.findViewById(R.id.download_btn).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(chat, "Payment Receipt: " + receiptId).size() > 0 && withText(chat, "Counter B2").size() > 0;
            }
        });
        assertEquals(1, withText(chat, "Counter A1").size());
        assertEquals(1, withText(chat, "Latte x 2").size());
        assertEquals(1, withText(chat, "Cake x 1").size());

        // uses each token now: the token screen opens for it and its expiry alarm is set
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent tokenScreen = null;
        for (String counter : new String[]{"Counter A1", "Counter B2"}) {
            View row = (View) withText(chat, counter).get(0).getParent();
            while (row.findViewById(R.id.counter_button) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.counter_button).performClick();
            Ui.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.idle();
            Intent started;
            while (tokenScreen == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                if (TokenActivity.class.getName().equals(started.getComponent().getClassName())) {
                    tokenScreen = started;
                }
            }
        }
        assertNotNull(tokenScreen);
        // the token screen flips the business icon until the token runs out: its frames wait while the test reads it
        ShadowChoreographer.setPaused(true);
        ActivityController<TokenActivity> tokenController = Robolectric.buildActivity(TokenActivity.class, tokenScreen).setup();
        final TokenActivity token = tokenController.get();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "A1".equals(((TextView) token.findViewById(R.id.counterNumberTextView)).getText().toString());
            }
        });
        assertEquals(orderId, ((TextView) token.findViewById(R.id.orderNumberTextView)).getText().toString());
        assertEquals("Summer King Cafe", ((TextView) token.findViewById(R.id.businessNameTextView)).getText().toString());
        // and goes back to the chat
        tokenController.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);

        List<ShadowAlarmManager.ScheduledAlarm> tokenAlarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && TokenBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                tokenAlarms.add(alarm);
            }
        }
        assertEquals(2, tokenAlarms.size());
        assertTrue(shadowOf(tokenAlarms.get(0).operation).getSavedIntent().getIntExtra("position", -1)
                != shadowOf(tokenAlarms.get(1).operation).getSavedIntent().getIntExtra("position", -1));

        // each alarm goes off at its own time: its own token expires and is reported
        for (ShadowAlarmManager.ScheduledAlarm alarm : tokenAlarms) {
            final int position = shadowOf(alarm.operation).getSavedIntent().getIntExtra("position", -1);
            new TokenBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
            Ui.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    JSONArray data = storedTokens(receiptId);
                    return data != null && !data.getJSONObject(position).optBoolean("valid", true);
                }
            });
        }
        JSONArray stored = storedTokens(receiptId);
        assertFalse(stored.getJSONObject(0).optBoolean("valid", true) || stored.getJSONObject(1).optBoolean("valid", true));
        final String topic = "system/" + prefs.getAddress() + "/in/tokenInfo/" + prefs.getSession().getId();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return expiryReports(topic).size() == 2;
            }
        });
        List<String> reported = new ArrayList<>();
        for (JSONObject report : expiryReports(topic)) {
            assertEquals(receiptId, report.getString("receiptId"));
            reported.add(report.getString("tokenTitleNo"));
        }
        assertTrue(reported.toString(), reported.contains("A1") && reported.contains("B2"));
    }

    static JSONObject token(String number, long expirySeconds, JSONObject item) throws Exception {
        return new JSONObject().put("titleName", "Counter").put("titleNo", number).put("amount", "80")
                .put("expiry", expirySeconds).put("showDialog", true).put("items", new JSONArray().put(item));
    }

    /** The receipt's tokens as the app stored them, or null until the store answers. */
    static JSONArray storedTokens(String receiptId) throws Exception {
        final AtomicReference<PurchaseDetails> stored = new AtomicReference<>();
        ReceiptRepository.getInstance(BaseApplication.getInjectedInstance()).getReceiptById(receiptId)
                .subscribe(new Action1<PurchaseDetails>() {
                    @Override
                    public void call(PurchaseDetails receipt) {
                        stored.set(receipt);
                    }
                });
        Ui.settle();
        return stored.get() == null ? null : new JSONObject(stored.get().getToken()).getJSONArray("data");
    }

    static List<JSONObject> expiryReports(String topic) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<String> payloads = ChatStandIn.published.get(topic);
        for (String payload : payloads == null ? new ArrayList<String>() : payloads) {
            JSONObject report = new JSONObject(payload);
            if ("expiry".equals(report.optString("type"))) {
                out.add(report);
            }
        }
        return out;
    }

    static List<TextView> withText(View view, String text) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(withText(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return out;
    }
}
