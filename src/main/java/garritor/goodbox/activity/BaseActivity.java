/*
 * Shared base for the app's screens, handling lifecycle tracking, dependency injection, a custom
 * action bar, back navigation and notification clicks for every subclass. onCreate injects
 * dependencies and builds the action bar. When a session exists, it reads the "intentUri" extra
 * and runs handleIntent; onNewIntent does the same for a reused instance and falls back to a
 * stored preference. onResume registers on the event bus, starts the chat connection service and
 * runs at most one pending operation flagged in preferences; onPause undoes the registration and
 * subscriptions. Notification bundles become local actions or dialogs plus an OutgoingJob queued
 * through PendingMessageSender.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.ActivityTracker;
import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.WebMarketingRepository;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.fragment.dialogFragment.FavDialogFragment;
import garritor.goodbox.fragment.dialogFragment.FeedbackRatingDialogFragment;
import garritor.goodbox.fragment.dialogFragment.NotificationDialogFragment;
import garritor.goodbox.fragment.dialogFragment.UpdateDialogFragment;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.model.UpdateInfo;
import garritor.goodbox.model.WebMarketing;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.notification.NotificationInAppActivity;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.session.ConnectionState;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.PreferenceStore;
import garritor.goodbox.utility.SnackbarUtils;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utility.ToastHelper;
import garritor.goodbox.view.CircleTransform;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    AppVariant appVariant;
    /**
     * Scheduler that handleNotificationAction subscribes on when saving a business marked
     * favourite from a notification.
     */
    protected rx.Scheduler scheduler;
    /**
     * dismissPopup acts on this only when it is non-null and currently showing.
     */
    PopupWindow popupWindow;
    /**
     * Raw URI string from the "intentUri" extra, or from the saved preference in onNewIntent;
     * handleIntent reads its "nid" query parameter.
     */
    String intentUri;
    /**
     * Registered in onResume and unregistered in onPause, so Otto delivers events to this activity
     * only while it is resumed.
     */
    public com.squareup.otto.Bus eventBus;
    /**
     * Lifecycle-paired subscription holder: init in onResume, unsubscribeAll in onPause, release
     * in onStop.
     */
    SubscriptionManager screenTracker = new SubscriptionManager();
    GcmTracker activityHelper;
    public AnalyticsTracker analyticsTracker;
    ActivityTracker lifecycleHelper;
    android.support.v7.app.ActionBar actionBar;
    RelativeLayout actionTitleLayout;
    TextView titleView;
    TextView subtitleView;
    ImageView appIconView;
    /**
     * Last state recorded by showConnectionState; it stays null until a connected, notConnected or
     * connectionError state is stored, and it is used to avoid repeating the "Connected" message.
     */
    ConnectionState connectionState = null;
    FontManager fontManager;
    public PreferenceStore preferenceStore;
    public PrefManager preferences;
    NotificationHelper notificationHelper;
    LocationResultHandler locationHelper;
    protected AccountStore accountStore;
    ToastHelper toastHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Trackers are built first so trackCreate records the creation before any other setup can
        // throw.
        activityHelper = new GcmTracker(this);
        lifecycleHelper = new ActivityTracker(this, this.getClass());
        lifecycleHelper.trackCreate();
        // Pairs with DeeplinkMaster.releaseInstance in onStop, so each created screen starts with
        // a fresh deep link holder.
        DeeplinkMaster.clearInstance();

        // Pretend there is no hardware menu key so the overflow menu is always shown
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            // getDeclaredField throws instead of returning null when the field is absent, so the
            // broad catch is what covers platforms without it; setAccessible lifts Java access
            // checks so setBoolean can write the flag.
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Fields such as preferences, appVariant, eventBus, analyticsTracker and
        // notificationHelper are never assigned in this class. This call must run before their
        // first use below.
        BaseApplication.getInjectedInstance().getAppComponent().inject(this);

        // The built-in title is hidden because initActionBar installs a custom view that carries
        // its own title and subtitle.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        fontManager = new FontManager(getApplicationContext());
        // initActionBar dereferences actionBar, so it runs only when the theme supplies a support
        // action bar.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            initActionBar();
        }

        // The intent is processed only with a session, because handleNotificationAction builds a
        // job topic from the session id. A JSONException from building that payload ends up here
        // and is only printed.
        try {
            if (preferences.hasSession()) {
                intentUri = getIntent().getStringExtra("intentUri");
                handleIntent();
            }
        } catch (org.json.JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the layout chosen by getActionBarLayoutId, installs it with a flat (zero) elevation
     * and a back arrow, and caches its views in fields. Only the subtitle gets the normal typeface
     * here.
     */
    void initActionBar() {
        actionBar.setElevation(0.0F);
        actionBar.setDisplayShowCustomEnabled(true);
        View cView = LayoutInflater.from(this).inflate(getActionBarLayoutId(), null);
        actionBar.setCustomView(cView);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionTitleLayout = (RelativeLayout) cView.findViewById(R.id.action_title_layout);
        titleView = (TextView) cView.findViewById(R.id.title);
        subtitleView = (TextView) cView.findViewById(R.id.subTitle);
        appIconView = (ImageView) cView.findViewById(R.id.app_icon);
        TextView[] fontArray = new TextView[1];
        fontArray[0] = subtitleView;
        fontManager.applyTypefaceToAll(fontArray, fontManager.getNormalTypeface());
    }

    /**
     * Hook for a different action bar layout; that layout needs the ids action_title_layout,
     * title, subTitle and app_icon, otherwise findViewById returns null for the missing ones.
     */
    int getActionBarLayoutId() {
        return R.layout.action_bar_view;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so an intent swapped in by onNewIntent through setIntent is also
        // processed.
        appVariant.processIntent(getIntent(), getActivity(), preferences);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because handleIntent and onStart read getIntent(); without it they
        // would still see the intent the activity was first launched with.
        setIntent(intent);
        try {
            if (preferences.hasSession()) {
                intentUri = intent.getStringExtra("intentUri");
                if (intentUri == null)
                    intentUri = preferences.getString("intentUri", null);
                // Clearing the stored value after reading it means a saved URI is consumed by one
                // onNewIntent only.
                preferences.putString("intentUri", null);
                handleIntent();
            }
        } catch (org.json.JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Registers before super.onResume, mirroring onPause, which unregisters before
        // super.onPause.
        eventBus.register(this);
        super.onResume();
        lifecycleHelper.trackResume();
        screenTracker.init();
        ChatConnectionService.start(getApplicationContext(), "BaseActivity");
        handleConnectivity();
        handlePendingOperations();
        preferences.putLong("lastActiveTime", System.currentTimeMillis());
        // isUpgrading is true only while a screen is resumed; onPause sets it back to false.
        BaseApplication.from(getApplicationContext()).isUpgrading = true;
        // Stops the application's shared media player whenever any screen comes to the foreground.
        releasePlayer(BaseApplication.getInjectedInstance().getMediaPlayer());
    }

    /**
     * Stops and releases only a player that is currently playing; a prepared but idle player is
     * left untouched. If isPlaying or stop throws IllegalStateException because the player is in a
     * bad state, the catch still releases it.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException ex) {
            mediaPlayer.release();
        }
    }

    /**
     * Records the activity in analytics and refreshes the location only after the EULA has been
     * agreed; returns that agreement flag.
     */
    public boolean handleConnectivity() {
        boolean eulaAgreed = preferences.isEulaAgreed();
        if (eulaAgreed) {
            analyticsTracker.trackActivity(this);
            LocationMaster locationManager = LocationMaster.getInstance(getApplicationContext());
            locationManager.updateLocationIfNeeded();
        }
        return eulaAgreed;
    }

    @Override
    public void onPause() {
        lifecycleHelper.trackPause();
        screenTracker.unsubscribeAll();
        eventBus.unregister(this);
        super.onPause();

        // Stores the class of the most recently paused screen on the application object.
        BaseApplication.from(this).type = this.getClass();
        preferences.putLong("lastActiveTime", System.currentTimeMillis());
        BaseApplication.from(getApplicationContext()).isUpgrading = false;
        // Closes any open popup so it is not left attached to a window that is no longer in the
        // foreground.
        dismissPopup();
    }

    public void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.logDebug("BaseActivity", "Exception " + e.getMessage());
        }
    }

    /**
     * Rebuilds the action bar from an event. It always inflates R.layout.action_bar_view, even if
     * getActionBarLayoutId is overridden, and it works on new local views, so the cached
     * titleView, subtitleView and appIconView fields are left unchanged. Elevation is raised to 4
     * only when highlighted; otherwise it keeps its current value.
     */
    public void applyActionBarConfig(ActionBarTextChangeEvent actionBarConfiguration) {
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            View cView = LayoutInflater.from(this).inflate(R.layout.action_bar_view, null);
            actionBar.setCustomView(cView);
            if (actionBarConfiguration.highlighted)
                actionBar.setElevation(4.0F);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
            RelativeLayout titleAndSubtitleLayout = (RelativeLayout) cView.findViewById(R.id.action_title_layout);
            TextView title = (TextView) cView.findViewById(R.id.title);
            TextView subtitle = (TextView) cView.findViewById(R.id.subTitle);
            LinearLayout iconLayout = (LinearLayout) cView.findViewById(R.id.icon_layout);
            ImageView appIcon = (ImageView) cView.findViewById(R.id.app_icon);

            Logger.logDebug("ppppppp", "set actionbar title");
            boolean[] hasUrl = {false};

            // Only the supplier role shows the current business icon. The subscription is bound to
            // the activity through AppObservable.bindActivity. A null business leaves the icon at
            // the layout default, and any other role gets the logo.
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                rx.android.app.AppObservable.bindActivity(this, BusinessManager.getInstance(this).observeCurrentBusiness()).subscribe(new rx.functions.Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if (business != null) {

                            // A URL of "  " trims to empty, so hasIconUrl is false and the logo is
                            // shown; the Picasso load runs only when the URL is non-blank and
                            // AppUtils.isUrl accepts it.
                            boolean hasIconUrl = business.getProfileIconUrl() != null
                                    && !business.getProfileIconUrl().trim().isEmpty();
                            boolean isUrl = AppUtils.isUrl(business.getProfileIconUrl());

                            if (hasIconUrl && isUrl) {
                                Logger.logDebug("ppppppp", "setting icon");
                                com.squareup.picasso.Picasso.with(BaseActivity.this.getActivity())
                                        .load(business.getProfileIconUrl())
                                        .transform(new CircleTransform())
                                        .into(appIcon, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // A failed download falls back to the same logo used
                                                // when the business has no usable icon URL.
                                                appIcon.setImageResource(R.drawable.goodbox_logo_white);
                                            }
                                        });
                            } else {
                                appIcon.setImageResource(R.drawable.goodbox_logo_white);
                            }
                        }
                    }
                });
            } else {
                appIcon.setImageResource(R.drawable.goodbox_logo_white);
            }

            TextView[] fontArray = new TextView[1];
            fontArray[0] = subtitle;
            fontManager.applyTypefaceToAll(fontArray, fontManager.getNormalTypeface());

            // The icon layout is visible only for configurations marked selected.
            if (actionBarConfiguration.selected)
                iconLayout.setVisibility(LinearLayout.VISIBLE);
            else
                iconLayout.setVisibility(LinearLayout.GONE);

            actionBar.setDisplayHomeAsUpEnabled(actionBarConfiguration.enabled);
            subtitle.setAlpha((float) 0.7);
            title.setTypeface(fontManager.getMediumTypeface());
            subtitle.setTypeface(fontManager.getNormalTypeface());

            // A blank title hides the subtitle as well, but the next block shows the subtitle
            // again if its text is non-blank, so the subtitle's final visibility depends only on
            // that text.
            if (!StringUtils.isBlank(actionBarConfiguration.title)) {
                title.setText(actionBarConfiguration.title);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(actionBarConfiguration.subtitle)) {
                subtitle.setText(actionBarConfiguration.subtitle);
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Logger.logDebug("BaseActivity", "" + isTaskRoot());
            // Forced update: on GoodboxCustomWebViewActivity with a non-blank "forceUpdateUrl",
            // Back exits the whole process when "forceUpdateCancelable" is false. That flag
            // defaults to true, so a missing flag allows normal navigation.
            if (this.getClass().equals(GoodboxCustomWebViewActivity.class) && !StringUtils.isBlank(preferences.getString("forceUpdateUrl", null))) {
                boolean canCancel = preferences.getBoolean("forceUpdateCancelable", true);
                if (!canCancel)
                    System.exit(0);
                else
                    handleBackNavigation();
            } else {
                handleBackNavigation();
            }
        } catch (Exception ex) {
            // Any exception during back handling still closes the screen and is reported to
            // Crashlytics.
            supportFinishAfterTransition();
            CrashlyticsManager.logException(ex);
        }
    }

    /**
     * Branches are checked in order, and the first match wins. In debug builds, any screen except
     * MainActivity uses plain back. Otherwise, the offline flag is consumed once; if this screen
     * is the task root and suppliers are disabled, the main screen is relaunched. For
     * UserChatMessageActivity, a set isLoggedIn flag or task-root position sends the user to the
     * main screen. For example, an offline chat screen takes the offline branch, not the chat
     * branch.
     */
    private void handleBackNavigation() {
        if (BaseApplication.from(this).isDebug && !this.getClass().equals(MainActivity.class)) {
            Logger.logDebug("BaseActivity", "1");
            super.onBackPressed();
        } else if (BaseApplication.from(this).isOffline && !this.getClass().equals(MainActivity.class)) {
            if (BaseApplication.from(this).isOffline) {
                BaseApplication.from(this).isOffline = false;
            }
            if (this.isTaskRoot() && !appVariant.isSupplierEnabled()) {
                Logger.logDebug("BaseActivity", "2");
                finish();
                // overridePendingTransition(0, 0) removes the animation so replacing this screen
                // with the main one does not visibly slide.
                overridePendingTransition(0, 0);
                startActivity(BaseMainActivity.createMainIntent(this, true, 0));
            } else {
                Logger.logDebug("BaseActivity", "3");
                super.onBackPressed();
            }
        } else if (this.getClass().equals(UserChatMessageActivity.class)) {
            if (!appVariant.isSupplierEnabled() && (BaseApplication.from(this).isLoggedIn || this.isTaskRoot())) {
                if (BaseApplication.from(this).isLoggedIn) {
                    BaseApplication.from(this).isLoggedIn = false;
                }
                Logger.logDebug("BaseActivity", "4");
                finish();
                overridePendingTransition(0, 0);
                BaseMainActivity.startMainActivity(this, true, 0);
            } else {
                Logger.logDebug("BaseActivity", "5");
                super.onBackPressed();
            }
        } else {
            Logger.logDebug("BaseActivity", "6");
            super.onBackPressed();
        }
    }

    /**
     * Shown only for roles other than consumer. "connecting" is never stored, so notConnected,
     * connecting, connected still shows "Connected" once and stores it, and a later connected
     * returns early. The chat screen only clears messages and stores nothing.
     */
    void showConnectionState(ConnectionState state) {
        if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            switch (state) {
                case connecting:
                    SnackbarUtils.showPersistent(this, "Connecting...", de.keyboardsurfer.android.widget.crouton.Style.INFO);
                    break;
                case connected:
                    if (connectionState != null && (connectionState == null || connectionState.equals(ConnectionState.connected))) {
                        return;
                    }
                    if (getClass().equals(UserChatMessageActivity.class)) {
                        // On the chat screen, the connected state clears all croutons instead of
                        // showing a message.
                        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
                    } else {
                        SnackbarUtils.showTimed(this, "Connected", de.keyboardsurfer.android.widget.crouton.Style.CONFIRM);
                        this.connectionState = state;
                    }
                    break;
                case notConnected:
                    SnackbarUtils.showPersistent(this, "Not connected", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                    this.connectionState = state;
                    break;
                case connectionError:
                    SnackbarUtils.showPersistent(this, "Not connected", de.keyboardsurfer.android.widget.crouton.Style.ALERT);
                    this.connectionState = state;
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button goes through onBackPressed, so it follows the same forced-update
                // and navigation rules as the hardware Back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        screenTracker.release();
        // Resets the flag that handlePendingOperations sets to true when it shows the update or
        // feedback dialog.
        preferences.putBoolean("fragmentDisplayed", false);
        super.onStop();
        // Deep link state is cleared on every stop, matching clearInstance in onCreate.
        DeepLinkMaster2.reset();
        DeeplinkMaster.releaseInstance();
    }

    public void clearNotificationBadge() {
        notificationHelper.cancelChatNotifications();
    }

    /**
     * Only asks LocationMaster to update the location if it needs to; no notification data is
     * touched here.
     */
    public void refreshNotifications() {
        LocationMaster locationManager = LocationMaster.getInstance(this);
        locationManager.updateLocationIfNeeded();
    }


    /**
     * Handles two kinds of launch. A "SpecialNotification" bundle goes to
     * handleNotificationAction. Otherwise, a non-blank "nid" in intentUri is looked up in
     * NotificationStore on the io scheduler and shown on the main thread. The click event is sent
     * right away, whatever the lookup result. A URI parse failure is only logged.
     */
    protected void handleIntent() throws org.json.JSONException {
        Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 1");
        Bundle bundle = getIntent().getBundleExtra("SpecialNotification");
        Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 2");
        if (bundle != null) {
            notificationHelper.cancelDefaultNotification();
            handleNotificationAction(bundle);
        } else {
            Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 3 " + intentUri);
            if (!StringUtils.isBlank(intentUri)) {
                try {
                    Uri uri = Uri.parse(intentUri);
                    String nid = uri.getQueryParameter("nid");
                    if (!StringUtils.isBlank(nid)) {
                        NotificationStore store = NotificationStore.getInstance(getApplicationContext());
                        store.getNotificationByTarget(nid).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Notifications>() {
                            @Override
                            public void call(Notifications notifications) {
                                Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 4 " + nid);
                                // A null result or an id of 0 counts as no stored notification, so
                                // nothing is shown.
                                if (notifications != null && notifications.getId() != 0) {
                                    Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 5");
                                    showMarketingNotification(notifications);
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logDebug("BaseActivity", "CleverTap handleIntent Mark Notif 6");
                                Logger.logError("BaseActivity", "Clevertap Exception " + throwable.getMessage());
                                throwable.printStackTrace();
                            }
                        });
                        notificationHelper.sendNotificationEvent(nid, "Notification Click", intentUri);
                    }
                } catch (Exception e) {
                    Logger.logError("BaseActivity", "CleverTap Exception handleMarketingNotif 7");
                }
            }
        }
    }

    /**
     * Uses frequency as a countdown. With 1, the notification is shown and 0 is stored; with 0, it
     * is shown again and -1 is stored; with -1, it is not shown and -2 is stored. This needs
     * non-blank text or html. The store update is subscribed to without waiting for it to finish.
     */
    protected void showMarketingNotification(Notifications notifications) {
        Logger.logDebug("BaseActivity", "CleverTap handleMarketingNotification 1 " + notifications.getText());
        notificationHelper.cancelDefaultNotification();
        if (notifications.getId() != 0) {
            if (!StringUtils.isBlank(notifications.getText()) || !StringUtils.isBlank(notifications.getHtml())) {
                int frequency = notifications.getFrequency();
                Logger.logDebug("BaseActivity", "CleverTap handleMarketingNotification 2 Frequency " + frequency);
                if (frequency >= 0) {
                    NotificationInAppActivity.start(getActivity(), notifications);
                }
                notifications.setFrequency(--frequency);
                notifications.setSeenAt(System.currentTimeMillis());
                NotificationStore store = NotificationStore.getInstance(getApplicationContext());
                store.updateNotification(notifications).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    /**
     * Runs only when HAS_NOTIFICATION_ACTION is true. It resets chat heads for types 1 and 2,
     * reports PPLI geofence clicks to CleverTap, parses extraParam as JSON for the consumer buzzer
     * acknowledgement, and runs the action-specific step. It then builds a JSON payload queued as
     * an OutgoingJob.
     */
    private void handleNotificationAction(Bundle bundle) throws org.json.JSONException {
        if (bundle.getBoolean("HAS_NOTIFICATION_ACTION", false)) {
            SpecialNotification notification = bundle.getParcelable("SpecialNotification");
            String notificationActionType = bundle.getString("NOTIFICATION_ACTION_TYPE");
            String id = notification != null ? notification.getId() : null;
            if (notification != null && (notification.getType() == 1 || notification.getType() == 2)) {
                ChatHeadManager.resetChatHead(getApplicationContext());
            }
            // A non-blank id means notification is non-null, because id is derived from it.
            if (!StringUtils.isBlank(id) && id.startsWith("PPLI") && !StringUtils.isBlank(notification.getExtraParam())) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Action", "notification clicked");
                map.put("Id", id);
                map.put("geofence id", notification.getExtraParam());
                CleverTapUtils.pushEvent(getApplicationContext(), "peepli notification", map);
            }
            JSONObject dataObject = null;
            try {
                // Invalid JSON in extraParam is only printed, and the rest of the action still
                // runs.
                if (notification != null && notification.getExtraParam() != null) {
                dataObject = new JSONObject(notification.getExtraParam());
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                    // optBoolean returns false when "buzzer" is missing, so the acknowledgement is
                    // sent only when the key is set to true.
                    if (dataObject.optBoolean("buzzer")) {
                        JSONObject object = new JSONObject();
                        object.put("notificationId", notification.getId());
                        object.put("action", true);
                        MqttMessageFactory.sendBuzzer(getApplicationContext(), object);
                    }
                }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }

            JSONObject obj = new JSONObject();

            if (id != null) {
                obj.put("id", id);
            }
            // With org.json, put with a null value leaves the key absent, so a null action type is
            // simply missing from the payload.
            obj.put("notificationActionType", notificationActionType);
            if (notificationActionType != null) {
                switch (notificationActionType) {
                    case "fav":
                        Business business = bundle.getParcelable("BUSINESS");
                        // Marks the business favourite and saves it. After the save, favourites
                        // are synced and a RefreshBusinessScreenEvent with the supplier id is
                        // posted so open business screens reload.
                        if (business != null) {
                            business.setFavourite(true);
                            BusinessManager.getInstance(this).saveBusinessRecord(business)
                                    .subscribeOn(scheduler)
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new rx.functions.Action1<Business>() {
                                        @Override
                                        public void call(Business savedBusiness) {
                                            BusinessManager.getInstance(getApplicationContext()).syncFavorites(null);
                                            eventBus.post(new RefreshBusinessScreenEvent(business.getSupplierLoggedInId()));
                                        }
                                    });
                            analyticsTracker.trackProperties(new com.google.android.gms.analytics.HitBuilders.EventBuilder("VendorInteraction", "FavoriteFromNotification")
                                    .setLabel(business.getSupplierLoggedInId()).build());
                        }
                        break;
                    case "favDialog":
                        FavDialogFragment favDialogFragment =
                                FavDialogFragment.newInstance(notification, (Business) bundle.getParcelable("BUSINESS"));
                        favDialogFragment.show(getSupportFragmentManager(), "fav");
                        break;
                    case "url":
                        // This local variable shadows the intentUri field; the URL is copied only
                        // into the payload.
                        String intentUri = bundle.getString("intentUri");
                        obj.put("intentUri", intentUri);
                        break;
                    case "eula_update":
                        Logger.logDebug("nnn", "eula notification opened");
                        preferences.putBoolean("IS_CLICKED_EULA_UPDATE_NOTIFICATION_1", true);
                        break;
                }
                // Only reached when an action type exists; showSpecialNotificationDialog switches
                // on that string and needs it non-null.
                if (notification != null && notification.isShowDialog()) {
                    showSpecialNotificationDialog(notification, notificationActionType);
                }
            }
            obj.put("clickedAt", System.currentTimeMillis());
            // The positive action flag comes from the launching intent, not from the bundle.
            if (getIntent() != null && getIntent().getBooleanExtra("positiveActionClicked", false)) {
                obj.put("positiveActionClicked", true);
                String positiveActionMessage = null;
                if (notification != null) {
                    positiveActionMessage = notification.getPositiveActionText();
                }
                if (!StringUtils.isBlank(id) && id.startsWith("PPLI") && !StringUtils.isBlank(notification.getExtraParam())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Action", "positive action clicked");
                    map.put("Id", id);
                    map.put("geofence id", notification.getExtraParam());
                    CleverTapUtils.pushEvent(getApplicationContext(), "peepli notification", map);
                }
                onNotificationPositiveAction(positiveActionMessage);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the system notification posted with id 7.
                manager.cancel(7);
            }
            // Topic has the form "system/<address>/in/onNotificationOpen/<session id>", so a
            // session must exist; both callers check hasSession first. Subscribing to
            // queueAndSendAsync is what starts the send.
            OutgoingJob job = new OutgoingJob("system/" + preferences.getAddress() + "/in/onNotificationOpen/"
                    + preferences.getSession().getId(), obj.toString(), false,
                    OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);

            PendingMessageSender messageSender = PendingMessageSender.getInstance(getApplicationContext());
            messageSender.queueAndSendAsync(job).subscribe();

        }
    }

    /**
     * Empty hook for subclasses; it receives the notification's positive action text, which is
     * null when no notification was parcelled.
     */
    protected void onNotificationPositiveAction(String s) {

    }

    /**
     * "fav" and "favDialog" have their own handling in handleNotificationAction, so the generic
     * dialog is shown only for other action types.
     */
    private void showSpecialNotificationDialog(SpecialNotification notification, String notificationActionType) {
        switch (notificationActionType) {
            case "fav":
            case "favDialog":
                break;
            default:
                NotificationDialogFragment notificationDialogFragment = NotificationDialogFragment.newInstance(notification);
                notificationDialogFragment.show(getSupportFragmentManager(), "SPN");
                break;
        }
    }

    /**
     * Runs at most one operation per resume, in priority order: update dialog, then feedback
     * dialog, then web marketing unzip. "has_operations_on_resume_event" defaults to true. After
     * the update or feedback branch sets it to false, every branch is skipped on later resumes
     * while it stays false. The unzip branch leaves that flag as it is.
     */
    protected void handlePendingOperations() {
        boolean hasOperationsOnResume = preferences.getBoolean("has_operations_on_resume_event", true);
        if (hasOperationsOnResume) {
            if (preferences.getBoolean("has_update_message", false)) {
                preferences.putBoolean("fragmentDisplayed", true);
                String message = preferences.getString("update_dialog_request", null);
                showUpdateDialogIfNeeded(this, message, analyticsTracker);
                preferences.putBoolean("has_update_message", false);
                preferences.putBoolean("has_operations_on_resume_event", false);
            } else if (preferences.getBoolean("has_feedback_dialog", false)) {
                preferences.putBoolean("fragmentDisplayed", true);
                FeedbackRatingDialogFragment.newInstance().show(getSupportFragmentManager(), "feedback_dialog");
                preferences.putBoolean("has_feedback_dialog", false);
                preferences.putBoolean("has_operations_on_resume_event", false);
                analyticsTracker.trackEvent("feedback_dialog", "dialog_shown");
            } else if (preferences.getBoolean("doUnzipFragment", false)) {
                // Archives are extracted under the app's private files directory in a "web"
                // subfolder.
                String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/web";
                WebMarketingRepository repo =
                        WebMarketingRepository.getInstance(getApplicationContext());
                repo.getCreated().subscribe(new rx.functions.Action1<List<WebMarketing>>() {
                    @Override
                    public void call(List<WebMarketing> webMarketings) {
                        if (webMarketings.size() > 0) {
                            for (int i = 0; i < webMarketings.size(); i++) {
                                // Only campaigns whose start time is still in the future are
                                // unzipped. The same "webmarketinglatest.zip" is extracted once
                                // for each such campaign, and each one is marked unzipped and
                                // stored only when the unzip reports true.
                                if (webMarketings.get(i).getStartTime() > System.currentTimeMillis()) {
                                    WebMarketing wm = webMarketings.get(i);
                                    FileResourceUtils.unzipFile(path, "webmarketinglatest.zip")
                                            .subscribe(new rx.functions.Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean aBoolean) {
                                                    if (aBoolean != null && aBoolean) {
                                                        wm.setStatus(WebMarketing.CycleStatus.unzipped);
                                                        WebMarketingRepository repo =
                                                                WebMarketingRepository.getInstance(getApplicationContext());
                                                        repo.store(wm);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
                // The flag is cleared right after subscribing, without waiting for the unzip
                // results.
                preferences.putBoolean("doUnzipFragment", false);
            }
        }
    }

    /**
     * Parses the stored JSON into UpdateInfo with Gson and shows the dialog only for a newer
     * version code. For example, stored 42 against installed 40 shows it, while 40 against 40
     * shows nothing. A null message makes Gson return null, so no dialog appears.
     */
    public static void showUpdateDialogIfNeeded(android.support.v7.app.AppCompatActivity context, String updateMessage, AnalyticsTracker analyticsTracker) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        UpdateInfo updateInfo = gson.fromJson(updateMessage, UpdateInfo.class);
        if (updateInfo != null && updateInfo.getVersionCode() > AppConfig2.getVersionCode()) {
            UpdateDialogFragment updateDialogFragment = UpdateDialogFragment
                    .newInstance(updateInfo.getMessage(), updateInfo.getVersionName());
            updateDialogFragment.show(context.getSupportFragmentManager(), "update_dialog");
            analyticsTracker.trackEvent("update_dialog", "dialog_shown", null, updateInfo.getVersionName());
        }
    }

    /**
     * Lets shared code and subclasses get the activity context through one overridable method.
     */
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears ButterKnife view bindings after the activity is destroyed.
        ButterKnife.reset(this);
    }

    /**
     * Blank text produces no toast.
     */
    protected void showToast(String text) {
        if (!StringUtils.isBlank(text) && getActivity() != null)
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
