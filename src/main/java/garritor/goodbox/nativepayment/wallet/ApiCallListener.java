/*
 * Callback the wallet presenter uses to report an API call's timing and success.
 */
package garritor.goodbox.nativepayment.wallet;

public interface ApiCallListener {
    void logApiCall(String business, String attemptId, long startTime, boolean applied);
}
