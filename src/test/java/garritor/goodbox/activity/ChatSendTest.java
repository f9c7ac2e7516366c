package garritor.goodbox.activity;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import in.goodbox.summerkingapp.R;
import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.service.connectionService.ChatConnectionTest;
import garritor.goodbox.utility.PrefManager;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A text typed in a business's chat and sent: it goes out on the chat topic and is stored with its send state. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    /** topic -> payload of what the broker received */
    static final Map<String, String> published = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        StandIns.broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "ChatSendTest";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                published.put(msg.getTopicName(), new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        new ChatConnectionTest().freshProcess();
    }

    @Test
    public void textTypedInABusinessChatIsPublishedAndStored() throws Exception {
        signIn("9876500021");
        // the chat connection the sign-in asked Android to start
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("registerAndConnect".equals(start.getStringExtra("reason"))) {
                Robolectric.buildService(ChatConnectionService.class, start).create().startCommand(0, 1);
                break;
            }
        }
        final String uid = credentials().getUserId();

        Intent intent = BaseUserChatMessageActivity.createChatIntentForUser(RuntimeEnvironment.getApplication(),
                new PrefManager(RuntimeEnvironment.getApplication()).getAddress(), "biz-1", null,
                BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.HOME);
        final UserChatMessageActivity activity = Robolectric.buildActivity(UserChatMessageActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPaymentFragment chat = find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
                return chat != null && chat.getView() != null;
            }
        });
        ChatPaymentFragment chat = find(activity.getSupportFragmentManager(), ChatPaymentFragment.class);
        ((android.widget.EditText) chat.getView().findViewById(R.id.chat_entry_text)).setText("  A table for two at eight?  ");
        chat.getView().findViewById(R.id.input_button).performClick();

        final String topic = "chats/biz-1/" + uid;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.containsKey(topic);
            }
        });
        JSONObject sent = new JSONObject(published.get(topic));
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
