/*
 * Logs each broadcast receiver's onReceive as an event that names the receiver class and the
 * intent action.
 */
package garritor.goodbox.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import garritor.goodbox.analytics2.EventFactory;

public class ReceiverTracker extends BaseTracker {

    /**
     * Constructs an {@link ReceiverTracker}.
     */
    public ReceiverTracker(final Context context) {
        super(context);
    }

    public void trackReceive(Class<? extends BroadcastReceiver> trigger, Intent intent) {
        // A null intent is logged with a null action and does not fail; trigger must not be null,
        // because its simple name is read unconditionally.
        String action = intent != null ? intent.getAction() : null;
        logger.logEvent(EventFactory.create("BroadCastReceiver", "onReceive",
                new Pair<String, Object>("trigger", trigger.getSimpleName()),
                new Pair<String, Object>("intentAction", action)));
    }
}
