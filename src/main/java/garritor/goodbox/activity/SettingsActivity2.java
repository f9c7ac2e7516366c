/*
 * A PreferenceActivity that shows notification settings with an About entry. It gets its analytics
 * tracker and session through the application component in onCreate, and builds the preference
 * list in onPostCreate. Because isSinglePane returns true, the screen always uses one pane:
 * onIsMultiPane is false, no headers are loaded, and setupPreferences always loads the
 * notification preference XML. Summaries are kept in step with stored values by a shared static
 * change listener. Back navigation has a special path when the app-wide offline flag is set.
 */
package garritor.goodbox.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import in.goodbox.summerkingapp.R;

import java.util.List;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public class SettingsActivity2 extends PreferenceActivity {


    public PrefManager userSession;
    AnalyticsTracker analytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills userSession and analytics through the application component; the About click
        // listener reads both.
        BaseApplication.getInjectedInstance().getAppComponent().inject(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so injection has already happened before the preferences and their
        // listener are set up.
        setupPreferences();
    }

    protected void setupPreferences() {
        if (isSinglePane(this)) {
            // The resource must define the keys "notifications_new_message_ringtone" and
            // "about_preference"; a missing key makes findPreference return null, and the next
            // call fails.
            addPreferencesFromResource(R.xml.pref_notification);
            bindPreferenceSummary(findPreference("notifications_new_message_ringtone"));
            // The About handler is attached only when the default role is not supplier; supplier
            // builds get no click handler here.
            if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                findPreference("about_preference").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        analytics.trackEvent("Settings", "About Clicked", "id-" + userSession.getSession().getId(), 1, true);
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        // Returning false leaves the click unconsumed, so any default handling of
                        // the preference still runs after the activity starts.
                        return false;
                    }
                });
            }

        }
    }

    protected Activity getActivity() {
        return this;
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeScreen(this) && !isSinglePane(this);
    }

    private static boolean isXLargeScreen(Context context) {
        // Masks out the size bits of screenLayout and compares them, so XLARGE or any larger size
        // class counts.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    private static boolean isSinglePane(Context context) {
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        if (!isSinglePane(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Example: a ListPreference whose value is not among its entry values gets index -1,
            // so its summary is cleared rather than set.
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else if (preference instanceof RingtonePreference) {
                // An empty ringtone value means silent, so it shows the silent label instead of
                // trying to resolve a URI.
                if (TextUtils.isEmpty(stringValue)) {
                    preference.setSummary(R.string.pref_ringtone_silent);
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                    if (ringtone == null) {
                        preference.setSummary(null);
                    } else {
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }
            } else {
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be saved after the summary is updated.
            return true;
        }
    };


    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    protected static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);
        // The stored value defaults to "", so an unset ringtone preference starts with the silent
        // summary.
        String string = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), "");
        preferenceChangeListener.onPreferenceChange(preference, string);
    }

    @Override
    public void onBackPressed() {
        // The offline flag is cleared before navigating, so this special path runs once per time
        // the flag is set.
        if (BaseApplication.from(this).isOffline) {
            BaseApplication.from(this).isOffline = false;
            // When this is the only activity in the task, going back would leave the app, so the
            // activity finishes without an animation and opens the main screen in its place.
            if (isTaskRoot()) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(BaseMainActivity.createMainIntent(this, true, 0));
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }
}
