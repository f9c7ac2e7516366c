package garritor.goodbox.goodboxMenu.view.customizationDialog;

import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.UserChatMessageActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitLong;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.tap;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForTexts;
import static garritor.goodbox.goodboxMenu.MenuFlow.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Customising an item: adding a Latte from the chat's menu tab (mandatory options from the menu stand-in) opens the options, their rules hold, the price follows. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationDialogTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void sizeSingleAndMultipleOptionsPriceTheUnitAddedToTheCart() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp");
        final UserChatMessageActivity menu = openMenu("9876500031");
        View cartBar = menu.findViewById(R.id.cart_bar);

        tap(menu.findViewById(R.id.view_pager), "Latte", R.id.increment_layout);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CustomizationDialogFragment d = find(menu.getSupportFragmentManager(), CustomizationDialogFragment.class);
                return d != null && d.getView() != null && texts(d.getView()).contains("Extra Shot");
            }
        });
        settle(); // the tap's menu reloads finish before a person reads the options
        CustomizationDialogFragment dialog = find(menu.getSupportFragmentManager(), CustomizationDialogFragment.class);
        View options = dialog.getView();
        TextView price = (TextView) options.findViewById(R.id.calculation_text);
        assertTrue(texts(options).containsAll(java.util.Arrays.asList("Latte", "Size", "Regular", "Large", "Milk", "Oat", "Extras")));
        assertEquals("the first size is chosen and sets the price", "\u20b9 100", price.getText().toString());

        // a milk must be chosen before the unit is added
        options.findViewById(R.id.ok_button).performClick();
        assertEquals("Please choose a milk", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        choose(options, "Large");
        assertEquals("\u20b9 140", price.getText().toString());
        choose(options, "Oat");
        assertEquals("\u20b9 140 + \u20b9 30 = \u20b9170", price.getText().toString());
        choose(options, "Extra Shot");
        choose(options, "Vanilla");
        assertEquals("\u20b9 140 + \u20b9 65 = \u20b9205", price.getText().toString());
        // at most two extras
        choose(options, "Caramel");
        assertEquals("Choose at most 2 extras", ShadowToast.getTextOfLatestToast());
        assertEquals("\u20b9 140 + \u20b9 65 = \u20b9205", price.getText().toString());
        // a single choice taken again is cleared
        choose(options, "Oat");
        assertEquals("\u20b9 140 + \u20b9 35 = \u20b9175", price.getText().toString());
        choose(options, "Dairy");
        assertFalse(cartBar.isShown());

        options.findViewById(R.id.ok_button).performClick();
        waitForTexts(cartBar, "1 item", "\u20b9 175");
        settle();
        assertFalse(dialog.isAdded());

        // cancelled before its options load, a dialog binds nothing into its released views
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        CustomizationDialogFragment cancelled = CustomizationDialogFragment.newInstance(dialog.menuItemId, -1);
        cancelled.show(menu.getSupportFragmentManager(), "cancelled");
        menu.getSupportFragmentManager().executePendingTransactions();
        cancelled.getView().findViewById(R.id.cancel_button).performClick();
        menu.getSupportFragmentManager().executePendingTransactions();
        settle();
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertEquals(null, crash[0]);
    }

    private static void choose(View options, String name) {
        View row = withText(options, R.id.customization_option_row_parent, name);
        assertTrue(name + " shows", row != null);
        row.performClick();
    }
}
