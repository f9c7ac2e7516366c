package garritor.goodbox.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push for the signed-in user (chat connection down) shows a notification; one marked isSilent, which is how the
 * code defines silent, still shows but without a sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void pushShowsANotificationAndASilentOneShowsItWithoutSound() throws Exception {
        signIn("9876500031");
        String to = credentials().getUsername();

        Notification loud = deliver(new JSONObject().put("title", "Order ready").put("text", "Your order is ready")
                .put("notificationId", "push-1").put("to", to));
        assertEquals("Order ready", loud.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order is ready", loud.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(loud.sound);

        Notification silent = deliver(new JSONObject().put("title", "Quiet news").put("text", "No sound")
                .put("notificationId", "push-2").put("to", to).put("isSilent", true));
        assertEquals("Quiet news", silent.extras.getString(Notification.EXTRA_TITLE));
        assertNull(silent.sound);
    }

    @Test
    public void tappingTheUpdatedTermsNotificationOpensHome() throws Exception {
        signIn("9876500037");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new garritor.goodbox.notification.BaseNotificationHelper(app).showTermsUpdateNotification();
        Notification terms = shadowOf(manager).getNotification(8);
        assertEquals("Updated Terms", terms.extras.getString(Notification.EXTRA_TITLE));

        // the tap carries the action but no SpecialNotification; home opens and records the click
        android.content.Intent[] tapped = shadowOf(terms.contentIntent).getSavedIntents();
        Robolectric.buildActivity(garritor.goodbox.activity.MainActivity.class, tapped[tapped.length - 1]).setup();
        assertEquals(true, new garritor.goodbox.utility.PrefManager(app).getBoolean("IS_CLICKED_EULA_UPDATE_NOTIFICATION_1", false));
    }

    @Test
    public void hidingOneOfTwoOffersRemovesThatOne() throws Exception {
        signIn("9876500038");
        Context app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        garritor.goodbox.notification.BaseNotificationHelper helper = new garritor.goodbox.notification.BaseNotificationHelper(app);
        // two offers come as the app's own marketing pushes, each with a Hide button, under their own ids
        for (String id : new String[]{"31", "32"}) {
            android.os.Bundle offer = new android.os.Bundle();
            for (String[] kv : new String[][]{{"notificationId", "offer-" + id}, {"title", "Offer " + id}, {"text", "Half price"},
                    {"deeplink", "goodbox://home"}, {"showHideBtn", "true"}, {"overrideId", id}}) {
                offer.putString(kv[0], kv[1]);
            }
            helper.handleCleverTapExtras(offer);
        }
        waitFor(() -> shadowOf(manager).getNotification(31) != null && shadowOf(manager).getNotification(32) != null);

        // the person hides each offer from its own Hide button: that one goes, the other stays
        for (int id : new int[]{31, 32}) {
            new NotificationDismissReceiver().onReceive(app, shadowOf(shadowOf(manager).getNotification(id).actions[0].actionIntent).getSavedIntent());
            assertNull(shadowOf(manager).getNotification(id));
            assertEquals(id == 31, shadowOf(manager).getNotification(32) != null);
        }
    }

    /** Hands the push to the app's messaging service as the push service does; returns what the app posted. */
    private static Notification deliver(JSONObject notification) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        RemoteMessage message = new RemoteMessage.Builder("app@gcm.googleapis.com").setFrom("goodbox")
                .addData("notification", notification.toString()).build();
        FirebaseCloudMessaging service = Robolectric.buildService(FirebaseCloudMessaging.class).create().get();
        service.handleIntent(FirebaseMessagingService.createDeliveryIntent(app, FirebaseCloudMessaging.class, message));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() > 0;
            }
        });
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
