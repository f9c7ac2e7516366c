/*
 * Base for the app's dialog fragments. It gets its shared services by injection in onCreate and
 * ties event-bus registration and subscription tracking to the resume/pause cycle. All tracked
 * subscriptions are dropped on stop.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.squareup.otto.Bus;

import rx.Scheduler;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

public class BaseDialogFragment extends DialogFragment {


    protected Scheduler scheduler;
    FontManager helper;
    public Bus bus;
    AnalyticsTracker analyticsTracker;
    PrefManager preferences;
    AccountStore accountStore;
    SubscriptionManager lifecycleTracker = new SubscriptionManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills bus, analyticsTracker, preferences, accountStore and scheduler. Subclasses may use them only after
        // super.onCreate.
        BaseApplication.getInjectedInstance().getAppComponent().inject(this);
        helper = new FontManager(getActivity().getApplicationContext());

    }

    @Override
    public void onResume() {
        // Registration here is undone in onPause, so bus events reach the fragment only between
        // onResume and onPause.
        lifecycleTracker.init();
        bus.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        lifecycleTracker.release();
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Runs after the release in onPause, so any subscriptions still tracked at stop are cut.
        lifecycleTracker.unsubscribeAll();
        super.onStop();
    }


}
