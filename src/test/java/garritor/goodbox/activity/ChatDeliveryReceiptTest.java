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
import static org.junit.Assert.assertNotEquals;

/** A text sent in a business's chat is marked delivered when the business's delivery receipt comes over MQTT. */
@RunWith(RobolectricTestRunner.class)
public class ChatDeliveryReceiptTest {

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
    public void deliveryReceiptFromTheBusinessMarksTheSentTextDelivered() throws Exception {
        signIn("9876500051");
        ChatStandIn.connect();
        final String uid = credentials().getUserId();
        final Context app = RuntimeEnvironment.getApplication();
        final ChatPaymentFragment chat = ChatStandIn.openChat("biz-2");
        ((EditText) chat.getView().findViewById(R.id.chat_entry_text)).setText("Do you have fresh mangoes?");
        chat.getView().findViewById(R.id.input_button).performClick();

        final String topic = "chats/biz-2/" + uid;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.published.containsKey(topic);
            }
        });
        final String id = new JSONObject(ChatStandIn.published.get(topic).get(0)).getString("id");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OutgoingMessage sent = UserChatListData.getInstance(app).queryMessageForUser(id);
                return sent != null && sent.getSentStatus() == OutgoingMessage.MessageSendState.sent;
            }
        });
        settle();
        assertNotEquals(OutgoingMessage.DeliveryStatus.delivered,
                UserChatListData.getInstance(app).queryMessageForUser(id).getDeliveredStatus());

        // the business's app got it and reports it, on dr/<sender>/<receiver> as the app reports its own
        ChatStandIn.businessSends("biz-2", "dr/" + uid + "/biz-2",
                new JSONObject().put("id", id).put("published", System.currentTimeMillis()).toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserChatListData.getInstance(app).queryMessageForUser(id).getDeliveredStatus()
                        == OutgoingMessage.DeliveryStatus.delivered;
            }
        });
        assertEquals("Do you have fresh mangoes?", UserChatListData.getInstance(app).queryMessageForUser(id).getMessage());
        // and the open chat shows the message's delivered mark
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.statuses(chat).contains("delivered");
            }
        });
    }
}
