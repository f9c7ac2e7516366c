/*
 * Common base for the app's plain broadcast receivers. Each onReceive fills the injected
 * preference, account, variant and analytics fields from the application component, then records
 * the receipt through a new ReceiverTracker keyed by the concrete subclass.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import garritor.goodbox.analytics.ReceiverTracker;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public class BaseBroadCastReceiver extends BroadcastReceiver {


    @Inject
    PrefManager settings;

    @Inject
    AccountStore analytics;

    @Inject
    AppVariant appVariant;

    @Inject
    AnalyticsTracker notifier;

    ReceiverTracker intentRouter;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Subclasses must call super.onReceive before touching any injected field, since these
        // fields stay null until this call.
        BaseApplication.from(context).getAppComponent().inject(this);

        intentRouter = new ReceiverTracker(context);

        intentRouter.trackReceive(getClass(),intent);
    }
}
