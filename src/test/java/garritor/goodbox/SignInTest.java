package garritor.goodbox;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.fragment.LoginDetailsFragment;
import garritor.goodbox.fragment.LoginOtpFragment;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.view.edittext.LoginEditTextLayout;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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
        assertFalse(credentials().getServerUri().isEmpty());
        assertEquals(StandIns.brokerUri, credentials().getServerUri());
    }

    private static LoginCredentials credentials() {
        return LoginCredentials.fromPrefs(new PrefManager(RuntimeEnvironment.getApplication()));
    }

    private static void type(View root, int layoutId, String text) {
        LoginEditTextLayout layout = (LoginEditTextLayout) root.findViewById(layoutId);
        layout.getEditText().setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            if (fragment != null && fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
