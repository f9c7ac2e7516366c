/*
 * Wraps analytics reporting behind a gate that drops work unless the EULA is agreed and the
 * supplier variant is off. The constructor injects settings, accountStore and session from the
 * application component, then builds the TrackingConfig and looks up the connectivity service.
 * startTracking must run before sendHit or trackEventWithMaps, because only startTracking creates
 * primaryTracker and defaultTracker. Hits sent through primaryTracker carry the current userId and
 * sessionId, plus a network type and saved location that getNetworkType and getLocationString
 * compute fresh on every send. The three shorter trackEvent overloads chain into the five-argument
 * form, filling in label null, value 1 and non-interaction false.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import in.goodbox.summerkingapp.R;

import java.util.Map;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.analytics2.TrackingConfig;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.LocationMaster;

public class AnalyticsTracker {

    ConnectivityManager connectivityManager;

    String userId;

    String sessionId;
    String registrationId;

    PrefManager settings;
    AccountStore accountStore;
    AppVariant session;

    Context context;

    TrackingConfig client;
    com.google.android.gms.analytics.Tracker defaultTracker;
    com.google.android.gms.analytics.Tracker primaryTracker;

    public AnalyticsTracker(Context context) {
        this.context = context;
        // Injection has to happen here because startTracking, trackPlayServicesStatus and the send
        // methods all read settings and session, which stay null until injectMembers fills them.
        BaseApplication.get(context).getAppComponent().injectMembers(this);
        client = new TrackingConfig(context, AppConfig2.getVersionCode(), "1.10.215.1");
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Setup is skipped entirely when the EULA is not agreed or the supplier variant is on. In that
     * case both trackers stay null, so sendHit and trackEventWithMaps repeat the same guard before
     * they touch primaryTracker.
     */
    public void startTracking() {
        if (!settings.isEulaAgreed() || session.isSupplierEnabled()) {
            return;
        }
        // registrationId takes the Android ID and sessionId takes the install source; setSessionId
        // can overwrite sessionId afterwards.
        registrationId = GcmFcmUtils.getAndroidId(context);
        sessionId = settings.getInstallSource();
        // userId is read from the saved session and is also set as "&uid" on each tracker below. A
        // later setUserId changes the value passed to buildParams but not the trackers' "&uid".
        userId = settings.getSession().getUserId();
        com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);

        analytics.setDryRun(!AppConfig2.isDebugBuild());

        // Debug builds bind primaryTracker to the primary_ga_tracker_id resource; every other path
        // ends with trackers created from an empty id.
        if (AppConfig2.isDebugBuild()) {
            // record analytics when debugging
            defaultTracker = analytics.newTracker(context.getString(R.string.ga_tracker_id));
            defaultTracker = analytics.newTracker("");
            primaryTracker = analytics.newTracker(context.getString(R.string.primary_ga_tracker_id));
        } else {
            defaultTracker = analytics.newTracker("");
            primaryTracker = analytics.newTracker("");
        }
        // Both trackers get advertising-id collection, exception reporting and the current user id
        // as the "&uid" parameter.
        primaryTracker.enableAdvertisingIdCollection(true);
        primaryTracker.enableExceptionReporting(true);
        primaryTracker.set("&uid", settings.getSession().getUserId());
        defaultTracker.enableAdvertisingIdCollection(true);
        defaultTracker.enableExceptionReporting(true);
        defaultTracker.set("&uid", settings.getSession().getUserId());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public void trackEvent(String category, String action, String opt_label) {
        trackEvent(category, action, opt_label, 1);
    }

    public void trackEvent(String category, String action, String opt_label, int opt_value) {
        trackEvent(category, action, opt_label, opt_value, false);
    }

    public void trackEvent(String category, String action, String opt_label, int opt_value, boolean opt_noninteraction) {
    }

    public void trackEvent(String category, String action, String opt_label, String label) {
    }

    public void trackActivity(BaseActivity activity) {
    }

    public void trackProperties(Map<String, String> properties) {
    }

    public void trackSetting(String setting, String value) {

    }

    public void trackRequest(LogEntry logEntry) {
    }

    /**
     * Reports Play Services availability as an event labelled with getErrorString of the status
     * code. When the status is anything but 1, it also reports the installed Play Services
     * versionCode; a missing package is only printed and not rethrown.
     */
    public void trackPlayServicesStatus() {
        if (!settings.isEulaAgreed() || session.isSupplierEnabled()) {
            return;
        }
        int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        trackEvent("GooglePlayServices", "Status", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(status));
        if (status != 1) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                if (info != null)
                    trackEvent("GooglePlayServices", "version", "versionCode: " + info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void trackAutostartScreen() {
        long timeTaken = System.currentTimeMillis();
        // The event fires only when the preference asks for it, the supplier variant is off, and
        // at most 3000 ms have passed since BaseApplication.startTime. For example, a start of
        // 10000 and a current time of 12500 give 2500, which passes, while 13001 gives 3001 and is
        // skipped. This guard does not check the EULA.
        if (settings.shouldLogAutoStart() && !session.isSupplierEnabled() && ((timeTaken - BaseApplication.startTime) <= 3000))
            trackEvent("xiaomi_autostart_screen", "auto_start_working");
    }


    public void sendHit(AnalyticsHit hit) {
        // A null hit is dropped along with the EULA and supplier checks. Otherwise the hit builds
        // its parameters with no dimensions or metrics, value 1 and non-interaction false, plus
        // the user, session, network and location context.
        if (!settings.isEulaAgreed() || session.isSupplierEnabled() || hit == null) {
            return;
        }
        primaryTracker.send(hit.buildParams(userId, sessionId, getNetworkType(), getLocationString(), null, null, 1, false));
    }

    /**
     * Returns "lat,lng" built from the saved location, e.g. "1.5,2.25". It returns null when no
     * location has been saved, and that null goes straight into buildParams.
     */
    private String getLocationString() {
        Location location = LocationMaster.getInstance(context).getSavedLocation();
        if (location != null)
            return "" + location.getLatitude() + "," + location.getLongitude();
        return null;
    }

    /**
     * Builds a fresh AnalyticsHit from category, action and label. It sends the hit through
     * primaryTracker with the caller's index-keyed dimension and metric maps, value and
     * non-interaction flag, plus the same context that sendHit adds.
     */
    public void trackEventWithMaps(String category, String action, String opt_label, Map<Integer, String> dimensions, Map<Integer, Float> metrics, int opt_value, boolean opt_noninteraction) {
        if (!settings.isEulaAgreed() || session.isSupplierEnabled()) {
            return;
        }
        AnalyticsHit hit = new AnalyticsHit(category, action, opt_label);
        primaryTracker.send(hit.buildParams(userId, sessionId, getNetworkType(), getLocationString(), dimensions, metrics, opt_value, opt_noninteraction));
    }

    /**
     * Returns null unless the active network is connected. Otherwise it prefers the subtype name
     * and falls back to the type name: a subtype "LTE" reports "LTE", and an empty subtype reports
     * a type name such as "WIFI".
     */
    private String getNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String connectivityStatus = null;
        if (networkInfo != null && networkInfo.isConnected()) {
            connectivityStatus = networkInfo.getTypeName();
            String subtype = networkInfo.getSubtypeName();
            connectivityStatus = TextUtils.isEmpty(subtype) ? connectivityStatus : subtype;
        }
        return connectivityStatus;
    }
}
