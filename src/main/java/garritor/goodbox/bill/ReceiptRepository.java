/*
 * Reads and writes receipt records (PurchaseDetails) through the inherited purchaseDetailsDao,
 * wrapping each lookup in an RxJava Observable that does its work only when subscribed and emits a
 * single value. A sync posts a receipt-update request to the payment API and parses the nested
 * message JSON from the response. It then merges that JSON into the stored receipt, inserting one
 * if missing, and hands the result to updateReceipt, which writes it through runInBackground and
 * can post a ReceiptDataUpdatedEvent on the bus. recordReceipt chains these steps: it stores a
 * receipt chat message, then looks up or inserts the receipt and syncs it. State shared between
 * calls lives in the database, the inherited appSession and the lazily created singleton.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.ReceiptDataUpdatedEvent;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.db.ReceiptTable;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utils.DoubleFormatter;

/**
 * Repository class to provide access to receipt data either from the local database or
 * after fetching updated data from the server.
 */
public class ReceiptRepository extends RepositoryHolder {
    /**
     * Lazily created by getInstance; because the constructor is public, instances built directly
     * with new are separate from this one.
     */
    private static ReceiptRepository instance = null;

    /**
     * Constructor.
     *
     * @param context The application context.
     */
    public ReceiptRepository(Context context) {
        // Fields such as purchaseDetailsDao, appSession, bus, rxScheduler and context are not
        // declared in this class and so come from RepositoryHolder, built from this context.
        super(context);
    }

    /**
     * Gets the singleton instance of this repository.
     *
     * @param context A context; its application context is used.
     * @return The singleton instance.
     */
    public static ReceiptRepository getInstance(Context context) {
        // 1) Checks if an instance has already been created
        if (instance == null) {
            // 2) Instantiates the singleton
            instance = new ReceiptRepository(context.getApplicationContext());
        }
        // The application context is stored, so the long-lived singleton keeps no reference to an
        // activity; once created, later calls ignore their context argument.
        return instance;
    }

