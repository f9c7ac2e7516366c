package garritor.goodbox.application;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.activity.SettingsActivity2;
import garritor.goodbox.analytics2.DetailedEventLogger;
import garritor.goodbox.bill.BaseController;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.broadcastReceiver.BaseBroadCastReceiver;
import garritor.goodbox.broadcastReceiver.BaseWakefulBroadCastReceiver;
import garritor.goodbox.broadcastReceiver.ConnectionBroadcastReceiver;
import garritor.goodbox.config.DatabaseMigration;
import garritor.goodbox.fragment.BaseFragment;
import garritor.goodbox.fragment.dialogFragment.BaseDialogFragment;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.notification.BaseNotificationHelper;
import garritor.goodbox.utility.AnalyticsTracker;

/**
 * The app-wide object graph (built by AppComponent.builder() in BaseApplication.onCreate): it fills
 * the injected fields of the application, its screens, receivers and controllers. Every object it
 * hands out is made once per application.
 */
public interface ApplicationComponent {

    void inject(BaseApplication application);

    void inject(DatabaseMigration databaseMigration);

    void inject(LocationMaster locationMaster);

    void inject(BaseActivity activity);

    void inject(SettingsActivity2 activity);

    void inject(LocationChooserActivity activity);

    void inject(BaseFragment fragment);

    void inject(BaseDialogFragment fragment);

    void inject(BaseBroadCastReceiver receiver);

    void inject(BaseWakefulBroadCastReceiver receiver);

    void inject(ConnectionBroadcastReceiver receiver);

    void inject(BaseNotificationHelper notificationHelper);

    void inject(DetailedEventLogger logger);

    void injectMembers(BaseController controller);

    void injectMembers(AnalyticsTracker tracker);
}
