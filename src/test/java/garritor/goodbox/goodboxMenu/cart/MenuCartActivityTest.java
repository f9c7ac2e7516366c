package garritor.goodbox.goodboxMenu.cart;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.fragment.dialogFragment.TermsConditionDialogFragment;
import garritor.goodbox.activity.UserChatMessageActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.addLatte;
import static garritor.goodbox.goodboxMenu.MenuFlow.childShowing;
import static garritor.goodbox.goodboxMenu.MenuFlow.openCart;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart of biz-1 (menu stand-in: minimum 100, delivery 30, packaging 10, GST 5% on the Latte, terms to accept). */
@RunWith(RobolectricTestRunner.class)
public class MenuCartActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void chargesFollowTheOrderTypeAndTheCartMustMeetMinimumAndTerms() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        StandIns.api.setOpeningHours("biz-1", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis() + 6 * 3600_000L);
        UserChatMessageActivity menu = openMenu("9876500051");
        tap(menu.findViewById(R.id.view_pager), "Filter Coffee", R.id.increment_layout);
        addLatte(menu, "Dairy");
        waitForTexts(menu.findViewById(R.id.cart_bar), "2 items", "\u20b9 150");

        final MenuCartActivity cart = openCart(menu);
        final View amounts = cart.findViewById(R.id.order_amount_summary);
        final View prompt = cart.findViewById(R.id.minimum_order_prompt);
        // home delivery, the first type the business takes
        waitForTexts(amounts, "Sub Total (2 items)", "\u20b9 150", "Delivery Charges", "\u20b9 30", "Packaging Charges", "\u20b9 10", "GST", "\u20b9 5", "\u20b9 195");
        assertTrue(texts(cart.findViewById(R.id.order_summary)).containsAll(java.util.Arrays.asList("Filter Coffee", "Latte")));
        assertFalse(prompt.isShown());

        // the order-type help names the two types the business takes
        cart.findViewById(R.id.order_type_hint_layout).performClick();
        settle();
        OrderTypeHelpDialog help = find(cart.getSupportFragmentManager(), OrderTypeHelpDialog.class);
        assertTrue(texts(help.getView()).containsAll(java.util.Arrays.asList("Home Delivery", "Pick-Up")));
        assertFalse(help.getView().findViewById(R.id.eat_in_layout).isShown());
        help.getView().findViewById(R.id.okay_button_layout).performClick();
        settle();
        assertFalse(help.isAdded());

        // pick-up: no delivery charge
        cart.findViewById(R.id.order_type_item_layout_2).performClick();
        waitForTexts(amounts, "\u20b9 165");
        assertFalse(texts(amounts).contains("Delivery Charges"));

        // back to delivery, and the Latte taken out: below the minimum order
        cart.findViewById(R.id.order_type_item_layout_1).performClick();
        waitForTexts(amounts, "\u20b9 195");
        childShowing(cart.findViewById(R.id.order_summary), R.id.order_summary_list_layout, "Latte").findViewById(R.id.decrement_layout).performClick();
        waitForTexts(amounts, "Sub Total (1 items)", "\u20b9 90");
        assertTrue(prompt.isShown());
        assertEquals("Sorry, minimum order amount is \u20b9 100.0. Your current subtotal is \u20b9 50.0.",
                ((TextView) prompt.findViewById(R.id.min_order_prompt_text)).getText().toString());

        // checking out first asks for the terms
        View checkout = cart.findViewById(R.id.next_cart_layout).findViewById(R.id.next_layout);
        checkout.performClick();
        settle();
        TermsConditionDialogFragment terms = find(cart.getSupportFragmentManager(), TermsConditionDialogFragment.class);
        assertTrue("the terms show", terms != null && texts(terms.getView()).contains("Prices include taxes"));
        terms.getView().findViewById(R.id.btn_terms_accept).performClick();
        settle();

        // terms accepted in the dialog, but the minimum is not met: the cart stays
        checkout.performClick();
        settle();
        assertTrue(cart.findViewById(R.id.cart_scroll_view).isShown());
        assertFalse(cart.findViewById(R.id.time_selector_layout).isShown());

        // a second coffee meets it: checking out asks for the delivery time
        childShowing(cart.findViewById(R.id.order_summary), R.id.order_summary_list_layout, "Filter Coffee").findViewById(R.id.increment_layout).performClick();
        waitForTexts(amounts, "Sub Total (2 items)", "\u20b9 140");
        assertFalse(prompt.isShown());
        checkout.performClick();
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.findViewById(R.id.time_selector_layout).isShown();
            }
        });
        assertEquals("Delivery Time", ((TextView) cart.findViewById(R.id.cart_tool_bar).findViewById(R.id.cart_title)).getText().toString());
        assertEquals("09:00-12:00", ((android.widget.Spinner) cart.findViewById(R.id.spinner)).getSelectedItem());
    }
}
