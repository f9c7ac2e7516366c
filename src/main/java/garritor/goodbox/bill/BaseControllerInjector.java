package garritor.goodbox.bill;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.config.ModelRegistry;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.ToastHelper;

/**
 * Member injector for BaseController. It fills the package-private fields directly, which is why
 * it lives in the same package. Subclasses receive the same fields because their constructors call
 * BaseController's.
 */
public final class BaseControllerInjector implements b.a_2<BaseController> {
  private final javax.a.a_2<com.e.a.b_2> busProvider;

  private final javax.a.a_2<NotificationHelper> notificationProvider;

  private final javax.a.a_2<rx.d_2> rxSchedulerProvider;

  private final javax.a.a_2<ModelRegistry> dataStoreProvider;

  private final javax.a.a_2<PrefManager> appSessionProvider;

  private final javax.a.a_2<AccountStore> preferencesProvider;

  private final javax.a.a_2<AppVariant> appStateProvider;

  private final javax.a.a_2<AnalyticsTracker> analyticsProvider;

  private final javax.a.a_2<ToastHelper> timeUtilProvider;

  public BaseControllerInjector(
      javax.a.a_2<com.e.a.b_2> busProvider,
      javax.a.a_2<NotificationHelper> notificationProvider,
      javax.a.a_2<rx.d_2> rxSchedulerProvider,
      javax.a.a_2<ModelRegistry> dataStoreProvider,
      javax.a.a_2<PrefManager> appSessionProvider,
      javax.a.a_2<AccountStore> preferencesProvider,
      javax.a.a_2<AppVariant> appStateProvider,
      javax.a.a_2<AnalyticsTracker> analyticsProvider,
      javax.a.a_2<ToastHelper> timeUtilProvider) {
    // Asserts run only when assertions are enabled. Otherwise a null provider goes unnoticed until
    // inject time.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert notificationProvider != null;
    this.notificationProvider = notificationProvider;
    assert rxSchedulerProvider != null;
    this.rxSchedulerProvider = rxSchedulerProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert appSessionProvider != null;
    this.appSessionProvider = appSessionProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert appStateProvider != null;
    this.appStateProvider = appStateProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert timeUtilProvider != null;
    this.timeUtilProvider = timeUtilProvider;
  }

  @Override
  public void a(BaseController instance) {
    // A null instance is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order. Code must not read them until this method returns.
    instance.bus = busProvider.a();
    instance.notificationManager = notificationProvider.a();
    instance.rxScheduler = rxSchedulerProvider.a();
    instance.dataStore = dataStoreProvider.a();
    instance.appSession = appSessionProvider.a();
    instance.preferences = preferencesProvider.a();
    instance.appState = appStateProvider.a();
    instance.analytics = analyticsProvider.a();
    instance.timeUtil = timeUtilProvider.a();
  }

  /**
   * Static factory equivalent to the constructor. The arguments pass through in the same order.
   */
  public static b.a_2<BaseController> create(
      javax.a.a_2<com.e.a.b_2> busProvider,
      javax.a.a_2<NotificationHelper> notificationProvider,
      javax.a.a_2<rx.d_2> rxSchedulerProvider,
      javax.a.a_2<ModelRegistry> dataStoreProvider,
      javax.a.a_2<PrefManager> appSessionProvider,
      javax.a.a_2<AccountStore> preferencesProvider,
      javax.a.a_2<AppVariant> appStateProvider,
      javax.a.a_2<AnalyticsTracker> analyticsProvider,
      javax.a.a_2<ToastHelper> timeUtilProvider) {
    return new BaseControllerInjector(
        busProvider,
        notificationProvider,
        rxSchedulerProvider,
        dataStoreProvider,
        appSessionProvider,
        preferencesProvider,
        appStateProvider,
        analyticsProvider,
        timeUtilProvider);
  }
}
