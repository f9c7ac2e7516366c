package garritor.goodbox.fragment.dialogFragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.e.a.b_2;

import rx.d_2;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

/**
 * Base for dialogs: fields are injected in onCreate, and the bus and subscriptions follow the
 * resume/pause cycle.
 */
public class BaseDialogFragment extends DialogFragment {


    protected d_2 scheduler;
    FontManager helper;
    public b_2 bus;
    AnalyticsTracker storage;
    PrefManager user;
    AccountStore session;
    SubscriptionManager lifecycleTracker = new SubscriptionManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills bus, storage, user, session and scheduler. Subclasses may use them only after
        // super.onCreate.
        BaseApplication.getInstance2().getAppComponent().inject(this);
        helper = new FontManager(getActivity().getApplicationContext());

    }

    @Override
    public void onResume() {
        lifecycleTracker.init();
        // Paired with bus.b(this) in onPause, so it runs only while the fragment is resumed.
        bus.a(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleTracker.release();
        bus.b(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops all tracked subscriptions once the dialog is no longer visible.
        lifecycleTracker.unsubscribeAll();
        super.onStop();
    }


}
