package garritor.goodbox.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.ConsumerPaymentHistoryActivity;
import garritor.goodbox.activity.ConsumerProfileViewActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.SettingsActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.activity.WalletManagementActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's drawer: the menu button opens it with its header on top; each item closes it and leads to its screen. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerTest {

    private static final String PHONE = "9812345680";

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void drawerItemsLeadToTheirScreens() throws Exception {
        final MainActivity home = Ui.signIn(PHONE);
        MainFragment main = Ui.mainPage(home);
        DrawerLayout drawer = (DrawerLayout) main.getView().findViewById(R.id.drawer_layout);
        RecyclerView items = (RecyclerView) main.getView().findViewById(R.id.nav_recycler_view);

        open(main, drawer);
        assertTrue("the header comes first", items.getChildAt(0).findViewById(R.id.business_icon).isShown());
        String[] names = {"Home", "Explore", "Profile", "Purchase history", "Wallet / UPI", "Help", "Settings"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) items.getChildAt(i + 1).findViewById(R.id.nav_item_text)).getText().toString());
        }

        // Explore and Home move the tabs, and the drawer closes
        tap(items, drawer, 1);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, main.getCurrentTab());
        open(main, drawer);
        tap(items, drawer, 0);
        assertEquals(0, main.getCurrentTab());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Profile shows the signed-in user's number
        open(main, drawer);
        Intent next = tap(items, drawer, 2);
        assertEquals(ConsumerProfileViewActivity.class.getName(), next.getComponent().getClassName());
        ConsumerProfileViewActivity profile = Robolectric.buildActivity(ConsumerProfileViewActivity.class, next).setup().get();
        assertTrue(text(profile.getWindow().getDecorView()), text(profile.getWindow().getDecorView()).contains(PHONE));

        open(main, drawer);
        assertEquals(ConsumerPaymentHistoryActivity.class.getName(), tap(items, drawer, 3).getComponent().getClassName());
        open(main, drawer);
        assertEquals(WalletManagementActivity.class.getName(), tap(items, drawer, 4).getComponent().getClassName());

        // Help opens the help link of the config fetched at sign-in: the cafe's chat
        open(main, drawer);
        final Intent[] help = {tap(items, drawer, 5)};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return help[0] != null || (help[0] = shadowOf(home).getNextStartedActivity()) != null;
            }
        });
        assertEquals(UserChatMessageActivity.class.getName(), help[0].getComponent().getClassName());
        assertEquals("biz-1", help[0].getStringExtra("targetUserId"));

        open(main, drawer);
        assertEquals(SettingsActivity.class.getName(), tap(items, drawer, 6).getComponent().getClassName());
    }

    private static void open(MainFragment main, final DrawerLayout drawer) throws Exception {
        main.getView().findViewById(R.id.nav_button_layout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                frame(drawer);
                return drawer.isDrawerOpen(GravityCompat.START);
            }
        });
    }

    /** Taps the drawer's item (0 = first item under the header); returns the screen it started, if any. */
    private static Intent tap(RecyclerView items, final DrawerLayout drawer, int item) throws Exception {
        items.getChildAt(item + 1).findViewById(R.id.nav_item_layout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                frame(drawer);
                return !drawer.isDrawerOpen(GravityCompat.START) && !drawer.isDrawerVisible(GravityCompat.START);
            }
        });
        return shadowOf((MainActivity) items.getContext()).getNextStartedActivity();
    }

    /** 100 ms pass and the screen is drawn: the drawer's slide moves on as it does frame by frame. */
    private static void frame(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
