/*
 * Defines three live-location analytics events, each sent with category "LiveLocation", the venue
 * id as label and value 1. Only a received message is marked non-interaction; opening the activity
 * and sharing count as user interactions.
 */
package garritor.goodbox.utility;

public class LiveLocationTrackers {
    public static final class LiveLocationEvents {
        public static void logMsgReceived(AnalyticsTracker tracker, String venueId) {
            tracker.trackEvent("LiveLocation", "msg_received", venueId, 1, true);
        }

        public static void logActivityOpened(AnalyticsTracker tracker, String venueId) {
            tracker.trackEvent("LiveLocation", "activity_opened", venueId, 1, false);
        }

        public static void logMsgShared(AnalyticsTracker tracker, String venueId) {
            tracker.trackEvent("LiveLocation", "msg_shared", venueId, 1, false);
        }
    }

}
