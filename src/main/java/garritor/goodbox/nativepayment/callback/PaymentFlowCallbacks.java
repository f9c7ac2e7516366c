/*
 * Contract for the host of a payment flow: showing messages and retry prompts, turning an
 * activity-result Intent into a string, taking JSON responses, storing values by key, logging
 * events, and supplying order, transaction and user ids and the payment method.
 */
package garritor.goodbox.nativepayment.callback;

import android.content.Intent;

import org.json.JSONObject;

public interface PaymentFlowCallbacks {
    void showMessage(String title, String message);

    void onRetryRequired(String message, String orderId, String title, int field, boolean show);

    String parseResult(Intent value, boolean get);

    void onResponse(JSONObject jsonObject);

    void onPaymentResponse(JSONObject response, String action, String orderId);

    String getOrderId();

    void storeValue(String key, String id);

    String getPaymentMethod();

    void logEvent(String status, String walletAmount);

    String getTransactionId();

    String getUserId();
}
