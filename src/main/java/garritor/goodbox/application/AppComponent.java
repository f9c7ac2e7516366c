package garritor.goodbox.application;

import android.preference.PreferenceActivity;
import android.content.BroadcastReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import rx.Scheduler;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.activity.BaseActivityMembersInjector;
import garritor.goodbox.activity.SettingsActivity2;
import garritor.goodbox.activity.SettingsActivityMembersInjector;
import garritor.goodbox.analytics2.DetailedEventLogger;
import garritor.goodbox.analytics2.DetailedEventLoggerInjector;
import garritor.goodbox.bill.BaseController;
import garritor.goodbox.bill.BaseControllerInjector;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.LocationMasterMembersInjector;
import garritor.goodbox.bill.RepositoryHolder;
import garritor.goodbox.broadcastReceiver.BaseBroadCastReceiver;
import garritor.goodbox.broadcastReceiver.BaseBroadCastReceiverInjector;
import garritor.goodbox.broadcastReceiver.BaseWakefulBroadCastReceiver;
import garritor.goodbox.broadcastReceiver.ConnectionBroadcastReceiver;
import garritor.goodbox.broadcastReceiver.ConnectionBroadcastReceiverInjector;
import garritor.goodbox.broadcastReceiver.WakefulBroadCastReceiverInjector;
import garritor.goodbox.config.DatabaseMigration;
import garritor.goodbox.config.DatabaseMigrationMembersInjector;
import garritor.goodbox.config.ModelRegistry;
import garritor.goodbox.di.ToastHelperProvider;
import garritor.goodbox.di.BusProvider;
import garritor.goodbox.di.AppVariantProvider;
import garritor.goodbox.di.AppModule;
import garritor.goodbox.di.ApplicationProvider;
import garritor.goodbox.di.AnalyticsTrackerProvider;
import garritor.goodbox.di.NotificationProvider;
import garritor.goodbox.di.RepositoryModule;
import garritor.goodbox.di.RepositoryProvider;
import garritor.goodbox.di.SchedulerProvider;
import garritor.goodbox.di.SearchLocationProvider;
import garritor.goodbox.di.SettingsProvider;
import garritor.goodbox.di.AccountStoreProvider;
import garritor.goodbox.di.PreferenceStoreProvider;
import garritor.goodbox.fragment.BaseFragment;
import garritor.goodbox.fragment.BaseFragmentMembersInjector;
import garritor.goodbox.fragment.dialogFragment.BaseDialogFragment;
import garritor.goodbox.fragment.dialogFragment.BaseDialogFragment_MembersInjector;
import garritor.goodbox.locationchooser.activity.LocationChooserActivity;
import garritor.goodbox.locationchooser.activity.LocationChooserActivityMembersInjector;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.notification.BaseNotificationHelper;
import garritor.goodbox.notification.NotificationMembersInjector;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AnalyticsTrackerInjector;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.ToastHelper;

/**
 * The ApplicationComponent over AppModule and RepositoryModule. Each provider is scoped, so the
 * whole app shares one bus, one scheduler, one store registry, one notification helper and so on.
 */
