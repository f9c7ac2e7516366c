/*
 * Builds the DetailedEventLogger that EventLoggerProvider hands out, from the application,
 * AppConfig2's version code and two fixed strings.
 */
package garritor.goodbox.di;

import garritor.goodbox.analytics2.DetailedEventLogger;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;

public final class LogModule {
    private final BaseApplication application;

    public LogModule(BaseApplication application) {
        this.application = application;
    }

    DetailedEventLogger provideEventLogger() {
        // Nothing is cached, so every call constructs a separate logger.
        return new DetailedEventLogger(application, AppConfig2.getVersionCode(), "1.10.215.1", "1.6");
    }
}
