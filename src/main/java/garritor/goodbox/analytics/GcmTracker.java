/*
 * Logs a "gcmReceived" event in the "chatInfo" group, with no fields, through the logger that
 * BaseTracker injects.
 */
package garritor.goodbox.analytics;

import android.content.Context;

import garritor.goodbox.analytics2.EventFactory;

public class GcmTracker extends BaseTracker {
    public GcmTracker(Context context) {
        super(context);
    }

    public void trackGcmToken(String token) {
    }

    public void trackGcmReceived() {
        logger.logEvent(EventFactory.create("chatInfo", "gcmReceived"));
    }

}