public final class AppComponent implements ApplicationComponent {
  private Provider<Bus> busProvider;
  private Provider<ToastHelper> toastHelperProvider;
  private Provider<PrefManager> prefManagerProvider;
  private Provider<AccountStore> accountStoreProvider;
  private Provider<PreferenceStore> preferenceStoreProvider;
  private Provider<AppVariant> appVariantProvider;
  private Provider<NotificationHelper> notificationHelperProvider;
  private Provider<Scheduler> schedulerProvider;
  private Provider<AnalyticsTracker> analyticsTrackerProvider;
  private Provider<LocationResultHandler> locationResultHandlerProvider;
  private Provider<BaseApplication> applicationProvider;
  private Provider<ModelRegistry> modelRegistryProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private MembersInjector<SettingsActivity2> settingsActivityMembersInjector;
  private MembersInjector<LocationChooserActivity> locationChooserActivityMembersInjector;
  private MembersInjector<BaseFragment> baseFragmentMembersInjector;
  private MembersInjector<BaseDialogFragment> baseDialogFragmentMembersInjector;
  private MembersInjector<BaseBroadCastReceiver> baseBroadCastReceiverMembersInjector;
  private MembersInjector<BaseWakefulBroadCastReceiver> wakefulBroadCastReceiverMembersInjector;
  private MembersInjector<ConnectionBroadcastReceiver> connectionBroadcastReceiverMembersInjector;
  private MembersInjector<BaseNotificationHelper> notificationHelperMembersInjector;
  private MembersInjector<DetailedEventLogger> detailedEventLoggerMembersInjector;
  private MembersInjector<BaseController> baseControllerMembersInjector;
  private MembersInjector<LocationMaster> locationMasterMembersInjector;
  private MembersInjector<DatabaseMigration> databaseMigrationMembersInjector;
  private MembersInjector<AnalyticsTracker> analyticsTrackerMembersInjector;

  private AppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.busProvider = ScopedProvider.create(BusProvider.create(builder.appModule));
    this.toastHelperProvider = ScopedProvider.create(ToastHelperProvider.create(builder.appModule));
    this.prefManagerProvider = ScopedProvider.create(SettingsProvider.create(builder.appModule));
    this.accountStoreProvider = ScopedProvider.create(AccountStoreProvider.create(builder.appModule));
    this.preferenceStoreProvider = ScopedProvider.create(PreferenceStoreProvider.create(builder.appModule));
    this.appVariantProvider = ScopedProvider.create(AppVariantProvider.create(builder.appModule));
    this.notificationHelperProvider = ScopedProvider.create(NotificationProvider.create(builder.appModule));
    this.schedulerProvider = ScopedProvider.create(SchedulerProvider.create(builder.appModule));
    this.analyticsTrackerProvider = ScopedProvider.create(AnalyticsTrackerProvider.create(builder.appModule));
    this.locationResultHandlerProvider = ScopedProvider.create(SearchLocationProvider.create(builder.appModule));
    this.applicationProvider = ScopedProvider.create(ApplicationProvider.create(builder.appModule));
    this.modelRegistryProvider = ScopedProvider.create(RepositoryProvider.create(builder.repositoryModule));

