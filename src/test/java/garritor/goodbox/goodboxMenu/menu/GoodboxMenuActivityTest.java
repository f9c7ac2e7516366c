package garritor.goodbox.goodboxMenu.menu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering from a business's menu: the menu opens as the app opens it, loads from the API stand-in, and its cart bar follows the units added. */
@RunWith(RobolectricTestRunner.class)
public class GoodboxMenuActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void menuShowsCategoriesAndItems() throws Exception {
        final GoodboxMenuActivity menu = openMenu("9876500001");
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
        assertTrue("the stand-in was asked for the menu", StandIns.api.requests().toString().contains("/api/menu/"));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Coffee", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Snacks", pager.getAdapter().getPageTitle(1).toString());
        assertTrue(texts(menu.findViewById(R.id.tabs)).contains("Snacks"));

        // one page a category, each with its own items
        assertTrue(texts(pager.getChildAt(0)).contains("Filter Coffee"));
        assertFalse(texts(pager.getChildAt(0)).contains("Veg Sandwich"));
        assertTrue(texts(pager.getChildAt(1)).contains("Veg Sandwich"));
        assertFalse(texts(pager.getChildAt(1)).contains("Filter Coffee"));
    }

    /** Signs in, opens biz-1's menu through the app's own intent factory and waits for its first items. */
    static GoodboxMenuActivity openMenu(String phone) throws Exception {
        final MainActivity main = signIn(phone);
        GoodboxMenuActivity.start(main, "biz-1", null, true, "biz-1_session", MenuAnalytics.MenuOpenSource.newOrder, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodboxMenuActivity.class.getName(), intent.getComponent().getClassName());
        final GoodboxMenuActivity menu = Robolectric.buildActivity(GoodboxMenuActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null && texts(pager).contains("Filter Coffee");
            }
        });
        return menu;
    }

    @Test
    public void addingAndRemovingUnitsUpdatesTheCartBar() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp"); // a tall screen, so the rows stay in view as the cart bar shows
        final GoodboxMenuActivity menu = openMenu("9876500002");
        final View cartBar = menu.findViewById(R.id.cart_bar);
        assertFalse(cartBar.isShown());

        tap(menu, "Filter Coffee", R.id.increment_layout);
        waitForCart(cartBar, "1 item", "\u20b9 50");
        tap(menu, "Filter Coffee", R.id.increment_layout);
        waitForCart(cartBar, "2 items", "\u20b9 100");
        tap(menu, "Veg Sandwich", R.id.increment_layout);
        waitForCart(cartBar, "3 items", "\u20b9 200");
        tap(menu, "Filter Coffee", R.id.decrement_layout);
        waitForCart(cartBar, "2 items", "\u20b9 150");
    }

    /** Taps the view with the id in the menu row that shows the item's name. */
    private static void tap(GoodboxMenuActivity menu, String itemName, int id) {
        View row = rowOf(menu.findViewById(R.id.view_pager), itemName);
        assertTrue(itemName + " shows", row != null);
        row.findViewById(id).performClick();
    }

    private static View rowOf(View view, String itemName) {
        if (view.getParent() instanceof android.support.v7.widget.RecyclerView && texts(view).contains(itemName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), itemName);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static void waitForCart(final View cartBar, final String count, final String total) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(cartBar);
                return shown.contains(count) && shown.contains(total);
            }
        });
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
