/*
 * Handles a token timer running out. It reads the receipt id, token position and target user from
 * the intent, loads the receipt through ReceiptRepository on an io thread, and reports the token
 * as expired on the main thread. Reporting sends an analytics hit, reads the token entry from the
 * receipt's JSON, and passes its details to ReceiptTokenUtils.setTokenExpired.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utils.ReceiptTokenUtils;

public class TokenBroadcastReceiver extends BaseBroadCastReceiver {
    /**
     * These fields carry the intent extras into reportExpiredToken; an extra absent from the
     * intent leaves its field at the earlier value.
     */
    String receiptId;
    int position;
    String targetUserId;

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);


        Logger.logDebug("TokenReceiver", "onReceive Token");


        if (intent.hasExtra("receiptId")) {
            receiptId = intent.getStringExtra("receiptId");
        }
        if (intent.hasExtra("position")) {
            // If the extra exists but is not an int, -1 is stored.
            position = intent.getIntExtra("position", -1);
        }
        if (intent.hasExtra("targetUserId")) {
            targetUserId = intent.getStringExtra("targetUserId");
        }
        // The lookup runs on an io thread and the result is delivered on the main thread; errors
        // are logged by their message.
        ReceiptRepository.getInstance(context).getReceiptById(receiptId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<PurchaseDetails>() {
            @Override
            public void call(PurchaseDetails o) {
                handleReceipt(o);
            }
            public void handleReceipt(PurchaseDetails o) {
                reportExpiredToken(context, o);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleError(e);
            }
            public void handleError(Throwable throwable) {
                Logger.logError("TokenReceiver", throwable.getMessage());
            }
        });
    }

    private void reportExpiredToken(Context context, PurchaseDetails purchaseDetails) {
        try {
            // When no receipt is found, nothing is reported.
            if (purchaseDetails == null)
                return;
            AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Token", "Expired", null).withUserId(targetUserId).build();
            notifier.sendHit(hit);
            // The token string is JSON with a "data" array, and the entry at position is the
            // expired token. For example, data [{"titleName":"A","titleNo":"12"}] with position 0
            // gives tokenTitle "A" and tokenTitleNo "12".
            JSONObject jsonObject = new JSONObject(purchaseDetails.getToken());
            JSONArray data = jsonObject.optJSONArray("data");
            JSONObject token = data.optJSONObject(position);
            // Missing fields fall back to the title "Counter", the number "" and an expiry of 0.
            String counterType = token.optString("titleName", "Counter");
            String tokenNo = token.optString("titleNo", "");
            long expiry = token.optLong("expiry");
            JSONObject input = new JSONObject();
            try {
                input.put("receiptId", purchaseDetails.getReceiptId());
                input.put("businessId", purchaseDetails.getBusinessId());
                input.put("tokenTitle", counterType);
                input.put("tokenTitleNo", tokenNo);
                input.put("expiry", expiry);
            } catch (JSONException e) {
                Logger.logError("TokenReceiver", "Exception " + e.getMessage());
            }
            ReceiptTokenUtils.setTokenExpired(context, settings, token, data, purchaseDetails, position, "Timer ran out - Token Broadcast", input);
        } catch (JSONException e) {
            Logger.logError("TokenReceiver", e.getMessage());
        }
    }
}
