package garritor.goodbox.analytics2;

import android.content.Context;

import garritor.goodbox.utility.PrefManager;

/**
 * Holds a context, a type code and a name, and creates its own PrefManager.
 */
public class TrackingConfig {
    int type;

    PrefManager prefs;
    Context context;
    String name;

    public TrackingConfig(Context context, int configType, String name) {
        this.context = context;
        this.type = configType;
        this.name = name;
        prefs = new PrefManager(context);
    }


}
