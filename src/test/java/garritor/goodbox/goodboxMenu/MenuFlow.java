package garritor.goodbox.goodboxMenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The menu tests' common steps: sign in, open biz-1's menu as the app opens it, tap rows, read what shows. */
public final class MenuFlow {

    private MenuFlow() {
    }

    /** The launcher the last openMenu signed in on, and the last chat's controller (to pause it as a person leaving). */
    public static MainActivity main;
    public static org.robolectric.android.controller.ActivityController<UserChatMessageActivity> menuController;

    /**
     * Signs in, opens biz-1's chat on its Menu tab as the home screen does (a NATIVE_MENU business with no orders yet
     * shows its menu there) and waits for the menu's first items.
     */
    public static UserChatMessageActivity openMenu(String phone) throws Exception {
        freshMenuStore();
        main = signIn(phone);
        final UserChatMessageActivity chat = openMenuTab("biz-1");
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) chat.findViewById(R.id.view_pager);
                return pager != null && pager.getAdapter() != null && texts(pager).contains("Filter Coffee");
            }
        });
        return chat;
    }

    /** From the signed-in home screen, opens the business's chat on its Menu tab. */
    public static UserChatMessageActivity openMenuTab(String businessId) {
        menuController = Robolectric.buildActivity(UserChatMessageActivity.class, 
                ChatStandIn.chatIntent(businessId, BaseUserChatMessageActivity.Tab.MENU)).setup();
        return menuController.get();
    }

    /**
     * Signs in, fetches the business as a link to it does and opens its chat on the Menu tab, which for a business
     * with outlets (or with finished orders) is the order tab.
     */
    public static garritor.goodbox.goodboxMenu.order.fragment.OrderTabFragment openOrderTab(String phone, String businessId) throws Exception {
        freshMenuStore();
        main = signIn(phone);
        garritor.goodbox.api.GoodBoxApi.getBusiness(main, businessId).toBlocking().first();
        return waitForFragment(openMenuTab(businessId), garritor.goodbox.goodboxMenu.order.fragment.OrderTabFragment.class);
    }

    /** Taps the row with the text in the list dialog on screen. */
    public static void pick(final String text) throws Exception {
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && rowOf(d.getWindow().getDecorView(), text) != null) {
                        rowOf(d.getWindow().getDecorView(), text).performClick();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits until the activity's fragments hold a shown fragment of the type, and returns it. */
    public static <T extends android.support.v4.app.Fragment> T waitForFragment(final android.support.v4.app.FragmentActivity activity, final Class<T> type) throws Exception {
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                T fragment = garritor.goodbox.Ui.find(activity.getSupportFragmentManager(), type);
                return fragment != null && fragment.getView() != null;
            }
        });
        return garritor.goodbox.Ui.find(activity.getSupportFragmentManager(), type);
    }

    /**
     * As at a process start: the menu store (a static MenuDbHelper that outlives each test's application) is made
     * afresh, so no earlier test's pages, subscribers or cart reach this one.
     */
    public static void freshMenuStore() throws Exception {
        java.lang.reflect.Field instance = garritor.goodbox.goodboxMenu.database.MenuDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for the activity to start the next activity, checks its class and builds it from the intent. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent(final Activity from) throws Exception {
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the view with the id in the list row that shows the text, once the row shows. */
    public static void tap(final View root, final String rowText, int id) throws Exception {
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scrollTo(root, rowText);
                return rowOf(root, rowText) != null;
            }
        });
        rowOf(root, rowText).findViewById(id).performClick();
        garritor.goodbox.Ui.settle(); // the menu's reloads after a tap run before the next tap, as a person waits to see it
    }

    /** Scrolls the lists under the view, as a person would, until a row shows the text. */
    public static void scrollTo(View root, String rowText) {
        for (android.support.v7.widget.RecyclerView list : lists(root, new ArrayList<android.support.v7.widget.RecyclerView>())) {
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount() && rowOf(root, rowText) == null; p++) {
                list.scrollToPosition(p);
                garritor.goodbox.Ui.idle();
            }
        }
    }

    private static List<android.support.v7.widget.RecyclerView> lists(View view, List<android.support.v7.widget.RecyclerView> out) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.isShown()) out.add((android.support.v7.widget.RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The list row (a RecyclerView's child) that shows the text. */
    public static View rowOf(View view, String text) {
        if (view.getParent() instanceof android.support.v7.widget.RecyclerView && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /** The shown view with the id whose shown texts include the text. */
    public static View withText(View view, int id, String text) {
        if (view.getId() == id && view.isShown() && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The direct child of the container (by id under root) that shows the text. */
    public static View childShowing(View root, int containerId, String text) {
        ViewGroup container = (ViewGroup) root.findViewById(containerId);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (texts(container.getChildAt(i)).contains(text)) return container.getChildAt(i);
        }
        throw new AssertionError(text + " does not show in " + texts(container));
    }

    /** Adds a Latte from the menu with the options it opens with and the ones named (Dairy: one unit, Rs 100, 5% GST). */
    public static void addLatte(final android.support.v4.app.FragmentActivity menu, final String... options) throws Exception {
        tap(menu.findViewById(R.id.view_pager), "Latte", R.id.increment_layout);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.support.v4.app.Fragment f = garritor.goodbox.Ui.find(menu.getSupportFragmentManager(),
                        garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment.class);
                if (f == null || f.getView() == null || !texts(f.getView()).contains("Dairy")) return false;
                for (String option : options) withText(f.getView(), R.id.customization_option_row_parent, option).performClick();
                f.getView().findViewById(R.id.ok_button).performClick();
                return true;
            }
        });
    }

    /** Taps the menu's cart bar and returns the cart screen it opens. */
    public static garritor.goodbox.goodboxMenu.cart.MenuCartActivity openCart(Activity menu) throws Exception {
        menu.findViewById(R.id.cart_bar_parent_1).performClick();
        return next(menu, garritor.goodbox.goodboxMenu.cart.MenuCartActivity.class);
    }

    /** From the start to the delivery address screen: signs in and checks out two Filter Coffees (Rs 100, the minimum). */
    public static garritor.goodbox.goodboxMenu.address.activity.AddressActivity checkoutToAddress(String phone, String instructions) throws Exception {
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis() + 6 * 3600_000L);
        UserChatMessageActivity menu = openMenu(phone);
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        return checkoutToAddress(menu, 2, instructions);
    }

    /**
     * Once biz-1's cart bar (its menu opened while open) shows the units added: opens the cart, types the special instructions,
     * accepts the terms, checks out, picks the second delivery slot and goes on to the delivery address screen.
     */
    public static garritor.goodbox.goodboxMenu.address.activity.AddressActivity checkoutToAddress(UserChatMessageActivity menu, int units, String instructions) throws Exception {
        waitForTexts(menu.findViewById(R.id.cart_bar), units + " items");
        final garritor.goodbox.goodboxMenu.cart.MenuCartActivity cart = openCart(menu);
        waitForTexts(cart.findViewById(R.id.order_amount_summary), "Sub Total (" + units + " items)");
        ((TextView) cart.findViewById(R.id.special_instructions_edit_text)).setText(instructions);
        cart.findViewById(R.id.terms_checkbox).performClick();
        cart.findViewById(R.id.next_cart_layout).findViewById(R.id.next_layout).performClick();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.time_selector_layout).isShown();
            }
        });
        ((android.widget.Spinner) cart.findViewById(R.id.spinner)).setSelection(1);
        cart.findViewById(R.id.next_time_layout).findViewById(R.id.next_layout).performClick();
        return next(cart, garritor.goodbox.goodboxMenu.address.activity.AddressActivity.class);
    }

    /**
     * Adds (or, with rowTag, edits) an address from the address list through the add-address screen: picks the
     * locality among the business's service areas, types building and label, saves, and hands the result back.
     */
    public static void saveAddress(garritor.goodbox.goodboxMenu.address.activity.AddressActivity list, String rowTag,
                                   String locality, String building, String tag) throws Exception {
        if (rowTag == null) {
            list.findViewById(R.id.tv_add_address).performClick();
        } else {
            withText(list.findViewById(R.id.rv_deliverable), R.id.ll_base_address, rowTag).findViewById(R.id.btn_edit).performClick();
        }
        Intent intent = nextIntent(list);
        garritor.goodbox.goodboxMenu.address.activity.AddAddressActivity add =
                Robolectric.buildActivity(garritor.goodbox.goodboxMenu.address.activity.AddAddressActivity.class, intent).setup().get();
        if (locality != null) {
            add.findViewById(R.id.add_address_locality).findViewById(R.id.empty_view_ll).performClick();
            android.widget.AutoCompleteTextView search = (android.widget.AutoCompleteTextView) add.findViewById(R.id.add_address_locality_search);
            android.widget.ListView dropDown = new android.widget.ListView(add);
            dropDown.setAdapter(search.getAdapter());
            int i = 0;
            while (!locality.equals(String.valueOf(search.getAdapter().getItem(i)))) i++;
            search.getOnItemClickListener().onItemClick(dropDown, null, i, i); // the suggestion tapped
        }
        ((TextView) add.findViewById(R.id.add_address_building)).setText(building);
        ((TextView) add.findViewById(R.id.add_address_tag)).setText(tag);
        add.findViewById(R.id.add_address_save).performClick();
        final garritor.goodbox.goodboxMenu.address.activity.AddAddressActivity saving = add;
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saving.isFinishing();
            }
        });
        shadowOf(list).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitForTexts(list.findViewById(R.id.rv_deliverable), building);
    }

    /** Runs the main looper until the condition holds, failing after 60 seconds (the menu's loads are slow on a busy machine). */
    public static void waitLong(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            garritor.goodbox.Ui.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        org.junit.Assert.fail("timed out");
    }

    /** Waits until every text shows under the view. */
    public static void waitForTexts(final View view, final String... wanted) throws Exception {
        try {
            waitFor(view, wanted);
        } catch (AssertionError e) {
            throw new AssertionError(java.util.Arrays.toString(wanted) + " did not show in " + texts(view));
        }
    }

    private static void waitFor(final View view, final String... wanted) throws Exception {
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = texts(view);
                for (String w : wanted) {
                    if (!shown.contains(w)) return false;
                }
                return true;
            }
        });
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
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
