package garritor.goodbox.service.connectionService;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.model.OutgoingMessage;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat connection after sign-in: it logs in to the broker with the stored session and subscribes the user's topics,
 * and a business's chat arriving on them is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        StandIns.broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "ChatConnectionTest";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                seen.add("connect " + msg.getClientID() + " " + msg.getUsername());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                seen.add("subscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    /** What the broker saw: "connect <clientId> <username>" and "subscribe <clientId> <topic>". */
    static final Set<String> seen = ConcurrentHashMap.newKeySet();

    /** Starts the service the app asked Android to start (the sign-in's connect intent). */
    static ChatConnectionService startRequestedService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && ChatConnectionService.class.getName().equals(intent.getComponent().getClassName())
                    && "registerAndConnect".equals(intent.getStringExtra("reason"))) {
                return Robolectric.buildService(ChatConnectionService.class, intent).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    @Test
    public void signInConnectsAndSubscribesTheUsersTopics() throws Exception {
        signIn("9876500011");
        assertNotNull("sign-in asks for the chat connection", startRequestedService());

        final LoginCredentials session = credentials();
        final String uid = session.getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("subscribe " + session.getClientId() + " chats/" + uid + "/#")
                        && seen.contains("subscribe " + session.getClientId() + " chats/+/" + uid);
            }
        });
        assertTrue(seen.toString(), seen.contains("connect " + session.getClientId() + " " + session.getUsername()));
    }

    @Test
    public void chatFromABusinessIsStored() throws Exception {
        signIn("9876500012");
        startRequestedService();
        final LoginCredentials session = credentials();
        final String uid = session.getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("subscribe " + session.getClientId() + " chats/" + uid + "/#");
            }
        });

        // the business biz-1 sends a chat on the user's topic, chats/<to>/<from> as the app itself publishes
        MqttClient business = new MqttClient(StandIns.brokerUri, "biz-1-sender", new MemoryPersistence());
        business.connect();
        MqttMessage chat = new MqttMessage(("{\"id\":\"msg-biz-1-1\",\"type\":\"chat\",\"message\":\"Your table is ready\","
                + "\"published\":" + System.currentTimeMillis() + ",\"nick\":\"Summer King Cafe\"}").getBytes());
        chat.setQos(1);
        business.publish("chats/" + uid + "/biz-1", chat);
        business.disconnect();
        business.close();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser("msg-biz-1-1") != null;
            }
        });
        OutgoingMessage stored = UserChatListData.getInstance(RuntimeEnvironment.getApplication()).queryMessageForUser("msg-biz-1-1");
        assertEquals("Your table is ready", stored.getMessage());
        assertEquals("biz-1", stored.getFromUserId());
        assertEquals(uid, stored.getToUserId());
    }
}
