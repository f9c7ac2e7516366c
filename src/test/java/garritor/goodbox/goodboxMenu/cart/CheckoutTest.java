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
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.addLatte;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.checkoutToAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.saveAddress;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Checking out a delivery order of biz-1: the stand-in prices delivery by the address, and the order goes to payment
 * for the cart's total, options and item taxes included.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void deliveryIsPricedByAddressAndTheOrderIsHandedToPayment() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis() + 6 * 3600_000L);
        UserChatMessageActivity menu = openMenu("9876500071");
        addLatte(menu, "Large", "Oat");
        tap(menu.findViewById(R.id.view_pager), "Veg Sandwich", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Cold Coffee", R.id.increment_layout);
        AddressActivity addresses = checkoutToAddress(menu, 3, "Less sugar");
        saveAddress(addresses, null, "Koramangala", "Flat 4, Lake View", "Home");

        addresses.findViewById(R.id.btn_checkout).performClick();
        // Koramangala is 0.2 km away: 30 flat + 1 km at 5 = 35, in place of the cart's flat 30
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        AlertDialog pricing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandIns.api.requests().contains("POST /api/delivery_pricing/"));
        String shown = texts(pricing.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Delivery charge of \u20b9 35 is added to the total amount."));
        assertTrue(shown, shown.contains("\u20b9 450"));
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
        // the stand-in's own total, as the cart's: items 400 (Latte Large 140 + Oat 30, 100, 130) + GST 5 on the Latte's
        // base price + packaging 10 + delivery 35 to this address
        assertEquals(450.0, order.get("amount").getAsDouble(), 0.001);
        MenuOrder saved = MenuDbHelper.getInstance(pay).findOrder(order.get("menuOrderId").getAsString()).toBlocking().first();
        assertEquals("Less sugar", saved.specialInstructions());
        assertEquals("12:00-15:00", saved.homeDeliveryTimeSlot());
        assertEquals(450.0, saved.grandTotal(), 0.001);
        assertTrue(saved.address().contains("Flat 4, Lake View"));
    }
}
