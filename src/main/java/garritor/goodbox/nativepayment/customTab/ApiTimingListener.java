/*
 * Callback that reports how long a payment API call took.
 */
package garritor.goodbox.nativepayment.customTab;

public interface ApiTimingListener {

    void logApiTiming(String apiTYpe, String payOption, long startTime, boolean apiSuccess);
}
