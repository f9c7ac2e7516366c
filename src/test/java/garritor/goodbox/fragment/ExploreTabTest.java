package garritor.goodbox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.ExploreCategoryActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.model.Business;
import garritor.goodbox.view.BrandsHorizontalListLayout;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Explore tab, once the user picks a place with the location chooser, loads that city's rows from the API
 * stand-in (trending keywords, recommended businesses, brands, categories); a brand tile opens the brand or the
 * business it names; the brands row's "View more" opens the
 * brands list; a category tile opens the category screen on that category's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTabTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void exploreLoadsForThePickedPlaceAndOpensACategory() throws Exception {
        final MainActivity home = Ui.signIn("9812345690");
        MainFragment main = Ui.mainPage(home);
        ((ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.tabs_strip)).getChildAt(0)).getChildAt(1).performClick();
        final ExploreTabFragment explore = find(home.getSupportFragmentManager(), ExploreTabFragment.class);
        pass(4000);

        // the user picks Indiranagar, Bengaluru in the location chooser
        explore.getView().findViewById(R.id.btn_enter_location).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        LocationResult place = new LocationResult("loc-1", "Indiranagar, Bengaluru", null, null, "Indiranagar", "Bengaluru",
                new LatLng(12.9784, 77.6408), false, false, false);
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("locationChooserResult", place));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                pass(100);
                return text(explore.getView()).contains("RECOMMENDED NEAR YOU");
            }
        });
        assertTrue(StandIns.api.requests().contains("POST /appview/layouts/json"));
        pass(1000);
        String shown = text(explore.getView());
        for (String expected : new String[]{"TRENDING", "coffee", "dentist", "Summer King Cafe", "Green Leaf Grocers",
                "Bright Smile Dental", "BRANDS", "Koramangala Food", "Groceries", "Bill Pay"}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }

        // the brands row's "View more" opens the brands list, its page told to list brands
        View brandsRow = null;
        for (RecyclerView row : recyclers(explore.getView())) {
            if (row.getParent().getParent() instanceof BrandsHorizontalListLayout) {
                brandsRow = (View) row.getParent().getParent();
            }
        }
        // a brand tile opens the brand's list, a business tile the business's chat
        RecyclerView tiles = recyclers(brandsRow).get(0);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (text(tiles.getChildAt(i)).contains("Koramangala Food")) tiles.getChildAt(i).findViewById(R.id.ll_base_item).performClick();
        }
        Intent brand = shadowOf(home).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("koramangalafood", brand.getStringExtra("query"));
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (text(tiles.getChildAt(i)).contains("Summer King Cafe")) tiles.getChildAt(i).findViewById(R.id.ll_base_item).performClick();
        }
        final Intent[] chat = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(home).getNextStartedActivity();
                if (next != null && next.hasExtra("TARGET_BUSINESS")) {
                    chat[0] = next;
                }
                return chat[0] != null;
            }
        });
        assertEquals("biz-1", ((Business) chat[0].getParcelableExtra("TARGET_BUSINESS")).getSupplierLoggedInId());

        brandsRow.findViewById(R.id.ll_view_more).performClick();
        Intent brands = shadowOf(home).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), brands.getComponent().getClassName());
        BrandsListActivity brandList = Robolectric.buildActivity(BrandsListActivity.class, brands).setup().get();
        pass(500);
        JSONObject brandsInfo = userInfo(find(brandList.getSupportFragmentManager(), SearchWebViewFragment.class).focusWebView());
        assertEquals("BRAND", brandsInfo.getString("queryType"));
        assertTrue(brandsInfo.getBoolean("viewMore"));

        // the Groceries tile opens the category screen on the grocery page
        View groceries = null;
        for (RecyclerView grid : recyclers(explore.getView())) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (text(grid.getChildAt(i)).contains("Groceries")) {
                    groceries = grid.getChildAt(i);
                }
            }
        }
        assertNotNull(shown, groceries);
        groceries.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ExploreCategoryActivity.class.getName(), opened.getComponent().getClassName());
        ExploreCategoryActivity category = Robolectric.buildActivity(ExploreCategoryActivity.class, opened).setup().get();
        pass(500);
        assertEquals(1, ((ViewPager) category.findViewById(R.id.view_pager)).getCurrentItem());
        SearchWebViewFragment page = (SearchWebViewFragment) category.getSupportFragmentManager().getFragments().get(0);
        for (android.support.v4.app.Fragment f : category.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchWebViewFragment && f.getUserVisibleHint()) {
                page = (SearchWebViewFragment) f;
            }
        }
        // the page is told what to list: the grocery category at the picked place
        JSONObject info = userInfo(page.focusWebView());
        assertEquals("grocery", info.getString("query"));
        assertEquals("CATEGORY", info.getString("queryType"));
        assertEquals("Groceries", info.getString("tabTitle"));
        assertNotNull(shadowOf(page.focusWebView()).getLastLoadedUrl());

        // the page's back button closes the category screen
        Object bridge = shadowOf(page.focusWebView()).getJavascriptInterface("Android");
        Method backPress = bridge.getClass().getMethod("backPress");
        backPress.setAccessible(true);
        backPress.invoke(bridge);
        pass(500);
        assertTrue(category.isFinishing());
    }

    /**
     * As if the app's process started afresh for the test: the stores kept in static fields (made with an earlier
     * test's app) are dropped, and so is the deep-link handler holding an earlier screen.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        StandIns.freshProcess();
    }

    public static JSONObject userInfo(WebView webView) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        Method getUserInfo = bridge.getClass().getMethod("getUserInfo");
        getUserInfo.setAccessible(true);
        return new JSONObject((String) getUserInfo.invoke(bridge));
    }

    /** Lets ms of app time pass on the main looper (delayed work runs), with the background threads running too. */
    public static void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static java.util.List<RecyclerView> recyclers(View view) {
        java.util.List<RecyclerView> all = new java.util.ArrayList<>();
        if (view instanceof RecyclerView) {
            all.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(recyclers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    public static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
