package garritor.goodbox.goodboxMenu.address.activity;

import android.app.AlertDialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.model.Address;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.checkoutToAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.saveAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static garritor.goodbox.goodboxMenu.MenuFlow.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delivery addresses a checkout offers: listed, added, edited, deleted, and those outside biz-1's service areas set apart. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void addressesAreListedAddedEditedDeletedAndOutsideOnesMarked() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        // two addresses kept from earlier: one in Koramangala (served), one in Indiranagar (not)
        AddressRepository repository = AddressRepository.getInstance(RuntimeEnvironment.getApplication());
        repository.saveAddress(address("Work", "Tower B", "Koramangala", 12.9340, 77.6260, 2)).toBlocking().first();
        repository.saveAddress(address("Friend", "12 Park Lane", "Indiranagar", 12.9719, 77.6412, 1)).toBlocking().first();

        final AddressActivity list = checkoutToAddress("9876500081", "");
        final View served = list.findViewById(R.id.rv_deliverable);
        final View outside = list.findViewById(R.id.rv_undeliverable);
        waitForTexts(served, "Work", "Tower B", "Koramangala");
        waitForTexts(outside, "Friend", "12 Park Lane");
        assertFalse(texts(served).contains("Friend"));
        assertTrue(texts(list.findViewById(R.id.base_rl)).contains("This business does not deliver to: "));

        saveAddress(list, null, "HSR Layout", "Flat 4, Lake View", "Home");
        waitForTexts(served, "Home", "HSR Layout");

        saveAddress(list, "Work", null, "Tower C", "Work");
        assertFalse(texts(served).contains("Tower B"));

        withText(outside, R.id.ll_base_address, "Friend").performLongClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(null, 1, 1);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outside.isShown();
            }
        });
        List<String> tags = new ArrayList<>();
        for (Address a : repository.getAddressesByLastShared().toBlocking().first()) tags.add(a.getTag());
        assertFalse(tags.contains("Friend"));
        assertTrue(tags.contains("Home") && tags.contains("Work"));
    }

    private static Address address(String tag, String building, String locality, double lat, double lng, long sharedAt) {
        Address a = new Address();
        a.setTag(tag);
        a.setBuildingName(building);
        a.setLocality(locality);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setLastSharedTime(sharedAt);
        return a;
    }
}
