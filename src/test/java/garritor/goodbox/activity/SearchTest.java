package garritor.goodbox.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.fragment.ExploreTabTest;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.fragment.SearchWebViewFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static garritor.goodbox.fragment.ExploreTabTest.pass;
import static garritor.goodbox.fragment.ExploreTabTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search: the search page named by the server's app config is downloaded from the stand-in and is what the search
 * screen shows; the home screen's search icon opens it with an empty query, a trending keyword opens it with that
 * text, and a result tapped in the page opens that business.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.RecordingWebView.class)
public class SearchTest {

    /** Robolectric's WebView, keeping every address loaded (the page's scripts are loaded into it after the page). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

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
    public void searchPageFromTheServerGetsTheQueryAndOpensResults() throws Exception {
        final MainActivity home = Ui.signIn("9812345710");
        Ui.mainPage(home);
        // signing in fetches the config, which caches the search page
        final File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Android/quickordercache");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(cache, "js/searchlatest.js").length() > 0 && page(cache) != null;
            }
        });
        assertTrue(StandIns.api.requests().contains("GET /web/search.html"));

        // the search icon: the downloaded page, told an empty keyword query
        MainFragment main = find(home.getSupportFragmentManager(), MainFragment.class);
        main.getView().findViewById(R.id.ic_search).performClick();
        SearchWebViewFragment search = open(home);
        assertTrue(RecordingWebView.loaded.toString(), RecordingWebView.loaded.contains("file://" + page(cache).getAbsolutePath()));
        assertFalse(RecordingWebView.loaded.toString(), RecordingWebView.loaded.contains("file:///android_asset/QOassets/search.html"));
        assertTrue(FileUtils.readFileToString(page(cache), StandardCharsets.UTF_8).contains("id=\"q\""));
        JSONObject info = userInfo(search.focusWebView());
        assertEquals("KEYWORD", info.getString("queryType"));
        assertEquals("", info.getString("query"));
        // a page that does not load: the page the app ships, which asks the search server for results
        WebView failed = search.focusWebView();
        shadowOf(failed).getWebViewClient().onReceivedError(failed, -1, "", "file://" + page(cache).getAbsolutePath());
        assertEquals("file:///android_asset/QOassets/search.html", RecordingWebView.loaded.get(RecordingWebView.loaded.size() - 1));
        String bundled = IOUtils.toString(home.getAssets().open("QOassets/search.html"), StandardCharsets.UTF_8);
        assertTrue(bundled, bundled.contains("id=\"q\"") && bundled.contains("Android.getUserInfo()") && bundled.contains("info.searchUrl"));
        assertEquals(StandIns.api.url() + "/web/search", info.getString("searchUrl"));

        // a trending keyword on Explore: the same page, told that text
        ((ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.tabs_strip)).getChildAt(0)).getChildAt(1).performClick();
        pass(4000);
        TextView keyword = keyword(find(home.getSupportFragmentManager(), ExploreTabFragment.class).getView(), "Customised Cakes");
        keyword.performClick();
        search = open(home);
        assertEquals("Customised Cakes", userInfo(search.focusWebView()).getString("query"));

        // a result the page lists, tapped, opens that business
        WebView page = search.focusWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gdbx://c/uid/biz-2"));
        pass(2000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserChatMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("biz-2", opened.getStringExtra("targetUserId"));
        assertEquals(BaseUserChatMessageActivity.Source.SEARCH.name(), opened.getStringExtra("source"));
    }

    private static SearchWebViewFragment open(MainActivity home) throws Exception {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        pass(500);
        return find(activity.getSupportFragmentManager(), SearchWebViewFragment.class);
    }

    /** The cached search page (named after the page's address), or null. */
    private static File page(File cache) {
        File[] files = cache.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith("latest.html") && f.getName().contains("websearchhtml") && f.length() > 0) {
                    return f;
                }
            }
        }
        return null;
    }

    private static TextView keyword(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = keyword(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
