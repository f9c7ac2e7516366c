package garritor.goodbox.fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.activity.MainActivity;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertFalse;

/** The home chat list shows the businesses the user has conversations with, from the stored messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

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
    public void businessesWithConversationsAreListed() throws Exception {
        final MainActivity activity = Ui.signIn("9876500041");
        ChatStandIn.connect();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(activity) != null;
            }
        });
        settle();
        assertFalse(listed(activity).contains("Bright Smile Dental"));

        // biz-3 writes to the user: the conversation is stored and its business shows in the list
        ChatStandIn.businessChats("biz-3", "Bright Smile Dental", "msg-list-1", "Your appointment is at five");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listed(activity).contains("Bright Smile Dental");
            }
        });

        // the app opened again: the list comes from what is stored
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = listed(again);
                return texts != null && texts.contains("Bright Smile Dental");
            }
        });
    }

    /** The texts the home chat list shows, or null while it is not on screen. */
    private static List<String> listed(MainActivity activity) {
        ConsumerContactListFragment list = find(activity.getSupportFragmentManager(), ConsumerContactListFragment.class);
        if (list == null || list.getView() == null || !list.getView().isShown()) {
            return null;
        }
        return ChatStandIn.shownTexts(list.getView().findViewById(R.id.contact_list_view));
    }
}
