/*
 * Logs network availability changes in the "NetworkInfo" group; concatenation turns the boolean
 * into the string "true" or "false".
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import garritor.goodbox.analytics2.EventFactory;

public class NetworkTracker extends BaseTracker {
    public NetworkTracker(Context context) {
        super(context);
    }

    public void trackNetworkChanged(boolean isNetworkAvailable, String details) {
        logger.logEvent(EventFactory.create("NetworkInfo", "networkChanged", new Pair<String, Object>("isNetworkAvailable", isNetworkAvailable + "")));
    }
}
