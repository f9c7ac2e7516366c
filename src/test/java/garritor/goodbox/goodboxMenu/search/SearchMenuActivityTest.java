package garritor.goodbox.goodboxMenu.search;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a business's menu: opened from the menu screen's search action, results come from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchMenuActivityTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void searchShowsMatchingItemsAndAnEmptyQueryClearsThem() throws Exception {
        RuntimeEnvironment.setQualifiers("+h1400dp"); // a tall screen, so both result rows stay in view
        final SearchMenuActivity search = openSearch("9876500011");
        final View results = search.findViewById(R.id.search_result);
        EditText query = (EditText) search.findViewById(R.id.search_edit_text);

        query.setText("sandwich");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(results).contains("Veg Sandwich");
            }
        });
        assertTrue(texts(results).contains("Chicken Sandwich"));
        assertFalse(texts(results).contains("Filter Coffee"));
        assertFalse(search.findViewById(R.id.no_results).isShown());
        assertTrue(StandIns.api.requests().contains("POST /api/search_menu/"));

        // an empty query asks the stand-in nothing and clears the results
        int asked = searchRequests();
        query.setText("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(results).contains("Veg Sandwich");
            }
        });
        settle();
        assertEquals(asked, searchRequests());
        assertFalse(search.findViewById(R.id.no_results).isShown());
    }

    /** Signs in, opens biz-1's menu as the app does, waits for it to load and taps its toolbar's search action. */
    private static SearchMenuActivity openSearch(String phone) throws Exception {
        final MainActivity main = signIn(phone);
        GoodboxMenuActivity.start(main, "biz-1", null, true, "biz-1_session", MenuAnalytics.MenuOpenSource.newOrder, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        final GoodboxMenuActivity menu = Robolectric.buildActivity(GoodboxMenuActivity.class, intent).setup().get();
        final Toolbar toolbar = (Toolbar) menu.findViewById(R.id.toolbar);
        // the search action does nothing until the business has loaded, so tap until it opens the search
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                toolbar.getMenu().performIdentifierAction(R.id.search, 0);
                return shadowOf(menu).peekNextStartedActivity() != null;
            }
        });
        Intent searchIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(SearchMenuActivity.class.getName(), searchIntent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchMenuActivity.class, searchIntent).setup().get();
    }

    private static int searchRequests() {
        int n = 0;
        for (String r : StandIns.api.requests()) {
            if (r.equals("POST /api/search_menu/")) n++;
        }
        return n;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
