/*
 * Wakeful counterpart of the plain base receiver. onReceive injects preferences, account store,
 * analytics and the Otto event bus, then records the receipt with a ReceiverTracker keyed by the
 * concrete subclass.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import javax.inject.Inject;

import garritor.goodbox.analytics.ReceiverTracker;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public class BaseWakefulBroadCastReceiver extends WakefulBroadcastReceiver {

    @Inject
    PrefManager settings;

    @Inject
    AccountStore analytics;

    @Inject
    com.squareup.otto.Bus eventBus;

    @Inject
    AnalyticsTracker notifier;

    ReceiverTracker intentRouter;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Injection runs on every receive, so subclasses can rely on eventBus and notifier only
        // after calling super.onReceive.
        BaseApplication.from(context).getAppComponent().inject(this);

        intentRouter = new ReceiverTracker(context);

        intentRouter.trackReceive(getClass(),intent);
    }
}
