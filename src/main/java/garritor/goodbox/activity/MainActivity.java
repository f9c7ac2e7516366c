package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.HistorySyncStarted;
import garritor.goodbox.fragment.BaseMainFragment;
import garritor.goodbox.fragment.IntermediateFragment;
import garritor.goodbox.fragment.LoginFragmentConsumer;

/**
 * The home screen and the app's entry. Without a session it shows the sign-in (phone, then OTP);
 * after sign-in, while the chat history is imported, the progress screen; then the home tabs.
 */
public class MainActivity extends BaseMainActivity {

    public static Intent createIntent(Context context, boolean fromBack, int firstTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_FROM_BACK, fromBack);
        intent.putExtra(EXTRA_FIRST_TAB, firstTab);
        return intent;
    }

    public static Intent newIntent(Context context, boolean fromBack, int firstTab) {
        return createIntent(context, fromBack, firstTab);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        showScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        showScreen();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showScreen();
    }

    /**
     * Signed out: sign-in. Signed in while a history import runs (the import sets
     * "isInterMediateComplete" false when it starts and true when it ends): its progress.
     * Otherwise the home tabs, opened on the start intent's tab. A screen already shown stays.
     */
    void showScreen() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_content);
        Fragment next;
        if (!preferences.hasSession()) {
            if (current instanceof LoginFragmentConsumer) {
                return;
            }
            next = new LoginFragmentConsumer();
        } else if (!preferences.getBoolean("isInterMediateComplete", true)) {
            if (current instanceof IntermediateFragment) {
                return;
            }
            next = new IntermediateFragment();
        } else {
            if (current instanceof BaseMainFragment && !isFromBack()) {
                return;
            }
            next = BaseMainFragment.newInstance(getFirstTab());
            // A fromBack start replaces the shown tabs once, when it arrives, not on each resume.
            getIntent().removeExtra(EXTRA_FROM_BACK);
            // The home tabs bring their own toolbar.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, next)
                .commitAllowingStateLoss();
    }

    /**
     * Posted when sign-in completes and when the history import starts or ends.
     */
    @Subscribe
    public void onHistorySyncStarted(HistorySyncStarted event) {
        showScreen();
    }
}
