package garritor.goodbox.activity;

import android.content.Context;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.model.OutgoingMessage;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A text sent while the chat connection is not up waits in the queue, and goes out once the app connects. */
@RunWith(RobolectricTestRunner.class)
public class ChatOfflineQueueTest {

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
    public void textQueuedWhileOfflineIsSentOnceConnected() throws Exception {
        signIn("9876500111");
        // not connected yet: the connection the sign-in asked for has not started
        final String uid = credentials().getUserId();
        final Context app = RuntimeEnvironment.getApplication();
        final ChatPaymentFragment chat = ChatStandIn.openChat("biz-1");
        ((EditText) chat.getView().findViewById(R.id.chat_entry_text)).setText("Is the terrace open tonight?");
        chat.getView().findViewById(R.id.input_button).performClick();

        // it shows as waiting, and nothing reached the broker
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.statuses(chat).contains("inQueue");
            }
        });
        settle();
        final String topic = "chats/biz-1/" + uid;
        assertFalse(ChatStandIn.published.containsKey(topic));

        ChatStandIn.connect();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.published.containsKey(topic);
            }
        });
        JSONObject sent = new JSONObject(ChatStandIn.published.get(topic).get(0));
        assertEquals("Is the terrace open tonight?", sent.getString("message"));
        final String id = sent.getString("id");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OutgoingMessage stored = UserChatListData.getInstance(app).queryMessageForUser(id);
                return stored != null && stored.getSentStatus() == OutgoingMessage.MessageSendState.sent
                        && ChatStandIn.statuses(chat).contains("sent");
            }
        });
    }
}
