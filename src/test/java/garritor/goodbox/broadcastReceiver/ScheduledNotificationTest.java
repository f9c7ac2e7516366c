package garritor.goodbox.broadcastReceiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.utility.PrefManager;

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
    public void delayedNotificationFiresOnItsAlarmAndItsDismissalIsReported() throws Exception {
        signIn("9876500041");
        assertNotNull("sign-in asks for the chat connection", ChatStandIn.connect());
        final Context app = RuntimeEnvironment.getApplication();
        final LoginCredentials session = credentials();
        final String uid = session.getUserId();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // the server sends a special notification to be shown in a few seconds
        long notifyAt = System.currentTimeMillis() + 5000;
        ChatStandIn.businessSends("server", "system/" + uid + "/out/offer", new JSONObject().put("id", "sp-later-1").put("notificationType", "text")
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

        String report = ChatStandIn.awaitLast("system/" + new PrefManager(app).getAddress() + "/in/onNotificationDismiss/" + uid);
        assertEquals("sp-later-1", new JSONObject(report).getString("id"));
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
}
