package garritor.goodbox.utils;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

/**
 * This class is used for updating the token related information in the receipt.
 */
public final class ReceiptTokenUtils {

    /**
     * This function is used for updating the start time for the particular token which is provided
     * in the receipt
     *
     * @param context Context
     * @param tokenObject Associated token with the offer(about which we need to update)
     * @param tokens The tokens array from the receipt
     * @param purchaseDetails The whole receipt
     * @param index The token position in the tokens array
     * @param startTime The time when the token click action was performed
     */
    public static synchronized void setTokenStartTime(Context context, JSONObject tokenObject, JSONArray tokens,
                                                      final PurchaseDetails purchaseDetails,
                                                      final int index, long startTime) {
        try {
            Logger.logDebug("ReceiptTokenUtils", "Inside the updateReceiptWithTokenSetStartTime 1");
            // Only the first click is recorded. A missing or non-positive startTime is set
            // (optLong gives 0 when the key is absent). A later call leaves the existing value and
            // the stored receipt unchanged.
            if (tokenObject.optLong("startTime") <= 0) {
                Logger.logDebug("ReceiptTokenUtils", "Updating the token start time");
                tokenObject.put("startTime", startTime);
                // upTime comes from the clock that counts since boot, so wall clock changes don't
                // affect it, but it restarts after a reboot.
                tokenObject.put("upTime", SystemClock.elapsedRealtime());
                tokenObject.put("showDialog", false);
                tokens.put(index, tokenObject);

                // The stored purchase token is parsed again, and only its "data" array and
                // userAction flag are replaced, so its other fields are kept.
                JSONObject jsonObject = new JSONObject(purchaseDetails.getToken());
                jsonObject.put("userAction", true);
                jsonObject.put("data", tokens);
                purchaseDetails.setToken(jsonObject.toString());
                ReceiptRepository.getInstance(context).updateReceipt(purchaseDetails, false);
            }
        } catch (JSONException e) {
            // On a JSON error nothing is saved and the failure is only logged.
            Logger.logDebug("ReceiptTokenUtils", "Inside updateReceiptWithTokenSetStartTime 2");
        }
    }

    /**
     * This function is used for updating the valid value to false for the particular token which is provided
     * in the receipt. This means it would consider this as expired token.
     *
     * @param context Context
     * @param tokenObject Associated token with the offer(about which we need to update)
     * @param tokens The tokens array from the receipt
     * @param purchaseDetails The whole receipt
     * @param index The token position in the tokens array
     * @param reason Reason for why this token is expired so that according report can be generated
     * @param fcmData FcmData related details
     */
    public static synchronized void setTokenExpired(final Context context, final PrefManager prefManager,
                                                    JSONObject tokenObject, final JSONArray tokens,
                                                    final PurchaseDetails purchaseDetails,
                                                    int index, String reason, JSONObject fcmData) {

        Logger.logDebug("ReceiptTokenUtils", "updateReceiptWithTokenSetExpired 1: reason = " + reason);
        // With a null context nothing is changed and no report is sent.
        if (context != null) {
            final String dataReason = reason;
            final JSONObject extras = fcmData;
            final int tokenIndex = index;
            // The receipt is loaded again by SKU on the io scheduler, and the token at index is
            // read from that copy.
            ReceiptRepository.getInstance(context.getApplicationContext())
                    .getReceiptById(purchaseDetails.getReceiptId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object receipt) {
                            handleReceipt((PurchaseDetails) receipt);
                        }

                        public void handleReceipt(PurchaseDetails mPurchaseDetails) {
                            loadLatestToken(context, prefManager, mPurchaseDetails, tokenIndex, dataReason, extras);
                        }

                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object error) {
                            handleError((Throwable) error);
                        }

                        public void handleError(Throwable throwable) {
                            // A failed load is only logged, and the stored token stays valid.
                            Logger.logError("ReceiptTokenUtils", "Receipt " + throwable.getMessage());
                        }
                    });
        }
    }

    private static synchronized void loadLatestToken(final Context context, final PrefManager prefManager,
                                                     PurchaseDetails mPurchaseDetails, int index,
                                                     final String dataReason, JSONObject fcmData) {
        try {
            String token = mPurchaseDetails.getToken();
            JSONObject receiptObject = new JSONObject(token);
            JSONArray tokens = receiptObject.optJSONArray("data");
            JSONObject tokenObject = tokens.optJSONObject(index);

            Logger.logDebug("ReceiptTokenUtils", "getLatestTokenData 1: = " + tokenObject);
            checkAndUpdateExpiry(context, prefManager, tokenObject, tokens, mPurchaseDetails, index, dataReason, fcmData);
        } catch (JSONException e) {
            Logger.logError("ReceiptTokenUtils", "Receipt getLatestTokenData 2 " + e.getMessage());
        }

    }

    private static synchronized void checkAndUpdateExpiry(final Context context, final PrefManager prefManager,
                                                          final JSONObject tokenObject,
                                                          final JSONArray tokens,
                                                          final PurchaseDetails mPurchaseDetails,
                                                          final int index,
                                                          String dataReason, JSONObject fcmData) {
        // A token without a "valid" field counts as valid. Only valid tokens are expired, so a
        // repeated call saves nothing and sends no second report.
        final boolean valid = tokenObject.optBoolean("valid", true);
        Logger.logDebug("ReceiptTokenUtils", "checkAndUpdateExpiry 1: valid = " + valid);
        if (valid) {
            try {
                Logger.logDebug("ReceiptTokenUtils", "checkAndUpdateExpiry 2: " + tokenObject);
                tokenObject.put("valid", false);
                tokenObject.put("showDialog", false);
                // An expiry time that is already set is kept.
                if (tokenObject.optLong("tokenExpiredAt") <= 0) {
                    tokenObject.put("tokenExpiredAt", System.currentTimeMillis());
                }

                tokens.put(index, tokenObject);
                Logger.logDebug("ReceiptTokenUtils", "checkAndUpdateExpiry 3: " + tokens);

                JSONObject jsonObject1 = new JSONObject(mPurchaseDetails.getToken());
                jsonObject1.put("data", tokens);
                jsonObject1.put("userAction", true);
                mPurchaseDetails.setToken(jsonObject1.toString());
                // The receipt is saved before the report is queued, so the token is expired
                // locally even if building the report fails.
                ReceiptRepository.getInstance(context).updateReceipt(mPurchaseDetails, false);

                // fcmData is changed in place, so the caller's object gains these fields.
                // clickedAt is 0 when the token was never clicked.
                fcmData.put("reason", dataReason);
                fcmData.put("clickedAt", tokenObject.optLong("startTime", 0));
                fcmData.put("type", "expiry");
                Logger.logDebug("ReceiptTokenUtils", "checkAndUpdateExpiry 4: " + tokenObject);
                sendTokenInfo(context, prefManager, fcmData.toString());
            } catch (JSONException e) {
                Logger.logError("ReceiptTokenUtils", "Receipt checkAndUpdateExpiry 5");
            }
        }
    }

    /**
     * Queues data under the address and session held in prefManager. For example, address "a1" and
     * session id "s9" give the path system/a1/in/tokenInfo/s9.
     */
    public static synchronized void sendTokenInfo(final Context context, final PrefManager prefManager, String data) {

        OutgoingJob outgoingJob = new OutgoingJob("system/" + prefManager.getAddress() + "/in/tokenInfo/" + prefManager.getSession().getId(),
                data,
                false,
                OutgoingJob.JobLevel.one,
                OutgoingJob.JobState.inQueue
        );

        PendingMessageSender.getInstance(context).queueAndSendAsync(outgoingJob).subscribe();
    }

}
