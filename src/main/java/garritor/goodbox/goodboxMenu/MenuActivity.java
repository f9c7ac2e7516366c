package garritor.goodbox.goodboxMenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.component.DaggerGoodboxMenuComponent;
import garritor.goodbox.goodboxMenu.module.ServiceModule;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.subscriptions.SubscriptionManager;

/**
 * Base of the menu screens, the activity twin of menu.MenuFragment: menuApi and menuHelper are
 * injected in onCreate, the activity is registered with the application event bus while resumed,
 * and the subscriptions it collects end on pause.
 */
public class MenuActivity extends AppCompatActivity {

    @Inject
    protected MenuApi menuApi;

    @Inject
    protected MenuAnalytics menuHelper;

    // Recreated on every resume and released on pause
    CompositeSubscription subscriptions;
    Bus eventBus;
    SubscriptionManager tracker = new SubscriptionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerGoodboxMenuComponent.builder()
                .menuModule(new ServiceModule(getApplicationContext()))
                .build()
                .inject(this);
        eventBus = BaseApplication.from(getApplicationContext()).appEventBus;
    }

    /**
     * Only valid between onResume and onPause. Before the first resume, subscriptions is null.
     */
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
        tracker.unsubscribeAll();
        subscriptions.unsubscribe();
    }

    /**
     * Clears the notification badge, as the other screens do when GPS is switched on.
     */
    protected void hideBanner() {
        new NotificationHelper(getApplicationContext()).cancelChatNotifications();
    }

    /**
     * Same as hideBanner: the GPS-enabled event clears the notification badge.
     */
    protected void showLoading() {
        hideBanner();
    }
}
