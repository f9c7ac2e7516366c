package garritor.goodbox.goodboxMenu.search;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.goodboxMenu.api.NativeMenuApi;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.Ui.waitFor;
import static garritor.goodbox.goodboxMenu.MenuFlow.next;
import static garritor.goodbox.goodboxMenu.MenuFlow.openMenu;
import static garritor.goodbox.goodboxMenu.MenuFlow.texts;
import static garritor.goodbox.goodboxMenu.MenuFlow.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a business's menu: opened from the search action of the chat's menu tab, results come from the API stand-in. */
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

        // a search that fails while the server is unreachable is sent again by the error card's refresh
        String server = AppConfig2.apiUrl;
        AppConfig2.apiUrl = "http://127.0.0.1:1";
        NativeMenuApi.resetService();
        query.setText("coffee");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.findViewById(R.id.menu_error_layout).isShown();
            }
        });
        AppConfig2.apiUrl = server;
        NativeMenuApi.resetService();
        search.findViewById(R.id.error_refresh_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(results).contains("Filter Coffee");
            }
        });
    }

    /** Signs in, opens biz-1's chat on its Menu tab, waits for the menu to load and taps its toolbar's search action. */
    private static SearchMenuActivity openSearch(String phone) throws Exception {
        final UserChatMessageActivity chat = openMenu(phone);
        final Toolbar toolbar = (Toolbar) waitForFragment(chat, GoodboxMenuFragment.class).getView().findViewById(R.id.toolbar);
        // the search action does nothing until the business has loaded, so tap until it opens the search
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                toolbar.getMenu().performIdentifierAction(R.id.search, 0);
                return shadowOf(chat).peekNextStartedActivity() != null;
            }
        });
        return next(chat, SearchMenuActivity.class);
    }

    private static int searchRequests() {
        int n = 0;
        for (String r : StandIns.api.requests()) {
            if (r.equals("POST /api/search_menu/")) n++;
        }
        return n;
    }
}
