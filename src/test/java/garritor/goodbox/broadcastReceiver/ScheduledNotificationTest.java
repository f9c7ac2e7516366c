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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications the server sends for later (notifyAt) wait for an alarm each; when its alarm fires each shows, and
 * hiding one from its Hide button removes it and reports the dismissal to the server.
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

        // the server sends two special notifications to be shown in a few seconds
        long notifyAt = System.currentTimeMillis() + 5000;
        ChatStandIn.businessSends("server", "system/" + uid + "/out/offer", new JSONObject().put("id", "sp-later-1").put("notificationType", "text")
                .put("contentTitle", "Happy hour").put("contentText", "Two coffees for one till six")
                .put("negativeActionText", "Hide").put("notifyAt", notifyAt).toString());
        ChatStandIn.businessSends("server", "system/" + uid + "/out/offer", new JSONObject().put("id", "sp-later-2").put("notificationType", "text")
                .put("contentTitle", "Quiz night").put("contentText", "Teams of four from eight")
                .put("negativeActionText", "Hide").put("notifyAt", notifyAt + 3000).toString());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the app handles system messages a second after they arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return notificationAlarms(alarms).size() == 2;
            }
        });
        assertEquals(notifyAt, notificationAlarms(alarms).get(0).getTriggerAtMs());
        assertEquals(notifyAt + 3000, notificationAlarms(alarms).get(1).getTriggerAtMs());
        assertEquals(0, shadowOf(manager).size());

        // the alarms go off, one each at its time
        for (ShadowAlarmManager.ScheduledAlarm alarm : notificationAlarms(alarms)) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            new ScheduledNotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == 2;
            }
        });
        Notification shown = shown(manager, "Happy hour");
        assertEquals("Two coffees for one till six", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown(manager, "Quiz night"));

        // the person hides the first: it goes, the other stays
        Notification.Action hide = shown.actions[0];
        assertEquals("Hide", hide.title.toString());
        Intent dismiss = shadowOf(hide.actionIntent).getSavedIntent();
        new NotificationDismissReceiver().onReceive(app, dismiss);
        assertNull(shown(manager, "Happy hour"));
        assertNotNull(shown(manager, "Quiz night"));

        String report = ChatStandIn.awaitLast("system/" + new PrefManager(app).getAddress() + "/in/onNotificationDismiss/" + uid);
        assertEquals("sp-later-1", new JSONObject(report).getString("id"));
    }

    /** The alarms the app set for its scheduled-notification receiver, by time. */
    static List<ShadowAlarmManager.ScheduledAlarm> notificationAlarms(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && ScheduledNotificationReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                found.add(alarm);
            }
        }
        found.sort(Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs));
        return found;
    }

    /** The notification showing with that title, or null. */
    static Notification shown(NotificationManager manager, String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }
}
