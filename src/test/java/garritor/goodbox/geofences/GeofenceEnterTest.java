package garritor.goodbox.geofences;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.Geofence;
import garritor.goodbox.model.db.GeofenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's location after sign-in brings the fences around it from the API stand-in (the config the app got at
 * sign-in turns the feature on); walking into the Whitefield enter fence makes Awareness (stand-in) fire it, and the
 * app's receiver reports the trip to the server, which answers with the fence's notification, and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceEnterTest {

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
    public void enteringAFenceShowsItsNotificationAndReportsTheTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Ui.signIn("9876500063");
        // the config the app fetches when it starts with a session (it carries peepliEnabledNew)
        GoodBoxApi.fetchAppConfig(app).toBlocking().first();
        // about 1 km west of the Whitefield fence (300 m), more than 10 km from the other fences
        final Location outside = fix(12.9698, 77.7400);
        final GeofenceStore store = new GeofenceStore(app);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(locationManager).simulateLocation(outside);
                List<Geofence> rows = store.listAll();
                return rows != null && rows.size() == 1 && GeofenceManager.activeStatus.equals(rows.get(0).getStatus());
            }
        });
        assertEquals("fence-whitefield", store.listAll().get(0).getGeofenceId());
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(locationManager).simulateLocation(fix(12.9699, 77.7498));
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() > 0;
            }
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Groceries nearby", shown.extras.getString(Notification.EXTRA_TITLE));
        boolean reported = false;
        for (String r : StandIns.api.requests()) reported |= r.startsWith("GET /api/fencetrip/");
        assertTrue("the trip was reported to the server", reported);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
