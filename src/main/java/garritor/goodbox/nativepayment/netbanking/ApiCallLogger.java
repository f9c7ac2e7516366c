/*
 * Callback for reporting one API call's name, attempt, start time and outcome.
 */
package garritor.goodbox.nativepayment.netbanking;

public interface ApiCallLogger {
    void logApiCall(String business, String attemptId, long startTime, boolean applied);
}
