package garritor.goodbox;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.chat.LoginCredentials;
import garritor.goodbox.fragment.LoginDetailsFragment;
import garritor.goodbox.fragment.LoginOtpFragment;
import garritor.goodbox.fragment.MainFragment;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.view.edittext.LoginEditTextLayout;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a person would: type, tap, wait for the app's background work, sign in. */
public final class Ui {

    private Ui() {
    }

    /** Starts the launcher and signs in with phone and the OTP the API stand-in issued; returns the launcher. */
    public static MainActivity signIn(String phone) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        LoginDetailsFragment details = find(activity.getSupportFragmentManager(), LoginDetailsFragment.class);
        type(details.getView(), R.id.phone_no_edit_text, phone);
        details.getView().findViewById(R.id.submit_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                LoginOtpFragment otp = find(activity.getSupportFragmentManager(), LoginOtpFragment.class);
                return otp != null && otp.getView() != null && otp.getUserVisibleHint();
            }
        });
        LoginOtpFragment otp = find(activity.getSupportFragmentManager(), LoginOtpFragment.class);
        type(otp.getView(), R.id.otp_edit_text, StandIns.api.otpFor(phone));
        otp.getView().findViewById(R.id.submit_rl).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String username = credentials().getUsername();
                return username != null && !username.isEmpty();
            }
        });
        return activity;
    }

    /** Waits until the home screen shows its main page, and returns it. */
    public static MainFragment mainPage(final MainActivity home) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MainFragment main = find(home.getSupportFragmentManager(), MainFragment.class);
                return main != null && main.getView() != null && main.getView().isShown();
            }
        });
        return find(home.getSupportFragmentManager(), MainFragment.class);
    }

    public static LoginCredentials credentials() {
        return LoginCredentials.fromPrefs(new PrefManager(RuntimeEnvironment.getApplication()));
    }

    public static void type(View root, int layoutId, String text) {
        LoginEditTextLayout layout = (LoginEditTextLayout) root.findViewById(layoutId);
        layout.getEditText().setText(text);
    }

    /** The first fragment of the type, searched through child fragment managers too. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's background threads (network, database) and the main looper run for about a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds, failing after 15 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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
