/*
 * Reports each login step as a Login-category AnalyticsHit through the given AnalyticsTracker. The
 * OTP methods take the step's start time in milliseconds and send now minus that as the duration.
 * Their label shows the outcome, or whether the code was entered automatically.
 */
package garritor.goodbox.events;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.utility.AnalyticsTracker;

public class LoginEventReporter {
    AnalyticsTracker tracker;

    public LoginEventReporter(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public void trackEulaAccepted(){
        // No label is set for these plain step events.
        AnalyticsHit hit = new AnalyticsHit("Login", "Accept Eula", null);
        tracker.sendHit(hit);
    }

    public void trackPhoneInput(){
        AnalyticsHit hit = new AnalyticsHit("Login", "Input Valid Phone No", null);
        tracker.sendHit(hit);
    }

    public void trackOtpRequested(boolean success, long startTime){
        // For example, a request started 1500 ms ago sends a duration of 1500, which buildParams
        // turns into custom metric 2.
        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Login", "Request OTP", success?"SUCCESS":"FAILURE"))
                    .withDuration(System.currentTimeMillis() - startTime).build();
        tracker.sendHit(hit);
    }

    public void trackOtpEntered(boolean isAuto, long startTime){
        long duration = System.currentTimeMillis() - startTime;
        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Login", "Enter OTP", (isAuto?"AUTO":"MANUAL"))).withDuration(duration).build();
        tracker.sendHit(hit);
    }

    public void trackOtpVerified(boolean success, long startTime){
        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder(
                        new AnalyticsHit("Login", "Verify OTP", success?"SUCCESS":"FAILURE"))
                    .withDuration(System.currentTimeMillis() - startTime).build();
        tracker.sendHit(hit);
    }
}
