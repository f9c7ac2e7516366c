/*
 * Dagger members injector that sets the nine service fields of a BaseController from their
 * providers. The constructor, or the static create factory that wraps it, stores one provider for
 * each field. injectMembers calls get() on every provider each time it runs and writes each result
 * straight into the matching package-private field, which is why it sits in the same package. The
 * context and threadName fields are not touched here.
 */
package garritor.goodbox.bill;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.config.ModelRegistry;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.ToastHelper;

public final class BaseControllerInjector implements MembersInjector<BaseController> {
  private final Provider<com.squareup.otto.Bus> busProvider;

  private final Provider<NotificationHelper> notificationProvider;

  private final Provider<rx.Scheduler> rxSchedulerProvider;

  private final Provider<ModelRegistry> dataStoreProvider;

  private final Provider<PrefManager> appSessionProvider;

  private final Provider<AccountStore> preferencesProvider;

  private final Provider<AppVariant> appVariantProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<ToastHelper> toastHelperProvider;

  public BaseControllerInjector(
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<NotificationHelper> notificationProvider,
      Provider<rx.Scheduler> rxSchedulerProvider,
      Provider<ModelRegistry> dataStoreProvider,
      Provider<PrefManager> appSessionProvider,
      Provider<AccountStore> preferencesProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<ToastHelper> toastHelperProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and surfaces later as a NullPointerException inside injectMembers.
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
    assert appVariantProvider != null;
    this.appVariantProvider = appVariantProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert toastHelperProvider != null;
    this.toastHelperProvider = toastHelperProvider;
  }

  @Override
  public void injectMembers(BaseController instance) {
    // A null instance fails at once, before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether two controllers share one service depends on
    // the provider's scope and not on this class.
    instance.bus = busProvider.get();
    instance.notificationManager = notificationProvider.get();
    instance.rxScheduler = rxSchedulerProvider.get();
    instance.dataStore = dataStoreProvider.get();
    instance.appSession = appSessionProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.appVariant = appVariantProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.toastHelper = toastHelperProvider.get();
  }

  /**
   * Returns the injector behind the MembersInjector interface. The arguments are passed to the
   * constructor in the same order, so both lists must stay aligned.
   */
  public static MembersInjector<BaseController> create(
      Provider<com.squareup.otto.Bus> busProvider,
      Provider<NotificationHelper> notificationProvider,
      Provider<rx.Scheduler> rxSchedulerProvider,
      Provider<ModelRegistry> dataStoreProvider,
      Provider<PrefManager> appSessionProvider,
      Provider<AccountStore> preferencesProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<ToastHelper> toastHelperProvider) {
    return new BaseControllerInjector(
        busProvider,
        notificationProvider,
        rxSchedulerProvider,
        dataStoreProvider,
        appSessionProvider,
        preferencesProvider,
        appVariantProvider,
        analyticsProvider,
        toastHelperProvider);
  }
}
