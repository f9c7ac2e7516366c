package garritor.goodbox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.fragment.ConsumerContactListFragment;
import garritor.goodbox.fragment.ExploreTabTest;
import garritor.goodbox.fragment.SearchWebViewFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static garritor.goodbox.fragment.ExploreTabTest.pass;
import static garritor.goodbox.fragment.ExploreTabTest.recyclers;
import static garritor.goodbox.fragment.ExploreTabTest.text;
import static garritor.goodbox.fragment.ExploreTabTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A business group's link opens the group's list; leaving it, the user adds the group to Home, where it shows as
 * one tile; the tile opens the group's screen, which lists the group's businesses.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessGroupTest {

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
    public void groupLinkAddedToHomeListsItsBusinesses() throws Exception {
        final MainActivity home = Ui.signIn("9812345700");
        Ui.mainPage(home);

        // the group's link opens its list, and the list's page is told which group to show
        Robolectric.buildActivity(ConsumerDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gdbx://c/gid/grp-2?t=Health%20and%20Books"))).setup();
        pass(1000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), opened.getComponent().getClassName());
        BrandsListActivity list = Robolectric.buildActivity(BrandsListActivity.class, opened).setup().get();
        pass(1000);
        assertTrue(text(list.getWindow().getDecorView()).contains("Health and Books"));
        JSONObject info = userInfo(find(list.getSupportFragmentManager(), SearchWebViewFragment.class).focusWebView());
        assertEquals("grp-2", info.getString("query"));
        assertEquals("BUSINESSGROUP", info.getString("queryType"));

        // leaving it, the user adds the group to Home
        list.onBackPressed();
        pass(1000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Health and Books to Home?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(2000);
        assertTrue(StandIns.api.requests().contains("POST /api/get_business_group_details/"));

        // back on Home, the group is one tile
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pass(100);
                return text(find(home.getSupportFragmentManager(), ConsumerContactListFragment.class).getView()).contains("Health and Books");
            }
        });
        View grid = find(home.getSupportFragmentManager(), ConsumerContactListFragment.class).getView();
        assertFalse(text(grid), text(grid).contains("City Books"));
        View tile = null;
        for (RecyclerView tiles : recyclers(grid)) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (text(tiles.getChildAt(i)).contains("Health and Books")) {
                    tile = tiles.getChildAt(i);
                }
            }
        }
        assertNotNull(text(grid), tile);

        // the tile opens the group's screen, which lists its businesses
        shadowOf(home).clearNextStartedActivities();
        tile.findViewById(R.id.parent_layout).performClick();
        pass(1000);
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessGroupActivity.class.getName(), group.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(BusinessGroupActivity.class, group).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pass(100);
                String shown = text(screen.getWindow().getDecorView());
                return shown.contains("Bright Smile Dental") && shown.contains("City Books");
            }
        });
        assertTrue(text(screen.getWindow().getDecorView()).contains("Health and Books"));
    }
}
