package garritor.goodbox.geofences;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.model.Geofence;
import garritor.goodbox.model.db.GeofenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fences near the device are fetched from the API stand-in and registered with Awareness through the app's own path
 * (LocationMaster -> bill.GeofenceManager -> geofences.GeofenceManager); each stored row turns active once Awareness
 * accepts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceRegistrationTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void nearbyFencesAreFetchedAndRegistered() throws Exception {
        Ui.signIn("9876500031");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        garritor.goodbox.bill.GeofenceManager.instance = null; // a singleton left by an earlier test's application

        // about 1 km from the Koramangala fence; Church Street is within the stand-in's 10 km too
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(12.9440);
        here.setLongitude(77.6245);
        here.setTime(System.currentTimeMillis());
        LocationMaster.getInstance(app).fetchGeofences(here);

        final GeofenceStore store = new GeofenceStore(app);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Geofence> rows = store.listAll();
                if (rows == null || rows.size() < 2) return false;
                for (Geofence g : rows) {
                    if (!GeofenceManager.activeStatus.equals(g.getStatus())) return false;
                }
                return true;
            }
        });
        List<Geofence> rows = store.listAll();
        assertEquals(2, rows.size());
        boolean koramangala = false;
        for (Geofence g : rows) {
            koramangala |= "fence-koramangala".equals(g.getGeofenceId());
            assertTrue("expiry is set ahead of creation", g.getExpiryTime() > g.getCreatedAt());
        }
        assertTrue(koramangala);
        boolean posted = false;
        for (String r : StandIns.api.requests()) posted |= r.contains("/api/geofences/");
        assertTrue("the location was posted to /api/geofences/", posted);
    }
}
