/*
 * Dagger members injector that fills DetailedEventLogger.tracker from a provider; create and the
 * constructor are interchangeable ways to build it.
 */
package garritor.goodbox.analytics2;

import dagger.MembersInjector;
import javax.inject.Provider;

import garritor.goodbox.utility.AnalyticsTracker;

public final class DetailedEventLoggerInjector
        implements MembersInjector<DetailedEventLogger> {
    private final Provider<AnalyticsTracker> trackerProvider;

    public DetailedEventLoggerInjector(Provider<AnalyticsTracker> trackerProvider) {
        // The assert runs only when assertions are enabled, so otherwise a null provider fails
        // later in injectMembers.
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public void injectMembers(DetailedEventLogger instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider's get is called again on every injection.
        instance.tracker = trackerProvider.get();
    }

    public static MembersInjector<DetailedEventLogger> create(Provider<AnalyticsTracker> trackerProvider) {
        return new DetailedEventLoggerInjector(trackerProvider);
    }
}