    this.baseActivityMembersInjector = BaseActivityMembersInjector.create(MembersInjectors.<AppCompatActivity>noOp(),
        busProvider, prefManagerProvider, accountStoreProvider, preferenceStoreProvider, toastHelperProvider,
        appVariantProvider, notificationHelperProvider, locationResultHandlerProvider, schedulerProvider,
        analyticsTrackerProvider);
    this.settingsActivityMembersInjector = SettingsActivityMembersInjector.create(MembersInjectors.<PreferenceActivity>noOp(),
        analyticsTrackerProvider, prefManagerProvider);
    this.locationChooserActivityMembersInjector = LocationChooserActivityMembersInjector.create(
        MembersInjectors.<AppCompatActivity>noOp(), analyticsTrackerProvider);
    this.baseFragmentMembersInjector = BaseFragmentMembersInjector.create(MembersInjectors.<Fragment>noOp(),
        busProvider, prefManagerProvider, accountStoreProvider, preferenceStoreProvider, toastHelperProvider,
        appVariantProvider, applicationProvider, notificationHelperProvider, schedulerProvider,
        analyticsTrackerProvider, locationResultHandlerProvider);
    this.baseDialogFragmentMembersInjector = BaseDialogFragment_MembersInjector.create(MembersInjectors.<DialogFragment>noOp(),
        busProvider, analyticsTrackerProvider, prefManagerProvider, accountStoreProvider, schedulerProvider);
    this.baseBroadCastReceiverMembersInjector = BaseBroadCastReceiverInjector.create(MembersInjectors.<BroadcastReceiver>noOp(),
        prefManagerProvider, accountStoreProvider, appVariantProvider, analyticsTrackerProvider);
    this.wakefulBroadCastReceiverMembersInjector = WakefulBroadCastReceiverInjector.create(
        MembersInjectors.<WakefulBroadcastReceiver>noOp(), prefManagerProvider, accountStoreProvider, busProvider,
        analyticsTrackerProvider);
    this.connectionBroadcastReceiverMembersInjector = ConnectionBroadcastReceiverInjector.create(
        wakefulBroadCastReceiverMembersInjector, prefManagerProvider, accountStoreProvider, notificationHelperProvider);
    this.notificationHelperMembersInjector = NotificationMembersInjector.create(prefManagerProvider,
        accountStoreProvider, analyticsTrackerProvider);
    this.detailedEventLoggerMembersInjector = DetailedEventLoggerInjector.create(analyticsTrackerProvider);
    this.baseControllerMembersInjector = BaseControllerInjector.create(busProvider, notificationHelperProvider,
        schedulerProvider, modelRegistryProvider, prefManagerProvider, accountStoreProvider, appVariantProvider,
        analyticsTrackerProvider, toastHelperProvider);
    this.locationMasterMembersInjector = LocationMasterMembersInjector.create(
        MembersInjectors.<RepositoryHolder>delegatingTo(baseControllerMembersInjector), locationResultHandlerProvider);
    this.databaseMigrationMembersInjector = DatabaseMigrationMembersInjector.create(
        MembersInjectors.<com.turbomanage.storm.DatabaseHelper>noOp(), modelRegistryProvider, busProvider);
    this.analyticsTrackerMembersInjector = AnalyticsTrackerInjector.create(prefManagerProvider, accountStoreProvider,
        appVariantProvider);
  }

  /**
   * The application's own injected fields.
   */
  @Override
  public void inject(BaseApplication application) {
    if (application == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    application.appEventBus = busProvider.get();
    application.sessionManager = prefManagerProvider.get();
    application.accountStore = accountStoreProvider.get();
    application.keyValueStore = preferenceStoreProvider.get();
    application.appVariant = appVariantProvider.get();
    application.scheduler = schedulerProvider.get();
    application.notificationManager = notificationHelperProvider.get();
    application.analyticsTracker = analyticsTrackerProvider.get();
  }

  @Override
  public void inject(DatabaseMigration databaseMigration) {
    databaseMigrationMembersInjector.injectMembers(databaseMigration);
  }

  @Override
  public void inject(LocationMaster locationMaster) {
    locationMasterMembersInjector.injectMembers(locationMaster);
  }

  @Override
  public void inject(BaseActivity activity) {
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SettingsActivity2 activity) {
    settingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LocationChooserActivity activity) {
    locationChooserActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    baseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseDialogFragment fragment) {
    baseDialogFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseBroadCastReceiver receiver) {
    baseBroadCastReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(BaseWakefulBroadCastReceiver receiver) {
    wakefulBroadCastReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(ConnectionBroadcastReceiver receiver) {
    connectionBroadcastReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(BaseNotificationHelper notificationHelper) {
    notificationHelperMembersInjector.injectMembers(notificationHelper);
  }

  @Override
  public void inject(DetailedEventLogger logger) {
    detailedEventLoggerMembersInjector.injectMembers(logger);
  }

  @Override
  public void injectMembers(BaseController controller) {
    baseControllerMembersInjector.injectMembers(controller);
  }

  @Override
  public void injectMembers(AnalyticsTracker tracker) {
    analyticsTrackerMembersInjector.injectMembers(tracker);
  }

  public static final class Builder {
    private AppModule appModule;
    private RepositoryModule repositoryModule;

    private Builder() {
    }

    public ApplicationComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (repositoryModule == null) {
        throw new IllegalStateException("repositoryModule must be set");
      }
      return new AppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      if (repositoryModule == null) {
        throw new NullPointerException("repositoryModule");
      }
      this.repositoryModule = repositoryModule;
      return this;
    }
  }
}