    /**
     * Updates the given receipt in the local database.
     *
     * @param receipt         The current receipt.
     * @param shouldBroadcast A flag indicating whether to broadcast a data update event.
     */
    public void updateReceipt(PurchaseDetails receipt, boolean shouldBroadcast) {
        // The DAO write happens inside the Runnable given to runInBackground, so callers have no
        // return value telling them when the row was updated other than the optional event.
        runInBackground(new Runnable() {

            @Override
            public void run() {
                purchaseDetailsDao.update(receipt);
                Logger.logDebug("ReceiptData",
                        "Receipt updated 1 " + receipt.getReceiptId());
                // The event is posted only after the update call, so subscribers that reload on it
                // see the new row; its IDs come from the in-memory receipt, not from a fresh read
                // of the database.
                if (shouldBroadcast) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebug("ReceiptData",
                                    "event" + receipt.getReceiptId());
                            bus.post(new ReceiptDataUpdatedEvent(receipt.getReceiptId(),
                                    receipt.getBusinessId(),
                                    receipt.getCustomerId()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns an observable that emits the stored receipt with the given receipt's ID,
     * storing the given receipt first if none is found.
     *
     * @param receipt The receipt to look up.
     * @return The stored receipt.
     */
    public Observable<PurchaseDetails> getReceipt(final PurchaseDetails receipt) {
        // Nothing is read or inserted until something subscribes; the lookup then runs on
        // rxScheduler, emits exactly one receipt and completes.
        return Observable.create(new Observable.OnSubscribe<PurchaseDetails>() {
            @Override
            public void call(Subscriber<? super PurchaseDetails> subscriber) {
                subscriber.onNext(findExistingReceipt(receipt));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Finds the stored receipt with the given receipt's ID, storing the given receipt first
     * if none is found.
     *
     * @param receipt The receipt to look up.
     * @return The stored receipt.
     */
    private synchronized PurchaseDetails findExistingReceipt(PurchaseDetails receipt) {
        // The method is synchronized, so two lookups on the same instance for a missing ID cannot
        // both miss and insert the receipt twice. The example object carries only the receipt ID.
        PurchaseDetails idReceipt = new PurchaseDetails();
        idReceipt.setReceiptId(receipt.getReceiptId());
        List<PurchaseDetails> listReceipts = purchaseDetailsDao.listByExample(idReceipt);
        // When several rows share the ID, the first one in the returned list is used.
        if (listReceipts.size() > 0) {
            return listReceipts.get(0);
        } else {
            // not stored yet: insert it and read back the inserted row
            long currentVersion = purchaseDetailsDao.insert(receipt);
            // The value returned by insert is used as the key for get, so the caller receives the
            // row as stored rather than the object it passed in.
            return purchaseDetailsDao.get(currentVersion);
        }
    }

    /**
     * Gets an observable that returns the receipt data for a given receipt ID.
     *
     * @param receiptId A receipt ID.
     * @return The receipt data.
     */
    public Observable<PurchaseDetails> getReceiptById(final String receiptId) {
        return Observable.create(new Observable.OnSubscribe<PurchaseDetails>() {
            @Override
            public void call(Subscriber<? super PurchaseDetails> subscriber) {
                subscriber.onNext(findReceiptById(receiptId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Finds a receipt given its ID.
     *
     * @param receiptId A receipt ID.
     * @return The receipt data, or null if none is stored.
     */
    private PurchaseDetails findReceiptById(String receiptId) {
        PurchaseDetails idReceipt = new PurchaseDetails();
        idReceipt.setReceiptId(receiptId);
        List<PurchaseDetails> listReceipts = purchaseDetailsDao.listByExample(idReceipt);
        if (listReceipts.size() > 0) {
            return listReceipts.get(0);
        } else {
            // Unlike findExistingReceipt this never inserts, and getReceiptById passes this null
            // straight to onNext, so its subscribers must handle a null receipt.
            return null;
        }
    }

    /**
     * Gets an observable that returns the receipts exchanged between the given business and
     * customer ID's whose LATESTVERSION column is not 1.
     *
     * @param businessId The business ID.
     * @param customerId The customer ID.
     * @return The list of matching receipts.
     */
    public Observable<List<PurchaseDetails>> getReceipts(final String businessId, final String customerId) {
        return Observable.create(new Observable.OnSubscribe<List<PurchaseDetails>>() {
            @Override
            public void call(Subscriber<? super List<PurchaseDetails>> subscriber) {
                Cursor receiptCursor;
                String businessIdColumnStr = ReceiptTable.ReceiptColumn.BUSINESSID.toString();
                String customerIdColumnStr = ReceiptTable.ReceiptColumn.CUSTOMERID.toString();
                String businessIdWhere = businessIdColumnStr + "= ? ";
                String customerIdWhere = customerIdColumnStr + "= ? ";
                // Both branches below exclude rows whose LATESTVERSION column equals 1.
                String latestVersionClause = ReceiptTable.ReceiptColumn.LATESTVERSION.toString() + "!=1";
                // With both IDs present, the argument order {customerId, businessId, businessId,
                // customerId} makes the first pair test BUSINESSID = customerId and CUSTOMERID =
                // businessId, and the second BUSINESSID = businessId and CUSTOMERID = customerId,
                // so receipts in either direction between the two parties match.
                if (businessId != null && customerId != null) {
                    StringBuilder selectClause = new StringBuilder("((");
                    selectClause.append(businessIdWhere)
                            .append(" AND ")
                            .append(customerIdWhere)
                            .append(") OR (")
                            .append(businessIdWhere)
                            .append(" AND ")
                            .append(customerIdWhere)
                            .append("))")
                            .append(" AND ")
                            .append(latestVersionClause);

                    // where clause for query
                    String selection = selectClause.toString();

                    receiptCursor = purchaseDetailsDao.query(selection,
                            new String[]{customerId, businessId, businessId, customerId});
                } else {
                    // get receipts with a null or empty businessId
                    String nullBusinessIdClause = businessIdColumnStr + " IS NULL";
                    // The single argument is the empty string for the BUSINESSID = ? placeholder;
                    // customerId is not used here, so rows with a null or empty business ID match
                    // whatever their customer.
                    receiptCursor = purchaseDetailsDao.query("(" + nullBusinessIdClause + " OR "
                            + businessIdWhere + ") AND " + latestVersionClause, new String[]{""});
                }

                // The whole list is emitted once, then the stream completes.
                List<PurchaseDetails> receipts = purchaseDetailsDao.asList(receiptCursor);
                subscriber.onNext(receipts);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io() == null ? rxScheduler : rxScheduler);
    }

    /**
     * Returns an observable that queries the receipt data from the server and updates the local DB.
     *
     * @param receiptId             The receipt ID.
     * @param shouldNotifyNotBroker Flag sent with the update request; when false, the total
     *                              amount is stored as well.
     * @param shouldBroadcast       Should broadcast a data update event.
     * @return An observable that emits true once the request has been started.
     */
    public Observable<Boolean> syncReceipt(final String receiptId,
                                           final boolean shouldNotifyNotBroker,
                                           final boolean shouldBroadcast) {
        // Subscribing runs performReceiptSync on the io scheduler; since that method only starts
        // the request, the emitted true means the request was started, not that the receipt was
        // updated.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(performReceiptSync(receiptId, shouldNotifyNotBroker, shouldBroadcast));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Boolean performReceiptSync(final String receiptId,
                                       final boolean shouldNotifyNotBroker,
                                       final boolean shouldBroadcast) {
        // Holds only the receipt ID; getReceipt uses it as the lookup key and, when no row exists,
        // inserts it, so syncing an unknown ID creates a row with just that ID before server
        // fields are merged in.
        final PurchaseDetails originalReceipt = new PurchaseDetails();
        originalReceipt.setReceiptId(receiptId);
        // The body carries the receipt ID, the session address and the notify flag; both handlers
        // below run after the response or error arrives, by which time this method has already
        // returned true.
        GoodBoxPaymentApi.getService()
                .postReceiptUpdate(new GoodBoxPaymentApi.ReceiptUpdateBody(receiptId,
                        appSession.getAddress(), shouldNotifyNotBroker))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<Response>() {
                            @Override
                            public void call(Response response) {
                                final JSONObject message;
                                try {
                                    // The response body is cast to TypedByteArray and its bytes
                                    // decoded as JSON. The message field holds JSON encoded as a
                                    // string, so it is parsed a second time; if either parse fails
                                    // the JSONException is only printed and no receipt is touched.
                                    JSONObject jsonObject = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
                                    message = new JSONObject(jsonObject.optString("message"));
                                    Logger.logDebug("ReceiptData", message.toString());
                                    // The stored receipt is loaded, or inserted from
                                    // originalReceipt, before the server fields are copied onto
                                    // it.
                                    ReceiptRepository.getInstance(context).getReceipt(originalReceipt).
                                            subscribeOn(rxScheduler).subscribe(new Action1<PurchaseDetails>() {
                                        @Override
                                        public void call(PurchaseDetails receipt) {
                                            if (receipt != null) {
                                                try {

                                                    // Missing fields fall back to org.json defaults:
                                                    // businessId, customerId, modeOfPayment and txnId
                                                    // become empty strings, amount 0, comments empty,
                                                    // paymentTime the current time and customData null.
                                                    receipt.setBusinessId(message.optString("businessId"));
                                                    receipt.setCustomerId(message.optString("customerId"));
                                                    receipt.setModeOfPayment(message.optString("modeOfPayment"));
                                                    receipt.setAmount(message.optDouble("amount", 0));
                                                    receipt.setTxnId(message.optString("txnId"));
                                                    receipt.setComments(message.optString("comments", ""));
                                                    receipt.setPaymentTime(message.optLong(
                                                            "paymentTime", System.currentTimeMillis()));
                                                    receipt.setCustomData(message.optString("customData", null));
                                                    // A non-empty server token replaces the stored one
                                                    // when the stored token is null or blank, or is JSON
                                                    // without a true userAction flag. For example, a
                                                    // stored {"userAction":true} is kept, while
                                                    // {"userAction":false} or {} is overwritten; a
                                                    // stored token that is not valid JSON is kept
                                                    // because its JSONException is caught.
                                                    if (message.optString("token", null) != null
                                                            && !message.optString("token").isEmpty()) {
                                                        if (receipt.getToken() == null || receipt.getToken().trim().isEmpty()) {
                                                            receipt.setToken(message.optString("token"));
                                                        } else {
                                                            try {
                                                                JSONObject originalJsonObject = new JSONObject(receipt.getToken());
                                                                if (!originalJsonObject.optBoolean("userAction", false)) {
                                                                    receipt.setToken(message.optString("token"));
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    // When expireTokens is true, each entry of the data
                                                    // array in the current token, which may have just
                                                    // been replaced above, gets valid set to false; a
                                                    // token with no data array is left as it is.
                                                    if (message.optBoolean("expireTokens", false)) {
                                                        try {
                                                            if (receipt.getToken() != null) {
                                                                JSONObject original = new JSONObject(receipt.getToken());
                                                                JSONArray paymentOptions = original.optJSONArray("data");
                                                                for (int i = 0; paymentOptions != null && i < paymentOptions.length(); i++) {
                                                                    JSONObject jsonObject = paymentOptions.optJSONObject(i);
                                                                    markTokenInvalid(jsonObject, paymentOptions, receipt, i);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // The receipt is flagged as latest version on both
                                                    // the success and the failure path.
                                                    receipt.setLatestVersion(true);
                                                    // Only when shouldNotifyNotBroker is false is the
                                                    // server's totalAmount, defaulting to 0, saved
                                                    // formatted in appSession together with this
                                                    // receipt's customer ID; a failure here is logged
                                                    // and does not stop the receipt update.
                                                    if (!shouldNotifyNotBroker) {
                                                        try {
                                                            double totalAmount = message.optDouble(
                                                                    "totalAmount", 0);
                                                            appSession.putString("totalAmount", DoubleFormatter.format(totalAmount));
                                                            appSession.putString("lastUpdatedPaymentCustomer", receipt.getCustomerId());
                                                            Logger.logDebug("ReceiptData", "amount" + totalAmount);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            Logger.logDebug("ReceiptData", ex.getMessage());
                                                        }
                                                    }
                                                    // updateReceipt hands off the database write and the
                                                    // optional event, and the notification manager
                                                    // receives the same in-memory receipt object.
                                                    updateReceipt(receipt, shouldBroadcast);
                                                    notificationManager.onNotificationListUpdated(receipt);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    CrashlyticsManager.logException(e);
                                                    Logger.logError("ReceiptData",
                                                            "JSONException Receipt");
                                                }
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On request failure the receipt is still loaded or inserted and
                                // flagged as latest version, then written without a broadcast, so
                                // no server fields change.
                                Logger.logDebug("ReceiptData", "Receipt Updated Failed " + throwable.getMessage());
                                ReceiptRepository.getInstance(context).getReceipt(originalReceipt).
                                        subscribeOn(rxScheduler).subscribe(new Action1<PurchaseDetails>() {
                                    @Override
                                    public void call(PurchaseDetails receipt) {
                                        if (receipt != null) {
                                            try {
                                                receipt.setLatestVersion(true);
                                                updateReceipt(receipt, false);
                                            } catch (Exception e) {
                                                CrashlyticsManager.logException(e);
                                                Logger.logError("ReceiptData", "JSONException Receipt");
                                            }
                                        }
                                    }
                                });
                            }
                        });
        // Returned before either callback has run.
        return true;
    }

    private Map<String, PurchaseDetails> queryReceiptMap(String businessId, String customerId) {
        Cursor carouselCursor;
        String businessIdColumnStr = ReceiptTable.ReceiptColumn.BUSINESSID.toString();
        String customerIdColumnStr = ReceiptTable.ReceiptColumn.CUSTOMERID.toString();
        String businessIdWhere = businessIdColumnStr + "= ? ";
        String customerIdWhere = customerIdColumnStr + "= ? ";

        // Unlike getReceipts, this selection has no LATESTVERSION filter and no branch for null
        // IDs.
        StringBuilder selectClause = new StringBuilder("(");
        selectClause.append(businessIdWhere)
                .append(" AND ")
                .append(customerIdWhere)
                .append(") OR (")
                .append(businessIdWhere)
                .append(" AND ")
                .append(customerIdWhere)
                .append(")");

        // where clause for query
        String selection = selectClause.toString();

        // The argument order {businessId, customerId, customerId, businessId} makes the first pair
        // match BUSINESSID = businessId and CUSTOMERID = customerId, and the second the reverse
        // direction.
        carouselCursor = purchaseDetailsDao.query(selection,
                new String[]{businessId, customerId, customerId, businessId});
        ReceiptTable receiptTable = new ReceiptTable();
        // Created only when the first row is read, so a query with no rows returns null rather
        // than an empty map.
        Map<String, PurchaseDetails> receipts = null;
        try {

            if (carouselCursor != null && carouselCursor.moveToFirst()) {
                do {
                    if (receipts == null)
                        receipts = new HashMap<>();
                    // Rows are keyed by RECEIPTID; if two rows share an ID, the later one replaces
                    // the earlier in the map.
                    String receiptId = carouselCursor.getString(
                            carouselCursor.getColumnIndex(ReceiptTable.ReceiptColumn.RECEIPTID.name()));
                    PurchaseDetails receiptManager = receiptTable.readRow(carouselCursor);
                    receipts.put(receiptId, receiptManager);
                } while (carouselCursor.moveToNext());
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released after a
            // successful query.
            if (carouselCursor != null && !carouselCursor.isClosed())
                carouselCursor.close();
        }

        return receipts;
    }

    /**
     * Emits the result of queryReceiptMap, which is null when nothing matches, on rxScheduler once
     * subscribed.
     */
    public Observable<Map<String, PurchaseDetails>> getReceiptMap(final String businessId, final String customerId) {
        return Observable.create(new Observable.OnSubscribe<Map<String, PurchaseDetails>>() {
            @Override
            public void call(Subscriber<? super Map<String, PurchaseDetails>> subscriber) {
                subscriber.onNext(queryReceiptMap(businessId, customerId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Marks a given payment token as invalid.
     *
     * @param token         The token to be marked as invalid.
     * @param paymentOption The entire array of payment token data.
     * @param originalItem  The receipt hosting the token and its data.
     * @param position      The position of the token data in the array (to be altered to mark it
     *                      as invalid).
     */
    private void markTokenInvalid(JSONObject token, JSONArray paymentOption, PurchaseDetails originalItem, int position) {
        // The entry is changed in place and written back at the same index, then the receipt's
        // current token is reparsed and its data replaced by the whole array. Because the caller's
        // loop passes the same array each time, after the last call the token's data holds every
        // entry marked invalid.
        try {
            token.put("valid", false);
            paymentOption.put(position, token);
            // Reparsing the receipt's token keeps its other top-level fields; only data is
            // swapped.
            JSONObject original = new JSONObject(originalItem.getToken());
            original.put("data", paymentOption);
            originalItem.setToken(original.toString());
        } catch (JSONException e) {
            // On failure the receipt keeps the token it had before this call.
            e.printStackTrace();
        }
    }


    /**
     * Stores a receipt chat message and then syncs the receipt with the server.
     *
     * @param message    The message text stored with the chat message.
     * @param receiptId  The receipt ID.
     * @param businessId The business ID associated with the receipt.
     */
    public void recordReceipt(String message, final String receiptId, final String businessId) {
        // Both IDs are required; otherwise nothing is stored or synced.
        if (receiptId == null || businessId == null) return;

        // The chat body is a JSON string of receipt, customer and business IDs, where the customer
        // ID is the session address.
        JSONObject chatBody = new JSONObject();
        try {
            chatBody.put("receiptId", receiptId);
            chatBody.put("customerId", appSession.getAddress());
            chatBody.put("businessId", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The message is created already in the sent state with the receipt chat kind, carrying
        // both the JSON body and the given message text.
        OutgoingMessage chatMessage = new OutgoingMessage(appSession.getAddress(),
                businessId, System.currentTimeMillis(), System.currentTimeMillis(),
                chatBody.toString(), null, OutgoingMessage.MessageSendState.sent,
                message, ChatConstants.ChatKind.receipt);
        // The receipt steps run only after observeUpdateMessage emits, and its Boolean value is
        // not checked; on error only the stack trace is logged and the receipt is not synced.
        UserChatListData.getInstance(context).observeUpdateMessage(chatMessage, true, false).
                subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean onNext) {

                        // These fields matter only when the receipt is not stored yet; otherwise
                        // getReceipt returns the existing row and this object is ignored.
                        PurchaseDetails receiptDetails = new PurchaseDetails();
                        receiptDetails.setReceiptId(receiptId);
                        receiptDetails.setBusinessId(businessId);
                        receiptDetails.setCustomerId(appSession.getAddress());
                        receiptDetails.setLatestVersion(false);

                        ReceiptRepository.getInstance(context).getReceipt(receiptDetails).subscribe(new Action1<PurchaseDetails>() {
                            @Override
                            public void call(PurchaseDetails receiptData) {
                                if (receiptData != null) {
                                    // The stored receipt's isHistory value becomes
                                    // shouldNotifyNotBroker, so totalAmount is saved only for
                                    // receipts that are not history, and this sync always requests
                                    // a broadcast.
                                    ReceiptRepository.getInstance(context).syncReceipt(receiptId, receiptData.isHistory(), true).subscribe();
                                }

                            }

                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logStackTrace(throwable);

                    }
                });
    }
}
