package garritor.goodbox.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.bill.BusinessManager;

import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4, second half: on a business's profile page the favourite button (the page's gdbxapp "fav" link) adds the
 * business to Home after the person confirms, and a second tap removes it; each change reaches the chat server
 * (favourites list) and the business is stored as (no longer) a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessProfileFavouriteTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ChatStandIn.start();
    }

    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    @Test
    public void favouriteTogglesAndIsSent() throws Exception {
        MainActivity home = Ui.signIn("9812345691");
        ChatStandIn.connect();
        String uid = Ui.credentials().getUserId();
        final BusinessProfileViewActivity profile = Robolectric.buildActivity(BusinessProfileViewActivity.class,
                BusinessProfileViewActivity.createIntent(home, "biz-6")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.business != null && BusinessManager.getInstance(profile).findBusinessByUserId("biz-6") != null;
            }
        });
        Ui.settle();
        final WebView page = profile.mWebView;
        String favLink = "gdbxapp://c?act=fav&uid=biz-6";

        // add to Home
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, favLink));
        confirm("Do you want to add Stadium Snacks to your Home?");
        JSONObject fav = new JSONObject(Screens.lastOn("system/" + uid + "/in/fav", "biz-6"));
        assertEquals("biz-6", fav.getJSONArray("fav").getString(0));
        waitFor(storedAsFavourite(profile, true));

        // tap again: remove
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, favLink));
        confirm("Are you sure you want to remove Stadium Snacks from your Home?");
        waitFor(storedAsFavourite(profile, false));
        fav = new JSONObject(Screens.lastOn("system/" + uid + "/in/fav", "\"fav\":[]"));
        assertEquals(0, fav.getJSONArray("fav").length());
        assertFalse(profile.isFinishing());
    }

    /** Waits for the confirmation dialog with the message and taps YES. */
    private static void confirm(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.contentEquals(shadowOf(d).getMessage());
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    /** The stored business is (or is not) a favourite. */
    private static Callable<Boolean> storedAsFavourite(final BusinessProfileViewActivity profile, final boolean favourite) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BusinessManager.getInstance(profile).observeBusinessByUserId("biz-6").toBlocking().first().isFavourite() == favourite;
            }
        };
    }
}
