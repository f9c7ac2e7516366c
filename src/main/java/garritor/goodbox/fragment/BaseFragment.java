/*
 * Base fragment that gets its shared collaborators from the application's injection component in
 * onCreate and binds annotated views once a view exists. It also ties event bus registration and a
 * subscription tracker to the resume, pause and stop callbacks. Subclasses read the injected
 * fields directly through package access.
 */
package garritor.goodbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.ToastHelper;

public class BaseFragment extends Fragment {
    PrefManager session;
    rx.Scheduler scheduler;
    com.squareup.otto.Bus eventBus;
    AccountStore accountStore;
    PreferenceStore preferenceStore;
    ToastHelper toastHelper;
    BaseApplication application;
    AnalyticsTracker analyticsTracker;
    NotificationHelper notificationHelper;
    AppVariant appVariant;
    LocationResultHandler searchLocationManager;
    public SubscriptionManager requestTracker = new SubscriptionManager();
    FontManager fontManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields stay null until this line runs, so subclasses must call
        // super.onCreate before using them.
        BaseApplication.getInstance().getAppComponent().inject(this);
        setHasOptionsMenu(true);
        // The injector does not set fontManager, so it is built here from the application context.
        fontManager = new FontManager(getActivity().getApplicationContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestTracker.init();
        // This pairs with the unregister in onPause, so bus events reach the fragment only while
        // it is resumed.
        eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        requestTracker.release();
        eventBus.unregister(this);
    }

    protected Fragment getFragment() {
        return this;
    }

    @Override
    public void onStop() {
        // The tracker is initialised on resume and released on pause, and here it is also told to
        // drop every subscription before the fragment stops.
        requestTracker.unsubscribeAll();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the view fields bound in onViewCreated, so the fragment stops referencing
        // the destroyed view hierarchy.
        ButterKnife.reset(this);
    }
}
