package garritor.goodbox.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.MainActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** After sign-in the home screen shows its tabs; tapping a tab shows that tab's page, and back again. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void homeShowsAndTabsSwitch() throws Exception {
        final MainActivity activity = Ui.signIn("9812345670");
        MainFragment main = Ui.mainPage(activity);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.tabs_strip)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals(0, main.getCurrentTab());
        assertTrue(shown(main, 0));

        strip.getChildAt(1).performClick();
        settle();
        assertEquals(1, main.getCurrentTab());
        assertTrue(strip.getChildAt(1).isSelected());
        assertTrue("the explore page shows", shown(main, 1));
        assertTrue(main.getPagerAdapter().getSecondFragment() instanceof ExploreTabFragment);

        strip.getChildAt(0).performClick();
        settle();
        assertEquals(0, main.getCurrentTab());
        assertFalse(strip.getChildAt(1).isSelected());
        assertTrue("the home page shows", shown(main, 0));
    }

    /**
     * A start intent for another tab (a deep link's, fromBack) reaching the running home screen opens that tab once;
     * leaving and coming back keeps the tab the person then chose.
     */
    @Test
    public void newStartIntentOpensItsTabOnce() throws Exception {
        Ui.signIn("9812345670");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, Ui.mainPage(home.get()).getCurrentTab());

        home.newIntent(MainActivity.createIntent(home.get(), true, 1));
        settle();
        MainFragment main = Ui.mainPage(home.get());
        assertEquals("the requested tab shows", 1, main.getCurrentTab());

        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.tabs_strip)).getChildAt(0);
        strip.getChildAt(0).performClick();
        home.pause().stop().restart().start().resume();
        settle();
        assertSame("the home tabs stay", main, Ui.mainPage(home.get()));
        assertEquals(0, main.getCurrentTab());
    }

    /** Whether the pager's page at position is the current one and its view is on screen. */
    private static boolean shown(MainFragment main, int position) {
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            boolean wanted = position == 0 ? page instanceof ConsumerContactListFragment : page instanceof ExploreTabFragment;
            if (wanted) {
                return page.getUserVisibleHint() && page.getView() != null && page.getView().isShown();
            }
        }
        return false;
    }
}
