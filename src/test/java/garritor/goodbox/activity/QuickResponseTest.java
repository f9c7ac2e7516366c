package garritor.goodbox.activity;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.fragment.dialogFragment.AddTemplateFragment;
import garritor.goodbox.fragment.dialogFragment.ChatTemplateFragment;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.idle;
import static garritor.goodbox.Ui.signIn;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Quick responses in a business's chat: the server's show in the open list; a template added there is picked into the input, sent from it and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QuickResponseTest {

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
    public void templateAddedInChatIsPickedIntoTheInputAndSent() throws Exception {
        signIn("9876500121");
        ChatStandIn.connect();
        Context app = RuntimeEnvironment.getApplication();
        final ChatPaymentFragment chat = ChatStandIn.openChat("biz-1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.getView().findViewById(R.id.input_button_alt).getVisibility() == View.VISIBLE;
            }
        });
        final EditText input = (EditText) chat.getView().findViewById(R.id.chat_entry_text);

        // the button beside the empty input opens the quick responses; + adds one
        chat.getView().findViewById(R.id.input_button_alt).performClick();
        idle();
        final ChatTemplateFragment templates = find(chat.getActivity().getSupportFragmentManager(), ChatTemplateFragment.class);
        final ListView list = (ListView) templates.getView().findViewById(R.id.template_list);
        // the open list fills with the server's quick responses
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "Is this available?") >= 0;
            }
        });
        templates.getView().findViewById(R.id.add_template_button).performClick();
        idle();
        AddTemplateFragment add = find(chat.getActivity().getSupportFragmentManager(), AddTemplateFragment.class);
        ((EditText) add.getView().findViewById(R.id.type_template_bar)).setText("Two cold coffees, please");
        add.getView().findViewById(R.id.okButton).performClick();

        // it is listed; picking it closes the list and puts it in the input
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "Two cold coffees, please") >= 0;
            }
        });
        int at = position(list, "Two cold coffees, please");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        idle();
        assertEquals("Two cold coffees, please", input.getText().toString());
        assertNull("the list is closed", find(chat.getActivity().getSupportFragmentManager(), ChatTemplateFragment.class));

        chat.getView().findViewById(R.id.input_button).performClick();
        final String topic = "chats/biz-1/" + credentials().getUserId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatStandIn.published.containsKey(topic);
            }
        });
        assertEquals("Two cold coffees, please", new JSONObject(ChatStandIn.published.get(topic).get(0)).getString("message"));

        // an hour on, opening the quick responses again uploads the new template
        new PrefManager(app).putLong("quickResponseTimestamp", System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS - 1);
        chat.getView().findViewById(R.id.input_button_alt).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIns.api.requests().contains("POST /api/quick_response/");
            }
        });
    }

    @Test
    public void longPressDeleteRemovesThePressedResponse() throws Exception {
        signIn("9876500122");
        ChatStandIn.connect();
        final ChatPaymentFragment chat = ChatStandIn.openChat("biz-1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.getView().findViewById(R.id.input_button_alt).getVisibility() == View.VISIBLE;
            }
        });
        chat.getView().findViewById(R.id.input_button_alt).performClick();
        idle();
        ChatTemplateFragment templates = find(chat.getActivity().getSupportFragmentManager(), ChatTemplateFragment.class);
        final ListView list = (ListView) templates.getView().findViewById(R.id.template_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, "Is this available?") >= 0 && position(list, "Thank you!") >= 0;
            }
        });
        View pressed = list.getAdapter().getView(0, null, list);
        final String first = ChatStandIn.shownTexts(pressed).get(0);
        // the rows are bound top to bottom, as the list lays them out
        final String last = ChatStandIn.shownTexts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).get(0);

        // long-press the first response and pick Delete: that one goes, the last stays
        list.getOnItemLongClickListener().onItemLongClick(list, pressed, 0, 0);
        idle();
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, first) < 0;
            }
        });
        assertEquals(true, position(list, last) >= 0);
    }

    /** Where the list shows the text, or -1. */
    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (ChatStandIn.shownTexts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
