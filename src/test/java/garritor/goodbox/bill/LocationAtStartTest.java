package garritor.goodbox.bill;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.searchLocation.service.SearchLocationServiceImpl;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's location is read when the app starts (LocationMaster, through the fused-location stand-in, which reads
 * Android's LocationManager), kept as the saved location, geocoded into the place explore searches around, and the
 * explore tab then shows that city's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LocationAtStartTest.DeviceGeocoder.class, LocationAtStartTest.Switcher.class})
public class LocationAtStartTest {

    /** The device's geocoding service (the app makes its own Geocoder, which Robolectric answers with nothing). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Robolectric's ViewAnimator shadow keeps the shown child in a field of its own, so the real getNextView (which
     * explore uses to tell which of its two pages is hidden) always answers the second child; this one asks the shadow.
     */
    @Implements(ViewSwitcher.class)
    public static class Switcher extends ShadowViewAnimator {
        @RealObject
        ViewSwitcher real;

        @Implementation
        protected View getNextView() {
            return real.getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        }
    }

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
    public void deviceLocationIsStoredForExplore() throws Exception {
        // the device is in Indiranagar, Bengaluru, with location on
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.ENGLISH);
        address.setSubLocality("Indiranagar");
        address.setLocality("Bengaluru");
        address.setLatitude(12.9784);
        address.setLongitude(77.6408);
        DeviceGeocoder.addresses = Collections.singletonList(address);
        final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.9780);
        fix.setLongitude(77.6400);
        fix.setAccuracy(40f);
        fix.setTime(System.currentTimeMillis());

        final MainActivity main = Ui.signIn("9876500052");
        final LocationMaster locations = LocationMaster.getInstance(app);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(locationManager).simulateLocation(fix);
                return locations.getSavedLocation() != null;
            }
        });
        Location saved = locations.getSavedLocation();
        assertEquals(12.9780, saved.getLatitude(), 1e-6);
        assertEquals(77.6400, saved.getLongitude(), 1e-6);
        // geocoded into the place explore searches around (kept across restarts)
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new SearchLocationServiceImpl(new PrefManager(RuntimeEnvironment.getApplication())).getLocation() != null;
            }
        });
        LocationResult place = new SearchLocationServiceImpl(new PrefManager(app)).getLocation();
        assertEquals("Indiranagar", place.getLocationDisplayAddress());
        assertEquals("Bengaluru", place.toJson().optString("city_name"));
        assertTrue(place.isNearMe());

        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainFragment home = Ui.find(main.getSupportFragmentManager(), MainFragment.class);
                return home != null && home.getView() != null;
            }
        });
        MainFragment home = Ui.find(main.getSupportFragmentManager(), MainFragment.class);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs_strip)).getChildAt(0);
        strip.getChildAt(1).performClick();
        Ui.settle();
        final ExploreTabFragment explore = Ui.find(main.getSupportFragmentManager(), ExploreTabFragment.class);
        assertNotNull(explore);
        // explore shows the page of the device's city (only Bengaluru's trending list has "dentist")
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(explore.getView()).contains("dentist");
            }
        });
        assertTrue(shownTexts(explore.getView()).contains("RECOMMENDED NEAR YOU"));
    }

    /** The words on screen. */
    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
