package garritor.goodbox.service.connectionService;

import android.content.Intent;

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
import garritor.goodbox.chat.LoginCredentials;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After sign-in the chat connection logs in to the broker with the stored session and subscribes the user's topics. */
@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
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
        signIn("9876500011");
        assertNotNull("sign-in asks for the chat connection", startRequestedService());

        final LoginCredentials session = credentials();
        final String uid = session.getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.contains("subscribe " + session.getClientId() + " chats/" + uid)
                        && seen.contains("subscribe " + session.getClientId() + " chats/+/" + uid);
            }
        });
        assertTrue(seen.toString(), seen.contains("connect " + session.getClientId() + " " + session.getUsername()));
    }
}
