package garritor.goodbox.analytics;

import android.content.Context;

import garritor.goodbox.analytics2.DetailedEventLogger;
import garritor.goodbox.application.BaseApplication;

/**
 * Base class for all trackers. The event logger is injected on construction.
 */
public class BaseTracker {
    Context context;
    DetailedEventLogger logger;

    public BaseTracker(Context context) {
        this.context = context;
        // Sets logger. Subclass methods can use it once this constructor returns.
        BaseApplication.from(context).logInjector.inject(this);
    }
}
