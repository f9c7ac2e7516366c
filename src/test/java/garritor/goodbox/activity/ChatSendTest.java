package garritor.goodbox.activity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import in.goodbox.summerkingapp.R;
import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.model.OutgoingMessage;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;

/** A text typed in a business's chat and sent: it goes out on the chat topic and is stored with its send state. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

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
    public void textTypedInABusinessChatIsPublishedAndStored() throws Exception {
        signIn("9876500021");
        // the chat connection the sign-in asked Android to start
        ChatStandIn.connect();
        final String uid = credentials().getUserId();

        ChatPaymentFragment chat = ChatStandIn.openChat("biz-1");
        ((android.widget.EditText) chat.getView().findViewById(R.id.chat_entry_text)).setText("  A table for two at eight?  ");
        chat.getView().findViewById(R.id.input_button).performClick();

        final String topic = "chats/biz-1/" + uid;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.published.containsKey(topic);
            }
        });
        JSONObject sent = new JSONObject(ChatStandIn.published.get(topic).get(0));
        assertEquals("A table for two at eight?", sent.getString("message"));

        final String id = sent.getString("id");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OutgoingMessage stored = UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser(id);
                return stored != null && stored.getSentStatus() == OutgoingMessage.MessageSendState.sent;
            }
        });
        OutgoingMessage stored = UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser(id);
        assertEquals("A table for two at eight?", stored.getMessage());
        assertEquals("biz-1", stored.getToUserId());
        assertEquals(uid, stored.getFromUserId());
    }
}
