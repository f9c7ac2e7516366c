/*
 * Base fragment that joins the application event bus while resumed and drops its Rx subscriptions
 * on pause. onCreate gets the bus, onResume registers and creates a fresh CompositeSubscription,
 * and onPause unregisters, then unsubscribes both the tracker and the composite. addSubscription
 * only works between onResume and onPause: before the first resume the composite is null, and
 * after a pause the closed composite unsubscribes anything added at once.
 */
package garritor.goodbox.goodboxMenu.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.subscriptions.SubscriptionManager;

public class MenuFragment extends Fragment {
    // Recreated on every resume and released on pause
    CompositeSubscription subscriptions;
    com.squareup.otto.Bus eventBus;
    SubscriptionManager tracker = new SubscriptionManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = BaseApplication.from(getActivity().getApplicationContext()).appEventBus;

    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
        tracker.unsubscribeAll();
        subscriptions.unsubscribe();
    }
}
