/*
 * Logs the application's create and terminate events in the "Application" group, with no extra
 * fields, through the logger BaseTracker injects when the tracker is built.
 */
package garritor.goodbox.analytics;

import android.content.Context;

import garritor.goodbox.analytics2.EventFactory;

/**
 * Tracker class for application events.
 */
public class ApplicationTracker extends BaseTracker {

    /**
     * Constructs an {@link ApplicationTracker}.
     */
    public ApplicationTracker(final Context context) {
        super(context);
    }

    public void trackCreate() {
        logger.logEvent(EventFactory.create("Application", "onCreate"));
    }

    public void trackTerminate() {
        logger.logEvent(EventFactory.create("Application", "onTerminate"));
    }
}
