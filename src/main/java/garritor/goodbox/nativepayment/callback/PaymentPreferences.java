/*
 * Reads and writes string settings by key, and loads a stored payment response as JSON for a given
 * context and key.
 */
package garritor.goodbox.nativepayment.callback;

import android.content.Context;

import org.json.JSONObject;

public interface PaymentPreferences {
    void setPreference(String key,String val);

    String getPreference(String key);

    JSONObject loadPaymentResponse(Context context, boolean value, String key);
}
