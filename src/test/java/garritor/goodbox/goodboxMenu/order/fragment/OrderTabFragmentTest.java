package garritor.goodbox.goodboxMenu.order.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.goodboxMenu.MenuFlow;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.goodboxMenu.order.activity.OrderDetailsActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.nextIntent;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenuTab;
import static garritor.goodbox.goodboxMenu.MenuFlow.openOrderTab;
import static garritor.goodbox.goodboxMenu.MenuFlow.pick;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForFragment;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native menu tab's orders: a NATIVE_MENU business's chat shows NativeMenuTabFragment as its Menu tab, which shows
 * OrderTabFragment when the business has outlets or finished orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTabFragmentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void anUnfinishedCartIsKeptAsAPendingOrderAndResumed() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        final OrderTabFragment tab = openOrderTab("9876500101", "biz-6");
        ActivityController<UserChatMessageActivity> chat = MenuFlow.menuController;
        View selector = tab.getView().findViewById(R.id.tab_order_selector);
        selector.findViewById(R.id.ll_selector_one).performClick();
        pick("North Stand");
        selector.findViewById(R.id.ll_selector_two).performClick();
        pick("Gate 2");
        waitForTexts(selector, "VIEW STADIUM SNACKS");
        selector.findViewById(R.id.delivery_option_menu).performClick();
        chat.pause();
        ActivityController<GoodboxMenuActivity> menu = Robolectric.buildActivity(GoodboxMenuActivity.class, nextIntent(chat.get())).setup();
        waitForTexts(menu.get().findViewById(R.id.view_pager), "Popcorn");
        tap(menu.get().findViewById(R.id.view_pager), "Popcorn", R.id.increment_layout);
        tap(menu.get().findViewById(R.id.view_pager), "Popcorn", R.id.increment_layout);
        waitForTexts(menu.get().findViewById(R.id.cart_bar), "2 items");
        menu.pause().stop(); // the person leaves the menu, back to the chat's order tab
        chat.resume();

        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView().findViewById(R.id.tab_pending_order).isShown()
                        && texts(tab.getView()).contains("Popcorn (2)");
            }
        });
        assertTrue(texts(tab.getView().findViewById(R.id.tab_pending_order)).contains("\u20b9 120"));
        tab.getView().findViewById(R.id.cv_pending_order).performClick();
        MenuCartActivity cart = next(tab.getActivity(), MenuCartActivity.class);
        assertTrue(StandIns.api.requests().contains("POST /api/validate_order/"));
        waitForTexts(cart.findViewById(R.id.order_amount_summary), "Sub Total (2 items)", "\u20b9 120");
    }

    @Test
    public void paidOrdersAreListedWithTheirDetailsAndReordered() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        UserChatMessageActivity menu = openMenu("9876500102");
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Veg Sandwich", R.id.increment_layout);
        waitForTexts(menu.findViewById(R.id.cart_bar), "3 items", "\u20b9 200");
        menu.findViewById(R.id.cart_bar_parent_1).performClick();
        ActivityController<MenuCartActivity> cart = Robolectric.buildActivity(MenuCartActivity.class, nextIntent(menu)).setup();
        waitForTexts(cart.get().findViewById(R.id.order_amount_summary), "Sub Total (3 items)", "\u20b9 240");
        cart.pause(); // the cart keeps the order
        MenuFlow.menuController.pause().stop();

        // paid: the payment step marks the stored order as the payments part does (PaymentAttemptStoreImpl)
        ContentValues paid = new ContentValues();
        paid.put("modeOfPayment", "Cash");
        paid.put("isPending", false);
        markStoredOrder(menu, paid);

        final OrderTabFragment tab = waitForFragment(openMenuTab("biz-1"), OrderTabFragment.class); // now with an order, the tab lists orders
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView().findViewById(R.id.tab_previous_order).isShown()
                        && texts(tab.getView()).toString().contains("Filter Coffee (2), Veg Sandwich (1)");
            }
        });
        View row = MenuFlow.rowOf(tab.getView(), "Filter Coffee (2), Veg Sandwich (1)");
        assertTrue(texts(row).contains("\u20b9 240") && texts(row).toString().contains("ORDER ID : SK"));
        row.findViewById(R.id.card_view).performClick();
        OrderDetailsActivity details = next(tab.getActivity(), OrderDetailsActivity.class);
        waitForTexts(details.getWindow().getDecorView(), "Filter Coffee x 2", "Veg Sandwich x 1", "Cash", "Sub Total (3 items)",
                "Delivery Charges", "\u20b9 30", "Packaging Charges", "\u20b9 10", "Grand Total", "\u20b9 240");

        details.findViewById(R.id.btn_reorder).performClick();
        MenuCartActivity again = next(details, MenuCartActivity.class);
        waitForTexts(again.findViewById(R.id.order_amount_summary), "Sub Total (3 items)", "\u20b9 240");

        // opened with the order alone, the details screen reorders from the order's own business
        OrderDetailsActivity alone = Robolectric.buildActivity(OrderDetailsActivity.class, new android.content.Intent(details,
                OrderDetailsActivity.class).putExtra("orderId", details.getIntent().getStringExtra("orderId"))).setup().get();
        waitForTexts(alone.getWindow().getDecorView(), "Filter Coffee x 2", "Grand Total");
        alone.findViewById(R.id.btn_reorder).performClick();
        waitForTexts(next(alone, MenuCartActivity.class).findViewById(R.id.order_amount_summary), "Sub Total (3 items)");
    }

    @Test
    public void reorderingOfflineSaysSoAndLeavesNoSpinner() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        UserChatMessageActivity menu = openMenu("9876500103");
        tap(menu.findViewById(R.id.view_pager), "Cappuccino", R.id.increment_layout);
        waitForTexts(menu.findViewById(R.id.cart_bar), "1 item");
        menu.findViewById(R.id.cart_bar_parent_1).performClick();
        ActivityController<MenuCartActivity> cart = Robolectric.buildActivity(MenuCartActivity.class, nextIntent(menu)).setup();
        waitForTexts(cart.get().findViewById(R.id.order_amount_summary), "\u20b9 160");
        cart.pause(); // the cart keeps the order
        MenuFlow.menuController.pause().stop();
        ContentValues paid = new ContentValues();
        paid.put("isPending", false);
        markStoredOrder(menu, paid);

        final OrderTabFragment tab = waitForFragment(openMenuTab("biz-1"), OrderTabFragment.class);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MenuFlow.rowOf(tab.getView(), "Cappuccino (1)") != null;
            }
        });
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MenuFlow.rowOf(tab.getView(), "Cappuccino (1)").findViewById(R.id.ll_reorder).performClick();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Please connect to internet and then retry".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse("the loading spinner is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for the cart's stored order of biz-1 and updates it with the given values. */
    private static void markStoredOrder(Context context, ContentValues values) throws Exception {
        final MenuDbHelper db = MenuDbHelper.getInstance(context);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderOfBusiness(db, "biz-1") != null;
            }
        });
        db.updateOrder(orderOfBusiness(db, "biz-1"), values).toBlocking().first();
    }

    private static String orderOfBusiness(MenuDbHelper db, String businessId) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT menuOrderId FROM menu_order WHERE businessId = ? AND orderType IS NOT NULL", new String[]{businessId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
