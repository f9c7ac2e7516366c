package garritor.goodbox.locationchooser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's location bar opens the chooser; "current location" there, or a place searched by name and picked, returns to home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationChooserTest.DeviceGeocoder.class)
public class LocationChooserTest {

    /** The device's geocoder: Robolectric's own answers only through the instance a test holds, the app makes its own. */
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

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void currentLocationIsReturnedToTheHomeScreen() throws Exception {
        ShadowActivity.IntentForResult opened = openChooser("9876500022");
        // the device is in Indiranagar, Bengaluru
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        final LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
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
        fix.setTime(System.currentTimeMillis());

        final LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class, opened.intent)
                .setup().get();
        chooser.findViewById(R.id.current_location_bar).findViewById(R.id.current_location_layout).performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(locationManager).simulateLocation(fix);
                return chooser.isFinishing();
            }
        });
        LocationResult chosen = returnToHome(opened, chooser);
        assertEquals("Indiranagar", chosen.getRegion());
        assertEquals(12.9784, chosen.getLatitude(), 1e-6);
        assertEquals(77.6408, chosen.getLongitude(), 1e-6);
    }

    @Test
    public void aPlaceFoundByNameIsReturnedToTheHomeScreen() throws Exception {
        ShadowActivity.IntentForResult opened = openChooser("9876500023");
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Bengaluru");
        DeviceGeocoder.addresses = Collections.singletonList(address);
        final LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class, opened.intent)
                .setup().get();
        // the search bar taken off the screen and put back still passes on what is typed
        View bar = chooser.findViewById(R.id.search_bar);
        ViewGroup column = (ViewGroup) bar.getParent();
        column.removeView(bar);
        column.addView(bar, 0);

        ((EditText) chooser.findViewById(R.id.search_edit_text)).setText("Jayanagar 4th Block");
        final View[] row = new View[1];
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = row(chooser.findViewById(R.id.recycler_view), "Jayanagar 4th Block");
                return row[0] != null;
            }
        });
        row[0].performClick();
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chooser.isFinishing();
            }
        });
        LocationResult chosen = returnToHome(opened, chooser);
        assertEquals("Jayanagar 4th Block", chosen.getRegion());
        assertEquals(12.9250, chosen.getLatitude(), 1e-3);
        assertEquals(77.5838, chosen.getLongitude(), 1e-3);
    }

    MainActivity main;

    /** Signs in and taps the home screen's location bar, which opens the chooser. */
    private ShadowActivity.IntentForResult openChooser(String phone) throws Exception {
        main = Ui.signIn(phone);
        Ui.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainFragment home = Ui.find(main.getSupportFragmentManager(), MainFragment.class);
                return home != null && home.getView() != null;
            }
        });
        Ui.find(main.getSupportFragmentManager(), MainFragment.class).getView()
                .findViewById(R.id.action_bar_location_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the chooser is opened", opened);
        assertEquals(LocationChooserActivity.class.getName(), opened.intent.getComponent().getClassName());
        return opened;
    }

    private LocationResult returnToHome(ShadowActivity.IntentForResult opened, LocationChooserActivity chooser) {
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(main).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertNotNull("home got the location", main.getChosenLocation());
        return main.getChosenLocation();
    }

    /** The listed place of that name (each row carries its result). */
    private static View row(View view, String name) {
        if (view.getTag() instanceof SearchResultItem && name.equals(((SearchResultItem) view.getTag()).getName().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
