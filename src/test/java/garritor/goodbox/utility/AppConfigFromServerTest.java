package garritor.goodbox.utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app config from the server: signed in, the app's start call (GoodBoxApi.fetchAppConfig, made
 * by BaseApplication when a session exists) stores the stand-in's config in preferences, and the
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
        BaseApplication app = BaseApplication.getInstance2();
        int asked = Collections.frequency(StandIns.api.requests(), "POST /api/appConfig/");

        GoodBoxApi.fetchAppConfig(app).toBlocking().first();

        assertEquals(asked + 1, Collections.frequency(StandIns.api.requests(), "POST /api/appConfig/"));
        PrefManager prefs = new PrefManager(app);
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
