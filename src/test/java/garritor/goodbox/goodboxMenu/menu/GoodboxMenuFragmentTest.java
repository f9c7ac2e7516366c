package garritor.goodbox.goodboxMenu.menu;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.UserChatMessageActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.rowOf;
import static garritor.goodbox.goodboxMenu.MenuFlow.scrollTo;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ordering from a business's menu: the chat's Menu tab shows the menu loaded from the API stand-in, a page a category,
 * each category's items a page at a time as the person scrolls; its cart bar follows the units added.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodboxMenuFragmentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void menuShowsCategoriesAndPagesOfItems() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        StandIns.api.setMenuPageSize(2);
        try {
            UserChatMessageActivity menu = openMenu("9876500001");
            ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
            assertTrue("the stand-in was asked for the menu", StandIns.api.requests().contains("POST /api/menu/"));
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("Coffee", pager.getAdapter().getPageTitle(0).toString());
            assertEquals("Snacks", pager.getAdapter().getPageTitle(1).toString());
            assertTrue(texts(menu.findViewById(R.id.tabs)).contains("Snacks"));

            // one page a category, each with its own items; the first two of Coffee's four come with the menu
            View coffee = pager.getChildAt(0);
            assertTrue(texts(coffee).containsAll(java.util.Arrays.asList("Filter Coffee", "Cappuccino")));
            assertFalse(texts(coffee).contains("Cold Coffee"));
            assertFalse(texts(coffee).contains("Veg Sandwich"));
            assertTrue(texts(pager.getChildAt(1)).contains("Veg Sandwich"));
            assertFalse(texts(pager.getChildAt(1)).contains("Filter Coffee"));

            // scrolling to the end of the list asks for the next page
            scrollTo(coffee, "Cold Coffee");
            waitForTexts(coffee, "Cold Coffee", "Latte");
            assertTrue(StandIns.api.requests().contains("POST /api/menu_items/"));

            // Snacks' sort keys run 4, 5, 6, 8, 9: each page goes on after the highest sort key the app holds
            final View snacks = pager.getChildAt(1);
            for (final String snack : new String[]{"Veg Sandwich", "Chicken Sandwich", "Blueberry Muffin", "Breakfast Platter", "Midnight Brownie"}) {
                waitLong(new java.util.concurrent.Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        scrollTo(snacks, snack);
                        return rowOf(snacks, snack) != null;
                    }
                });
            }
        } finally {
            StandIns.api.setMenuPageSize(10);
        }
    }

    @Test
    public void addingAndRemovingUnitsUpdatesTheCartBar() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp"); // a tall screen, so the rows stay in view as the cart bar shows
        UserChatMessageActivity menu = openMenu("9876500002");
        View cartBar = menu.findViewById(R.id.cart_bar);
        View pager = menu.findViewById(R.id.view_pager);
        assertFalse(cartBar.isShown());

        tap(pager, "Filter Coffee", R.id.increment_layout);
        waitForTexts(cartBar, "1 item", "\u20b9 50");
        tap(pager, "Filter Coffee", R.id.increment_layout);
        waitForTexts(cartBar, "2 items", "\u20b9 100");
        tap(pager, "Veg Sandwich", R.id.increment_layout);
        waitForTexts(cartBar, "3 items", "\u20b9 200");
        tap(pager, "Filter Coffee", R.id.decrement_layout);
        waitForTexts(cartBar, "2 items", "\u20b9 150");
    }
}
