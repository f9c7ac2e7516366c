package garritor.goodbox.broadcastReceiver;

import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import garritor.goodbox.StandIns;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The server's side of the chat connection in these tests: what the broker received, and sending as the server. */
public final class Broker {

    /** topic -> payload the broker received */
    public static final Map<String, String> published = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> subscribed = new ConcurrentHashMap<>();
    /** every publish the broker received, "topic payload", in order */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    private static boolean listening;

    private Broker() {
    }

    /** Starts the stand-ins and records what reaches the broker. */
    public static synchronized void listen() throws Exception {
        StandIns.start();
        if (listening) {
            return;
        }
        listening = true;
        StandIns.broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "broadcastReceiver.Broker";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                published.put(msg.getTopicName(), new String(bytes, StandardCharsets.UTF_8));
                log.add(msg.getTopicName() + " " + new String(bytes, StandardCharsets.UTF_8));
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.put(msg.getClientID() + " " + msg.getTopicFilter(), true);
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    /** Starts the chat connection the sign-in asked for and waits for its subscriptions. */
    public static void connect() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("registerAndConnect".equals(intent.getStringExtra("reason"))) {
                Robolectric.buildService(ChatConnectionService.class, intent).create().startCommand(0, 1);
                break;
            }
        }
        assertNotNull("sign-in asks for the chat connection", intent);
        final LoginCredentials session = credentials();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscribed.containsKey(session.getClientId() + " system/" + session.getUserId() + "/out/#");
            }
        });
    }

    /** Waits for the app to publish on the topic; returns the payload. */
    public static String awaitPublished(final String topic) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.containsKey(topic);
            }
        });
        return published.get(topic);
    }

    public static void publish(String topic, String payload) throws Exception {
        MqttClient server = new MqttClient(StandIns.brokerUri, "server-" + System.nanoTime(), new MemoryPersistence());
        server.connect();
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        server.publish(topic, message);
        server.disconnect();
        server.close();
    }
}
