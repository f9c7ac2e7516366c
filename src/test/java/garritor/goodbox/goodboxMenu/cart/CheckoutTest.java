package garritor.goodbox.goodboxMenu.cart;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.checkoutToAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.saveAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Checking out a delivery order of biz-1: the stand-in prices delivery by the address, and the order goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void deliveryIsPricedByAddressAndTheOrderIsHandedToPayment() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        AddressActivity addresses = checkoutToAddress("9876500071", "Less sugar");
        saveAddress(addresses, null, "HSR Layout", "Flat 4, Lake View", "Home");

        addresses.findViewById(R.id.btn_checkout).performClick();
        // HSR Layout is 3.6 km away: 30 flat + 4 km at 5 = 50, in place of the cart's flat 30
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog pricing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandIns.api.requests().contains("POST /api/delivery_pricing/"));
        String shown = texts(pricing.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Delivery charge of \u20b9 50 is added to the total amount."));
        assertTrue(shown, shown.contains("\u20b9 160"));
        pricing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        NativePaymentActivity pay = next(addresses, NativePaymentActivity.class);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.lastOrderId(new garritor.goodbox.utility.PrefManager(RuntimeEnvironment.getApplication()).getAddress()) != null;
            }
        });
        String payOrder = StandIns.api.lastOrderId(new garritor.goodbox.utility.PrefManager(RuntimeEnvironment.getApplication()).getAddress());
        JsonObject order = StandIns.api.order(payOrder);
        // the stand-in's own total: items 100 + packaging 10 + delivery 50 to this address
        assertEquals(160.0, order.get("amount").getAsDouble(), 0.001);
        MenuOrder saved = MenuDbHelper.getInstance(pay).findOrder(order.get("menuOrderId").getAsString()).toBlocking().first();
        assertEquals("Less sugar", saved.specialInstructions());
        assertEquals("12:00-15:00", saved.homeDeliveryTimeSlot());
        assertEquals(160.0, saved.grandTotal(), 0.001);
        assertTrue(saved.address().contains("Flat 4, Lake View"));
    }
}
