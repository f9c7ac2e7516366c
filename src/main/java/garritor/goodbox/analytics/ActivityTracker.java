/*
 * Logs activity lifecycle events through the logger that BaseTracker injects at construction. Each
 * lifecycle method tags its event with the simple class name of the activity given to the
 * constructor. Every method builds one "ActivityInfo" event with EventFactory and hands it to that
 * logger.
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.analytics2.EventFactory;

/**
 * Tracker class for activity events.
 */
public class ActivityTracker extends BaseTracker {
    /**
     * Read on each call, and its simple name becomes the activityName field; for example, a
     * MainActivity class gives "MainActivity".
     */
    Class<? extends BaseActivity> activityClass;

    /**
     * Constructs a {@link ActivityTracker}.
     *
     * @param activityClass The type of the activity being tracked.
     */
    public ActivityTracker(Context context, Class<? extends BaseActivity> activityClass) {
        super(context);
        this.activityClass = activityClass;
    }

    public void trackCreate() {
        logger.logEvent(EventFactory.create("ActivityInfo", "onCreate", new Pair<String, Object>("activityName", activityClass.getSimpleName())));
    }

    public void trackResume() {
        logger.logEvent(EventFactory.create("ActivityInfo", "onResume", new Pair<String, Object>("activityName", activityClass.getSimpleName())));
    }

    public void trackPause() {
        logger.logEvent(EventFactory.create("ActivityInfo", "onPause", new Pair<String, Object>("activityName", activityClass.getSimpleName())));
    }

    /**
     * Carries only the target user id; this event has no activity name.
     */
    public void trackChatScreenOpened(String targetUserId) {
        logger.logEvent(EventFactory.create("ActivityInfo", "chatScreenOpened",
                new Pair<String, Object>("targetUser", targetUserId)
        ));
    }
}
