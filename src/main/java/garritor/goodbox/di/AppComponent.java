/*
 * Creates the app-wide objects that this package's Factory classes hand out, all built from the
 * one BaseApplication passed to the constructor. Each provider's get calls one method here, so
 * whether callers share an instance depends only on that method's body. The only mutable state is
 * searchLocationService, which provideSearchLocation writes.
 */
package garritor.goodbox.di;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

import com.squareup.otto.Bus;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.searchLocation.service.SearchLocationServiceImpl;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.ToastHelper;

/**
 * Builds app-wide objects from the application; each provide call makes a new instance, except
 * provideAppVariant, which uses ConsumerVariant.getInstance.
 */
public class AppComponent {
    private final BaseApplication application;

    public AppComponent(BaseApplication application) {
        // No null check is made here. A null application shows up as a NullPointerException from
        // ApplicationProvider.get.
        this.application = application;
    }

    BaseApplication getApplication() {
        return application;
    }

    Bus provideBus() {
        return new Bus();
    }

    ToastHelper provideToastHelper() {
        return new ToastHelper(application);
    }

    PrefManager provideSettings() {
        return new PrefManager(application);
    }

    AccountStore provideAccountStore() {
        return new AccountStore(application);
    }

    PreferenceStore providePreferenceStore() {
        return new PreferenceStore(application);
    }

    AppVariant provideAppVariant() {
        return ConsumerVariant.getInstance(application);
    }

    NotificationHelper provideNotificationManager() {
        return new NotificationHelper(application);
    }

    Scheduler provideScheduler() {
        // Each call starts its own single-thread executor. Work on one returned Scheduler runs in
        // order on one thread, but two calls give two separate threads.
        return Schedulers.from(Executors.newSingleThreadExecutor());
    }

    AnalyticsTracker provideAnalyticsTracker() {
        return new AnalyticsTracker(application);
    }

    /**
     * Builds the service on a fresh PrefManager and keeps it in searchLocationService, which
     * every call overwrites.
     */
    LocationResultHandler provideSearchLocation() {
        searchLocationService =  new SearchLocationServiceImpl(provideSettings());
        return searchLocationService;
    }

    /**
     * Package-visible and null until provideSearchLocation first runs. After that it holds the
     * service from the latest call.
     */
    LocationResultHandler searchLocationService;
}
