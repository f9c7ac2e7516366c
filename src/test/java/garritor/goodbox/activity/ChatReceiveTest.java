package garritor.goodbox.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.fragment.ChatPaymentFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A business's message over MQTT: stored and shown in the open chat; with the chat closed a notification is posted,
 * and tapping it opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void messageShowsInOpenChatElseNotifiesAndTheNotificationOpensTheChat() throws Exception {
        signIn("9876500061");
        ChatStandIn.connect();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<UserChatMessageActivity> chatScreen = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-1", BaseUserChatMessageActivity.Tab.CHAT)).setup();
        final UserChatMessageActivity chat = chatScreen.get();

        ChatStandIn.businessChats("biz-1", "Summer King Cafe", "msg-recv-1", "Your table is ready");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(chat).contains("Your table is ready");
            }
        });
        assertNotNull("stored", UserChatListData.getInstance(app).queryMessageForUser("msg-recv-1"));

        // a banner for this chat shows its text; an empty one hides it
        final View bannerLayout = find(chat.getSupportFragmentManager(), ChatPaymentFragment.class).getView().findViewById(R.id.banner_layout);
        final TextView bannerText = (TextView) bannerLayout.findViewById(R.id.banner_text);
        banner("Happy hour till seven");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerLayout.getVisibility() == View.VISIBLE && "Happy hour till seven".equals(bannerText.getText().toString());
            }
        });
        banner("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerLayout.getVisibility() == View.GONE;
            }
        });
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("no notification while the chat is open", 0, shadowOf(notifications).size());

        // the person leaves the chat; the business writes again
        chatScreen.pause().stop();
        ChatStandIn.businessChats("biz-1", "Summer King Cafe", "msg-recv-2", "We saved you a window seat");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Summer King Cafe", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("We saved you a window seat", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // tapping it opens the business's chat
        Intent[] tapped = shadowOf(notification.contentIntent).getSavedIntents();
        Intent target = tapped[tapped.length - 1];
        assertEquals(UserChatMessageActivity.class.getName(), target.getComponent().getClassName());
        final UserChatMessageActivity reopened = Robolectric.buildActivity(UserChatMessageActivity.class, target).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = shown(reopened);
                return texts.contains("Your table is ready") && texts.contains("We saved you a window seat");
            }
        });
    }

    /** The business's banner for its chat with the signed-in user, on the app's system topic. */
    static void banner(String text) throws Exception {
        ChatStandIn.businessSends("biz-1", "system/" + credentials().getUserId() + "/out/chatBanner",
                "{\"targetUserName\":\"biz-1\",\"message\":\"" + text + "\"}");
    }

    /** The texts the chat page shows in its message list. */
    static List<String> shown(UserChatMessageActivity activity) {
        ChatPaymentFragment chat = find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
        if (chat == null || chat.getView() == null) {
            return new java.util.ArrayList<>();
        }
        return ChatStandIn.shownTexts(chat.getView().findViewById(R.id.chat_list_recycler_view));
    }
}
