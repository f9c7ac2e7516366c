// Stand-in for Juspay Godel's GodelTracker (in.juspay.godel), which no registry serves. The real one sends payment
// statuses to Juspay's analytics; there is no such service here, so it sends nothing.
package in.juspay.godel.analytics;

public class GodelTracker {
    private static final GodelTracker INSTANCE = new GodelTracker();

    public static GodelTracker getInstance() {
        return INSTANCE;
    }

    public void trackPaymentStatus(String orderId, String status) {
        // nothing to send to
    }
}
