package garritor.goodbox.analytics2;

import android.content.Context;

import garritor.goodbox.utility.PrefManager;

/**
 * Holds a context, the version code and the version name, and creates its own PrefManager.
 */
public class TrackingConfig {
    int versionCode;

    PrefManager prefs;
    Context context;
    String versionName;

    public TrackingConfig(Context context, int versionCode, String versionName) {
        this.context = context;
        this.versionCode = versionCode;
        this.versionName = versionName;
        prefs = new PrefManager(context);
    }


}
