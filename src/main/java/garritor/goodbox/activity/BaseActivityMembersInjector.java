/*
 * Fills the injectable fields of a BaseActivity using Dagger's MembersInjector contract. The
 * constructor stores one Provider per field, plus an injector for the AppCompatActivity supertype.
 * injectMembers runs that supertype injector first and then assigns each field from its Provider's
 * get(). create is a static factory that only forwards its arguments to the constructor, so both
 * ways of building the injector behave the same.
 */
package garritor.goodbox.activity;

import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.ToastHelper;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Handles any injection the AppCompatActivity level needs; it runs before this class sets any
   * BaseActivity field.
   */
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<Bus> eventBusProvider;
  /**
   * Feeds the activity's preferences field, not a field named after the provider.
   */
  private final Provider<PrefManager> userSessionProvider;
  private final Provider<AccountStore> accountStoreProvider;
  private final Provider<PreferenceStore> preferenceStoreProvider;
  private final Provider<ToastHelper> toastHelperProvider;
  private final Provider<AppVariant> appVariantProvider;
  private final Provider<NotificationHelper> notificationHelperProvider;
  /**
   * Feeds the activity's locationHelper field.
   */
  private final Provider<LocationResultHandler> searchLocationProvider;
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<AnalyticsTracker> analyticsProvider;

  public BaseActivityMembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> eventBusProvider,
      Provider<PrefManager> userSessionProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ToastHelper> toastHelperProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<LocationResultHandler> searchLocationProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    // These asserts check only when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails later with a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;
    assert accountStoreProvider != null;
    this.accountStoreProvider = accountStoreProvider;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
    assert toastHelperProvider != null;
    this.toastHelperProvider = toastHelperProvider;
    assert appVariantProvider != null;
    this.appVariantProvider = appVariantProvider;
    assert notificationHelperProvider != null;
    this.notificationHelperProvider = notificationHelperProvider;
    assert searchLocationProvider != null;
    this.searchLocationProvider = searchLocationProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Fails fast with a clear message instead of letting the first field write throw a bare
    // NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members go first so superclass state is in place before the subclass fields are
    // filled; keep this order if fields are added.
    supertypeInjector.injectMembers(instance);
    // Each field takes whatever its Provider returns at this moment, so whether activities share
    // an instance depends on how that Provider is bound.
    instance.eventBus = eventBusProvider.get();
    instance.preferences = userSessionProvider.get();
    instance.accountStore = accountStoreProvider.get();
    instance.preferenceStore = preferenceStoreProvider.get();
    instance.toastHelper = toastHelperProvider.get();
    instance.appVariant = appVariantProvider.get();
    instance.notificationHelper = notificationHelperProvider.get();
    instance.locationHelper = searchLocationProvider.get();
    instance.scheduler = schedulerProvider.get();
    instance.analyticsTracker = analyticsProvider.get();
  }

  /**
   * Argument order must match the constructor exactly, because several parameters are Providers
   * that a reordering would silently swap.
   */
  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> eventBusProvider,
      Provider<PrefManager> userSessionProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<ToastHelper> toastHelperProvider,
      Provider<AppVariant> appVariantProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<LocationResultHandler> searchLocationProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new BaseActivityMembersInjector(
        supertypeInjector,
        eventBusProvider,
        userSessionProvider,
        accountStoreProvider,
        preferenceStoreProvider,
        toastHelperProvider,
        appVariantProvider,
        notificationHelperProvider,
        searchLocationProvider,
        schedulerProvider,
        analyticsProvider);
  }
}
