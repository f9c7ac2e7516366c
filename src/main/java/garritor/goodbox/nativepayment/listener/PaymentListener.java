/*
 * Callback contract for the payment flow: implementations receive start, status, amount, balance,
 * transaction, cancellation, error, URL, event and message notifications.
 */
package garritor.goodbox.nativepayment.listener;

import android.content.Context;

import java.util.HashMap;

public interface PaymentListener {
    void onPaymentStarted();

    void onStatusChanged(int newStatus, boolean emptyCart);

    void onError(String message);

    /**
     * Delivers the flow name, amount, two HashMaps, an Android Context, a status code and message,
     * and the saveCards flag in a single call.
     */
    void onTransactionStarted(String txnFlow, long amount, HashMap<String, Object> paymentData, Context context, int statusCode, String statusMessage, HashMap<String, Object> metaData, boolean saveCards);

    void onAmountUpdated(boolean requiresPayment, long amount);

    void onBalanceUpdated(boolean walletOnly, long amount, boolean showTransBackButton);

    void onPaymentCancelled();

    void onUrlLoaded(String url);

    void onEventTracked(String event);

    void onMessage(String message);
}
