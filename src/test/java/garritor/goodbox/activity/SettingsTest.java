package garritor.goodbox.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.fragment.dialogFragment.FeedbackDialogFragmentNew;
import garritor.goodbox.fragment.dialogFragment.GoodboxFeedbackDialogFragment;
import garritor.goodbox.utility.PrefManager;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: from the home drawer, Settings: the buzzer notification switched off is kept and sent to the server; About
 * shows the app and its version. In a business's chat, the menu's feedback rates the business and the rating goes
 * to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    public void settingsAboutAndFeedback() throws Exception {
        final MainActivity home = Ui.signIn("9812345690");
        ChatStandIn.connect();
        PrefManager prefs = new PrefManager(home);
        String address = prefs.getAddress();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainFragment main = find(home.getSupportFragmentManager(), MainFragment.class);
                return main != null && main.getView() != null;
            }
        });
        MainFragment main = find(home.getSupportFragmentManager(), MainFragment.class);
        Screens.tapDrawerItem((RecyclerView) main.getView().findViewById(R.id.nav_recycler_view), "Settings");
        SettingsActivity settings = Screens.started(home, SettingsActivity.class);

        // the buzzer is on until switched off; the choice is kept and sent
        CheckBoxPreference buzzer = (CheckBoxPreference) settings.findPreference("buzzer_notification");
        assertTrue(buzzer.isChecked());
        tap(settings, "buzzer_notification");
        assertFalse(buzzer.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("buzzer_notification", true));
        assertFalse(prefs.getBoolean("buzzer_notification", true));
        JSONObject sent = new JSONObject(Screens.lastOn("system/" + address + "/in/settings/", "buzzer"));
        assertFalse(sent.getBoolean("buzzer"));

        // About
        tap(settings, "about_preference");
        AboutActivity about = Screens.started(settings, AboutActivity.class);
        Ui.idle();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_about_app_name)).getText().toString());
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        // feedback on a business, from its chat's menu
        final UserChatMessageActivity chat = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-1", BaseUserChatMessageActivity.Tab.CHAT)).setup().get();
        Ui.settle();
        chat.findViewById(R.id.iv_menu).performClick();
        Screens.tapPopupItem(R.id.feedback);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FeedbackDialogFragmentNew d = find(chat.getSupportFragmentManager(), FeedbackDialogFragmentNew.class);
                return d != null && d.getView() != null;
            }
        });
        FeedbackDialogFragmentNew dialog = find(chat.getSupportFragmentManager(), FeedbackDialogFragmentNew.class);
        ((RatingBar) dialog.getView().findViewById(R.id.response_rating_bar)).setRating(4);
        ((RatingBar) dialog.getView().findViewById(R.id.quality_rating_bar)).setRating(5);
        ((EditText) dialog.getView().findViewById(R.id.feedback_edit_text)).setText("Quick and friendly");
        dialog.getView().findViewById(R.id.ok_button).performClick();
        JSONObject feedback = new JSONObject(Screens.lastOn("system/" + address + "/in/feedback", "Quick and friendly"));
        assertEquals(4, feedback.getInt("responseRating"));
        assertEquals(5, feedback.getInt("qualityRating"));
        // good ratings go on to ask for a store review
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(chat.getSupportFragmentManager(), GoodboxFeedbackDialogFragment.class) != null;
            }
        });
    }

    /** Taps the settings row of the preference, as a person taps it in the list. */
    private static void tap(SettingsActivity settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                settings.getListView().performItemClick(null, i, rows.getItemId(i));
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no setting " + key);
    }
}
