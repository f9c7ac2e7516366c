package garritor.goodbox.utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app config from the server: signing in fetches it (GoodBoxApi.fetchAppConfig, as BaseApplication
 * does at start when a session exists) and stores the stand-in's config in preferences, and the
 * reads the screens and services make give it back, each under the name and type it was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigFromServerTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void configFromTheServerIsStoredAndReadBack() throws Exception {
        Ui.signIn("9876500011");
        BaseApplication app = BaseApplication.getInjectedInstance();
        final PrefManager prefs = new PrefManager(app);
        // signing in fetches the config, as the app's start does when already signed in
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Try GoodBox".equals(prefs.getShareSubject());
            }
        });
        assertTrue(StandIns.api.requests().contains("POST /api/appConfig/"));
        // the share menu
        assertEquals("Try GoodBox", prefs.getShareSubject());
        assertEquals("Chat with local businesses on GoodBox", prefs.getShareBody());
        // the payment history title and the coupon hint
        assertEquals("Payments", prefs.getString("menuNameGbPayments", null));
        assertEquals("Enter coupon code", prefs.getString("couponCodeHint", null));
        // the private business dialog's request-access row
        assertTrue(prefs.getBoolean("requestAccessEnabled", false));
        // the chat service's keep-alive, the wake-up alarm (minutes to ms), the geofence refetch distance
        assertEquals(60, (int) prefs.getInt("keepAliveInterval", 0));
        assertEquals(5 * 60 * 1000L, (long) prefs.getLongOr("mqttConnectThreshold", 3600000L));
        assertEquals(500, (int) prefs.getInt("distanceThreshold", 3000));
    }
}
