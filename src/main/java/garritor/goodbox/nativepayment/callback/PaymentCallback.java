/*
 * Contract a payment screen offers its dialogs: the current attempt, resubmitting a payment with
 * line items, user and order id plus a retry flag, cancel, failure and completion notices,
 * dismissal and a processing flag.
 */
package garritor.goodbox.nativepayment.callback;

import org.json.JSONArray;
import org.json.JSONObject;

import garritor.goodbox.nativepayment.model.PaymentAttempt;

public interface PaymentCallback {
    PaymentAttempt getAttempt();

    void submitPayment(JSONObject jsonObject, JSONArray jsonArray, String s, String s2, boolean b);

    void onCancel();

    void onFailure(String s, String s2);

    void onComplete();

    void dismiss();

    void setProcessing(boolean b);
}
