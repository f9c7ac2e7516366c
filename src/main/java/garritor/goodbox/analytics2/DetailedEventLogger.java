/*
 * Converts an Event into a LogEntry and hands it to the injected AnalyticsTracker, but only while
 * the isLogInDetail preference is on. The constructor asks the application's component to inject
 * the tracker, so logEvent relies on that injection having filled the field.
 */
package garritor.goodbox.analytics2;

import android.content.Context;
import android.util.Pair;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

public class DetailedEventLogger {
    PrefManager prefs;
    int versionCode;
    Context context;
    String versionName;
    String origin;

    AnalyticsTracker tracker;

    public DetailedEventLogger(Context context, int versionCode, String versionName, String origin) {
        this.context = context;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.origin = origin;
        prefs = new PrefManager(context);
        BaseApplication.from(context).getAppComponent().inject(this);
    }

    public void logEvent(Event event){

        // With the preference off or unset, the event is dropped.
        if (prefs.getBoolean("isLogInDetail", false)) {
            Attribute[] attributes = null;
            // A null attribute list leaves the array null, which LogEntry then stores as null
            // details.
            if (event.getAttributes() != null) {
                attributes = new Attribute[event.getAttributes().size()];
                int i = 0;
                for (Pair<String, Object> attribute : event.getAttributes()) {
                    attributes[i] = new Attribute(attribute.first, attribute.second);
                    i++;
                }
            }
            LogEntry entry = new LogEntry(event.getName(), event.getCategory(), attributes);
            tracker.trackRequest(entry);
        }
    }
}
