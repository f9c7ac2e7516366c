/*
 * Dagger members injector that fills BaseFragment's package-private collaborator fields from
 * eleven providers, one per field. create or the constructor stores a parent injector for the
 * Fragment superclass together with those providers. On each injectMembers call, the parent
 * injector runs first. Then get is called on every provider and each result is assigned to its
 * matching field. fontManager and requestTracker are not touched here: BaseFragment sets them
 * itself, either in onCreate or at declaration.
 */
package garritor.goodbox.fragment;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.ToastHelper;

public final class BaseFragmentMembersInjector implements MembersInjector<BaseFragment> {
    /**
     * This fills members declared on the Fragment superclass and runs before any of BaseFragment's
     * own fields are assigned.
     */
    private final MembersInjector<Fragment> parentInjector;
    private final Provider<com.squareup.otto.Bus> eventBusProvider;
    private final Provider<PrefManager> sessionProvider;
    private final Provider<AccountStore> accountStoreProvider;
    private final Provider<PreferenceStore> preferenceStoreProvider;
    private final Provider<ToastHelper> toastHelperProvider;
    private final Provider<AppVariant> appVariantProvider;
    private final Provider<BaseApplication> applicationProvider;
    private final Provider<NotificationHelper> notificationHelperProvider;
    private final Provider<rx.Scheduler> schedulerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<LocationResultHandler> searchLocationManagerProvider;

    public BaseFragmentMembersInjector(MembersInjector<Fragment> parentInjector,
                                       Provider<com.squareup.otto.Bus> eventBusProvider,
                                       Provider<PrefManager> sessionProvider,
                                       Provider<AccountStore> accountStoreProvider,
                                       Provider<PreferenceStore> preferenceStoreProvider,
                                       Provider<ToastHelper> toastHelperProvider,
                                       Provider<AppVariant> appVariantProvider,
                                       Provider<BaseApplication> applicationProvider,
                                       Provider<NotificationHelper> notificationHelperProvider,
                                       Provider<rx.Scheduler> schedulerProvider,
                                       Provider<AnalyticsTracker> analyticsTrackerProvider,
                                       Provider<LocationResultHandler> searchLocationManagerProvider) {
        // These checks are plain Java asserts, so they only run when assertions are enabled. With
        // assertions off, a null provider is stored anyway and fails later with a
        // NullPointerException when injectMembers calls get on it.
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert accountStoreProvider != null;
        this.accountStoreProvider = accountStoreProvider;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
        assert toastHelperProvider != null;
        this.toastHelperProvider = toastHelperProvider;
        assert appVariantProvider != null;
        this.appVariantProvider = appVariantProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
        assert notificationHelperProvider != null;
        this.notificationHelperProvider = notificationHelperProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert analyticsTrackerProvider != null;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        assert searchLocationManagerProvider != null;
        this.searchLocationManagerProvider = searchLocationManagerProvider;
    }

    @Override
    public void injectMembers(BaseFragment instance) {
        // A null target is rejected before the parent injector or any provider is touched, so a
        // failed call leaves nothing half-injected.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The superclass is injected first, so its members are in place before the subclass fields
        // below are assigned.
        parentInjector.injectMembers(instance);
        // get is called on every injection. Whether each call returns a shared instance or a new
        // one depends on the provider's own scope, not on this class.
        instance.eventBus = eventBusProvider.get();
        instance.session = sessionProvider.get();
        instance.accountStore = accountStoreProvider.get();
        instance.preferenceStore = preferenceStoreProvider.get();
        instance.toastHelper = toastHelperProvider.get();
        instance.appVariant = appVariantProvider.get();
        instance.application = applicationProvider.get();
        instance.notificationHelper = notificationHelperProvider.get();
        instance.scheduler = schedulerProvider.get();
        instance.analyticsTracker = analyticsTrackerProvider.get();
        instance.searchLocationManager = searchLocationManagerProvider.get();
    }

    /**
     * This forwards its arguments unchanged and in the same order to the constructor, so the same
     * null asserts apply to them.
     */
    public static MembersInjector<BaseFragment> create(
            MembersInjector<Fragment> parentInjector,
            Provider<com.squareup.otto.Bus> eventBusProvider,
            Provider<PrefManager> sessionProvider,
            Provider<AccountStore> accountStoreProvider,
            Provider<PreferenceStore> preferenceStoreProvider,
            Provider<ToastHelper> toastHelperProvider,
            Provider<AppVariant> appVariantProvider,
            Provider<BaseApplication> applicationProvider,
            Provider<NotificationHelper> notificationHelperProvider,
            Provider<rx.Scheduler> schedulerProvider,
            Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<LocationResultHandler> searchLocationManagerProvider) {
        return new BaseFragmentMembersInjector(
                parentInjector, eventBusProvider, sessionProvider, accountStoreProvider,
                preferenceStoreProvider, toastHelperProvider, appVariantProvider, applicationProvider,
                notificationHelperProvider, schedulerProvider, analyticsTrackerProvider,
                searchLocationManagerProvider);
    }
}
