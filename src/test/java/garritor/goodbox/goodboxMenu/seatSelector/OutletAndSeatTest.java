package garritor.goodbox.goodboxMenu.seatSelector;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.fragment.OrderTabFragment;
import garritor.goodbox.model.Business;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.nextIntent;
import static garritor.goodbox.goodboxMenu.MenuFlow.openCart;
import static garritor.goodbox.goodboxMenu.MenuFlow.openOrderTab;
import static garritor.goodbox.goodboxMenu.MenuFlow.pick;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Stadium Snacks (biz-6 of the stand-in): an outlet is chosen, stand then gate, on its chat's Menu tab (the order tab,
 * as the business has outlets); its menu is ordered for that outlet, and the seat is asked before payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OutletAndSeatTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void anOutletIsChosenAndTheSeatGoesWithTheOrder() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        final OrderTabFragment tab = openOrderTab("9876500111", "biz-6");
        View selector = tab.getView().findViewById(R.id.tab_order_selector);
        assertEquals("Choose your stand", ((android.widget.TextView) selector.findViewById(R.id.tv_selector_one)).getHint().toString());
        View gates = selector.findViewById(R.id.ll_selector_two);
        assertFalse("no gate box before a stand is chosen", gates.isShown());

        // the gate box shows for a stand with gates only
        for (String stand : new String[]{"North Stand", "South Stand", "North Stand"}) {
            selector.findViewById(R.id.ll_selector_one).performClick();
            pick(stand);
            waitForTexts(selector, stand);
            assertEquals(stand, stand.startsWith("North"), gates.isShown());
        }
        assertEquals("Choose your gate", ((android.widget.TextView) selector.findViewById(R.id.tv_selector_two)).getHint().toString());
        selector.findViewById(R.id.ll_selector_two).performClick();
        pick("Gate 2");
        waitForTexts(selector, "Gate 2", "VIEW STADIUM SNACKS");
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Business saved = BusinessManager.getInstance(RuntimeEnvironment.getApplication()).observeBusinessByUserId("biz-6").toBlocking().first();
                return "{\"selectorOne\":0,\"selectorTwo\":1}".equals(saved.getSelectedStore());
            }
        });

        selector.findViewById(R.id.delivery_option_menu).performClick();
        Intent open = nextIntent(tab.getActivity());
        StoreSelectorResult outlet = open.getParcelableExtra("storeSelectorResult");
        assertTrue(outlet.toJsonString(), outlet.toJsonString().contains("gate-2"));
        final GoodboxMenuActivity menu = Robolectric.buildActivity(GoodboxMenuActivity.class, open).setup().get();
        waitForTexts(menu.findViewById(R.id.view_pager), "Popcorn");
        tap(menu.findViewById(R.id.view_pager), "Popcorn", R.id.increment_layout);
        waitForTexts(menu.findViewById(R.id.cart_bar), "1 item", "\u20b9 60");
        MenuCartActivity cart = openCart(menu);
        waitForTexts(cart.findViewById(R.id.order_amount_summary), "Sub Total (1 items)");
        assertTrue(texts(cart.findViewById(R.id.order_type_chooser)).contains("THIS ORDER IS FOR SEAT DELIVERY"));
        cart.findViewById(R.id.next_cart_layout).findViewById(R.id.next_layout).performClick();

        SeatSelectorActivity seat = next(cart, SeatSelectorActivity.class);
        String orderId = seat.getIntent().getStringExtra("orderId");
        seat.findViewById(R.id.btn_next).performClick();
        assertTrue(texts(seat.findViewById(R.id.selector)).contains("Please select Block"));
        seat.findViewById(R.id.selector).findViewById(R.id.tv_selector).performClick();
        pick("Block B");
        // the list reopened and closed untouched keeps Block B
        seat.findViewById(R.id.selector).findViewById(R.id.tv_selector).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        garritor.goodbox.Ui.idle();
        ((EditText) seat.findViewById(R.id.edittext).findViewById(R.id.et_text)).setText("12");
        seat.findViewById(R.id.btn_next).performClick();
        assertFalse(texts(seat.findViewById(R.id.selector)).contains("Please select Block"));
        next(seat, NativePaymentActivity.class);

        MenuOrder order = MenuDbHelper.getInstance(seat).findOrder(orderId).toBlocking().first();
        assertEquals("Block B : 12", order.specialInstructions());
        assertTrue(order.selectedStore(), order.selectedStore().contains("gate-2"));
    }
}
