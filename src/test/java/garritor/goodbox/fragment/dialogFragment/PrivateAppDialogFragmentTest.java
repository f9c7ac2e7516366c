package garritor.goodbox.fragment.dialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.ChatStandIn;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.PrefManager;

import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening the private seed business biz-5 (as its splash screen opens its chat) asks for its secret code; a wrong code is refused, 4321 unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAppDialogFragmentTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void secretCodeUnlocksThePrivateBusiness() throws Exception {
        MainActivity home = Ui.signIn("9812345675");
        final PrefManager prefs = new PrefManager(home);
        Business stored = GoodBoxApi.getBusiness(home, "biz-5").toBlocking().first();
        assertTrue(stored.isPrivateApp());
        assertFalse(stored.isUnlockedForVersion(prefs));

        final UserChatMessageActivity chat = Robolectric.buildActivity(UserChatMessageActivity.class,
                ChatStandIn.chatIntent("biz-5", BaseUserChatMessageActivity.Tab.CHAT)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PrivateAppDialogFragment d = find(chat.getSupportFragmentManager(), PrivateAppDialogFragment.class);
                return d != null && d.getView() != null;
            }
        });
        final PrivateAppDialogFragment dialog = find(chat.getSupportFragmentManager(), PrivateAppDialogFragment.class);
        assertTrue(dialog.textView.getText().toString().startsWith("Iron Gym Members is a private Mini App"));

        // a wrong code: the stand-in refuses it and the dialog shows its error
        dialog.secretCodeEditText.setText("1111");
        dialog.proceedButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.textInputLayout.getError() != null;
            }
        });
        assertEquals("Wrong code", dialog.textInputLayout.getError().toString());
        assertFalse(chat.isFinishing());

        dialog.secretCodeEditText.setText("4321");
        dialog.proceedButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BusinessManager.getInstance(chat).observeBusinessByUserId("biz-5").toBlocking().first()
                        .isUnlockedForVersion(prefs) && find(chat.getSupportFragmentManager(), PrivateAppDialogFragment.class) == null;
            }
        });
        assertTrue(StandIns.api.requests().toString(), StandIns.api.requests().contains("POST /api/biz-5/verify_privacy/"));
        assertFalse("the chat stays open once unlocked", chat.isFinishing());
    }
}
