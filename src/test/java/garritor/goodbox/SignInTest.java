package garritor.goodbox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.fragment.LoginDetailsFragment;
import garritor.goodbox.fragment.LoginOtpFragment;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.credentials;
import static garritor.goodbox.Ui.find;
import static garritor.goodbox.Ui.idle;
import static garritor.goodbox.Ui.settle;
import static garritor.goodbox.Ui.type;
import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in with a phone number and an OTP from the launcher, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String PHONE = "9876543210";

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void phoneAndOtpSignInStoresTheSession() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LoginDetailsFragment details = find(activity.getSupportFragmentManager(), LoginDetailsFragment.class);
        assertNotNull("the launcher shows sign-in", details);

        // a short number is refused by the screen itself
        type(details.getView(), R.id.phone_no_edit_text, "98765");
        details.getView().findViewById(R.id.submit_rl).performClick();
        idle();
        assertNull(StandIns.api.otpFor("98765"));
        assertFalse(find(activity.getSupportFragmentManager(), LoginOtpFragment.class).getUserVisibleHint());

        type(details.getView(), R.id.phone_no_edit_text, PHONE);
        details.getView().findViewById(R.id.submit_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LoginOtpFragment otp = find(activity.getSupportFragmentManager(), LoginOtpFragment.class);
                return otp != null && otp.getView() != null && otp.getUserVisibleHint();
            }
        });
        String code = StandIns.api.otpFor(PHONE);
        assertNotNull("the stand-in issued a code", code);
        LoginOtpFragment otp = find(activity.getSupportFragmentManager(), LoginOtpFragment.class);

        // a wrong code is refused: no session is stored
        type(otp.getView(), R.id.otp_edit_text, code.equals("111111") ? "222222" : "111111");
        otp.getView().findViewById(R.id.submit_rl).performClick();
        settle();
        assertTrue(credentials().getUsername() == null || credentials().getUsername().isEmpty());

        type(otp.getView(), R.id.otp_edit_text, code);
        otp.getView().findViewById(R.id.submit_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String username = credentials().getUsername();
                return username != null && !username.isEmpty();
            }
        });
        assertEquals(StandIns.brokerUri, credentials().getServerUri());
    }
}
