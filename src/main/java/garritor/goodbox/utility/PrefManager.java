package garritor.goodbox.utility;

import android.content.Context;

/**
 * The app's preferences: the account preferences ("accountprefs") and the default shared
 * preferences, with the session of the signed-in user. All of it is held by Session; this is the
 * name the rest of the app uses for it.
 */
public class PrefManager extends Session {

    public PrefManager(Context context) {
        super(context);
    }
}
