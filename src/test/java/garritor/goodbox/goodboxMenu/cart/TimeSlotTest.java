package garritor.goodbox.goodboxMenu.cart;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.fragment.dialogFragment.StoreClosingDialogFragment;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.openCart;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Time slots at checkout: a closed store takes an order for a later slot; items not served now, or not for the order type, are held back. */
@RunWith(RobolectricTestRunner.class)
public class TimeSlotTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @org.junit.After
    public void reopen() {
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis() + 6 * 3600_000L);
    }

    @Test
    public void aClosedStoreTakesTheOrderForALaterSlot() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() + 3600_000L, System.currentTimeMillis() + 8 * 3600_000L);
        final MenuCartActivity cart = cartWith("9876500061", "Filter Coffee", "Filter Coffee");
        checkout(cart);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StoreClosingDialogFragment d = find(cart.getSupportFragmentManager(), StoreClosingDialogFragment.class);
                return d != null && d.getView() != null;
            }
        });
        assertFalse(cart.findViewById(R.id.time_selector_layout).isShown());
        find(cart.getSupportFragmentManager(), StoreClosingDialogFragment.class).getView().findViewById(R.id.ok_button).performClick();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.time_selector_layout).isShown();
            }
        });
        ((android.widget.Spinner) cart.findViewById(R.id.spinner)).setSelection(2);
        cart.findViewById(R.id.next_time_layout).findViewById(R.id.next_layout).performClick();
        AddressActivity address = next(cart, AddressActivity.class);
        String orderId = address.getIntent().getStringExtra("orderId");
        assertEquals("15:00-21:00", garritor.goodbox.goodboxMenu.database.MenuDbHelper.getInstance(cart).findOrder(orderId)
                .toBlocking().first().homeDeliveryTimeSlot());
    }

    @Test
    public void itemsNotServedNowOrForTheOrderTypeAreHeldBack() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis() + 6 * 3600_000L);
        final MenuCartActivity cart = cartWith("9876500062", "Filter Coffee", "Filter Coffee", "Breakfast Platter", "Midnight Brownie");
        View amounts = cart.findViewById(R.id.order_amount_summary);
        waitForTexts(amounts, "Sub Total (4 items)");

        // the brownie is served 3:00 to 3:01 am only, the platter is pick-up only: checking out a delivery
        // offers to take the brownie out, and refuses the platter by name
        checkout(cart);
        AlertDialog timed = alertShowing("Midnight Brownie");
        AlertDialog refused = alertShowing("Sorry! The following items are not available for Home Delivery");
        assertTrue(texts(refused.getWindow().getDecorView()).contains("Breakfast Platter"));
        assertFalse(texts(refused.getWindow().getDecorView()).contains("Midnight Brownie"));
        assertFalse(cart.findViewById(R.id.time_selector_layout).isShown());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("REMOVE THESE ITEMS & PROCEED", timed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        timed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForTexts(amounts, "Sub Total (3 items)");
        assertFalse(texts(cart.findViewById(R.id.order_summary)).contains("Midnight Brownie"));

        // as a pick-up order it goes on to the pick-up time
        cart.findViewById(R.id.order_type_item_layout_2).performClick();
        waitForTexts(amounts, "Sub Total (3 items)");
        checkout(cart);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.time_selector_layout).isShown();
            }
        });
        assertEquals("Pick-Up Time", ((TextView) cart.findViewById(R.id.cart_title)).getText().toString());
        assertEquals("09:00-21:00", ((android.widget.Spinner) cart.findViewById(R.id.spinner)).getSelectedItem());
    }

    private static MenuCartActivity cartWith(String phone, String... items) throws Exception {
        UserChatMessageActivity menu = openMenu(phone);
        for (String item : items) {
            tap(menu.findViewById(R.id.view_pager), item, R.id.increment_layout);
            settle();
        }
        waitForTexts(menu.findViewById(R.id.cart_bar), items.length + " items");
        MenuCartActivity cart = openCart(menu);
        waitForTexts(cart.findViewById(R.id.order_amount_summary), "Sub Total (" + items.length + " items)");
        cart.findViewById(R.id.terms_checkbox).performClick();
        return cart;
    }

    private static void checkout(MenuCartActivity cart) throws Exception {
        cart.findViewById(R.id.next_cart_layout).findViewById(R.id.next_layout).performClick();
        settle();
    }

    /** The alert on screen that shows the text. */
    private static AlertDialog alertShowing(final String text) throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                        found[0] = (AlertDialog) d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
