package garritor.goodbox.broadcastReceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import garritor.goodbox.StandIns;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.service.connectionService.ChatConnectionTest;
import garritor.goodbox.utility.PrefManager;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification the server sends for later (notifyAt) waits for the alarm the app sets; when the alarm fires it shows,
 * and hiding it from its Hide button reports the dismissal to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationTest {

    /** topic -> payload the broker received */
    static final Map<String, String> published = new ConcurrentHashMap<>();
    static final Map<String, Boolean> subscribed = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
        StandIns.broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "ScheduledNotificationTest";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                published.put(msg.getTopicName(), new String(bytes, StandardCharsets.UTF_8));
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

    @Before
    @After
    public void freshProcess() throws Exception {
        new ChatConnectionTest().freshProcess();
    }

    @Test
    public void delayedNotificationFiresOnItsAlarmAndItsDismissalIsReported() throws Exception {
        signIn("9876500041");
        connect();
        final Context app = RuntimeEnvironment.getApplication();
        final LoginCredentials session = credentials();
        final String uid = session.getUserId();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // the server sends a special notification to be shown in a few seconds
        long notifyAt = System.currentTimeMillis() + 5000;
        publish("system/" + uid + "/out/offer", new JSONObject().put("id", "sp-later-1").put("notificationType", "text")
                .put("contentTitle", "Happy hour").put("contentText", "Two coffees for one till six")
                .put("negativeActionText", "Hide").put("notifyAt", notifyAt).toString());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app handles system messages a second after they arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return notificationAlarm(alarms) != null;
            }
        });
        ShadowAlarmManager.ScheduledAlarm alarm = notificationAlarm(alarms);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(notifyAt, alarm.getTriggerAtMs());
        assertEquals(0, shadowOf(manager).size());

        // the alarm goes off
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new ScheduledNotificationReceiver().onReceive(app, fired);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() > 0;
            }
        });
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Happy hour", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two coffees for one till six", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the person hides it
        Notification.Action hide = shown.actions[0];
        assertEquals("Hide", hide.title.toString());
        Intent dismiss = shadowOf(hide.actionIntent).getSavedIntent();
        new NotificationDismissReceiver().onReceive(app, dismiss);

        final String topic = "system/" + new PrefManager(app).getAddress() + "/in/onNotificationDismiss/" + uid;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.containsKey(topic);
            }
        });
        assertEquals("sp-later-1", new JSONObject(published.get(topic)).getString("id"));
    }

    /** The alarm the app set for its scheduled-notification receiver. */
    static ShadowAlarmManager.ScheduledAlarm notificationAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && ScheduledNotificationReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Starts the chat connection the sign-in asked for and waits for its subscriptions. */
    static void connect() throws Exception {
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

    static void publish(String topic, String payload) throws Exception {
        MqttClient server = new MqttClient(StandIns.brokerUri, "server-" + System.nanoTime(), new MemoryPersistence());
        server.connect();
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        server.publish(topic, message);
        server.disconnect();
        server.close();
    }
}
