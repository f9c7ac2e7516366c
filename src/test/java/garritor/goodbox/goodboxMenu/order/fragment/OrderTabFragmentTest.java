package garritor.goodbox.goodboxMenu.order.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.goodboxMenu.MenuFlow;
import garritor.goodbox.goodboxMenu.cart.MenuCartActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.goodboxMenu.order.activity.OrderDetailsActivity;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.nextIntent;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static org.junit.Assert.assertTrue;

/**
 * The native menu tab's orders: a NATIVE_MENU business's chat shows NativeMenuTabFragment as its Menu tab, which shows
 * OrderTabFragment once the business has orders.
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
        GoodboxMenuActivity menu = openMenu("9876500101");
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        waitForTexts(menu.findViewById(R.id.cart_bar), "2 items");
        MenuFlow.menuController.pause().stop(); // the person leaves the menu

        // the native menu tab shows the order tab only once the business has finished orders (or menu sections), so
        // for this first order the tab is shown on the launcher
        final OrderTabFragment tab = (OrderTabFragment) OrderTabFragment.newInstance(null,
                BusinessManager.getInstance(MenuFlow.main).observeBusinessByUserId("biz-1").toBlocking().first(), null);
        MenuFlow.main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab.getView().findViewById(R.id.tab_pending_order).isShown()
                        && texts(tab.getView()).contains("Filter Coffee (2)");
            }
        });
        assertTrue(texts(tab.getView().findViewById(R.id.tab_pending_order)).contains("\u20b9 100"));
        tab.getView().findViewById(R.id.cv_pending_order).performClick();
        MenuCartActivity cart = next(tab.getActivity(), MenuCartActivity.class);
        assertTrue(StandIns.api.requests().contains("POST /api/validate_order/"));
        waitForTexts(cart.findViewById(R.id.order_amount_summary), "Sub Total (2 items)", "\u20b9 100");
    }

    @Test
    public void paidOrdersAreListedWithTheirDetailsAndReordered() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        GoodboxMenuActivity menu = openMenu("9876500102");
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Veg Sandwich", R.id.increment_layout);
        waitForTexts(menu.findViewById(R.id.cart_bar), "3 items", "\u20b9 200");
        menu.findViewById(R.id.cart_bar_parent_1).performClick();
        ActivityController<MenuCartActivity> cart = Robolectric.buildActivity(MenuCartActivity.class, nextIntent(menu)).setup();
        waitForTexts(cart.get().findViewById(R.id.order_amount_summary), "Sub Total (3 items)", "\u20b9 240");
        cart.pause(); // the cart keeps the order

        // paid: the payment step marks the stored order as the payments part does (PaymentAttemptStoreImpl)
        final MenuDbHelper db = MenuDbHelper.getInstance(menu);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orderOfSession(db, "biz-1_9876500102") != null;
            }
        });
        ContentValues paid = new ContentValues();
        paid.put("modeOfPayment", "Cash");
        paid.put("isPending", false);
        db.updateOrder(orderOfSession(db, "biz-1_9876500102"), paid).toBlocking().first();

        final OrderTabFragment tab = hostOrderTab(MenuFlow.main);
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
    }

    private static String orderOfSession(MenuDbHelper db, String sessionId) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT menuOrderId FROM menu_order WHERE sessionId = ? AND orderType IS NOT NULL", new String[]{sessionId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Opens biz-1's chat on its Menu tab, the native menu tab of a NATIVE_MENU business, which shows the order tab. */
    private static OrderTabFragment hostOrderTab(MainActivity main) throws Exception {
        final UserChatMessageActivity chat = Robolectric.buildActivity(UserChatMessageActivity.class,
                BaseUserChatMessageActivity.createChatIntentForUser(main, new PrefManager(main).getAddress(), "biz-1", null,
                        BaseUserChatMessageActivity.Tab.MENU, BaseUserChatMessageActivity.Source.HOME)).setup().get();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                OrderTabFragment tab = Ui.find(chat.getSupportFragmentManager(), OrderTabFragment.class);
                return tab != null && tab.getView() != null;
            }
        });
        return Ui.find(chat.getSupportFragmentManager(), OrderTabFragment.class);
    }
}
