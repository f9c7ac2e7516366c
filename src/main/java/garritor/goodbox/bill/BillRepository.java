/*
 * Persists and reads Bill rows through a shared DAO and keeps them in step with the payment server
 * and outgoing messages. Reads are wrapped in Observables that run when subscribed, and writes go
 * to a background thread and may post a BillDataUpdatedEvent on the main thread afterwards.
 * refreshBill asks the server for a bill's current state and writes the reply, or a cancelled
 * state on failure, into the local row. createBill queues a create message to the other party,
 * saves a pending local copy, and returns an unsaved copy at once. Every path that touches a
 * single bill goes through fetchBill, so a missing row is inserted before it is filled in.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.BillDataUpdatedEvent;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.db.BillDao;
import garritor.goodbox.model.db.BillTable;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.model.BillToUpdate;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.Logger;

/**
 * Repository pattern for bill data
 */
public class BillRepository extends RepositoryHolder {

    /**
     * Lazily created singleton; all access goes through the synchronized getInstance.
     */
    private static BillRepository instance = null;

    public BillRepository(Context context) {
        super(context);
    }

    /**
     * Get an instance using the application context.
     *
     * @param context
     */
    public static synchronized BillRepository getInstance(Context context) {
        // The application context is stored, so the shared instance does not keep an Activity
        // alive. The constructor is public, so only callers of getInstance share this object.
        if (instance == null) {
            instance = new BillRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The save runs off the calling thread. When notifyChange is true, the event is posted on the
     * main thread only after billDao.save has returned, so listeners that re-query see the saved
     * row.
     */
    public void saveBill(final Bill bill, final boolean notifyChange) {

        runInBackground(new Runnable() {
            @Override
            public void run() {
                billDao.save(bill);
                if(notifyChange) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The event carries the bill id and both party ids, read from the bill
                            // as it was saved.
                            bus.post(new BillDataUpdatedEvent(bill.getBillId(), bill.getBusinessId(), bill.getCustomerId()));
                        }
                    });
                }
            }
        });
    }


    /**
     * Get-or-create by bill id: the lookup uses a probe Bill that has only billId set, so
     * billObj's other fields do not narrow the search. When several rows match, the first listed
     * is emitted.
     */
    public Observable<Bill> fetchBill(final Bill billObj) {
        return Observable.create(new Observable.OnSubscribe<Bill>() {
            @Override
            public void call(Subscriber<? super Bill> subscriber) {
                Bill bill = new Bill();
                bill.setBillId(billObj.getBillId());
                List<Bill> favorites = billDao.listByExample(bill);
                if (favorites.size() > 0) {
                    subscriber.onNext(favorites.get(0));
                } else {
                    // No row exists, so billObj is inserted as given and read back by its new row
                    // id. The subscriber gets the stored row rather than billObj itself.
                    Long id = billDao.insert(billObj);
                    subscriber.onNext(billDao.get(id));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Query item by it's id. Subscribe.
     */
    public Observable<Bill> getBillById(final String billId) {
        // Emits null when no row has this id, since findBillById returns null in that case.
        return Observable.create(new Observable.OnSubscribe<Bill>() {
            @Override
            public void call(Subscriber<? super Bill> subscriber) {
                subscriber.onNext(findBillById(billId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }


    /**
     * Query item by it's id.
     */
    private Bill findBillById(String billId) {
        // Searches by example with only billId set, so the match is on id alone.
        Bill bill = new Bill();
        bill.setBillId(billId);
        List<Bill> favorites = billDao.listByExample(bill);
        if (favorites.size() > 0) {
            return favorites.get(0);
        }
        return null;
    }

    /**
     * Query items by business id and customer id. Subscribe.
     *
     * @param businessId
     * @param customerId
     */
    public Observable<List<Bill>> getBillsByParties(final String businessId, final String customerId) {
        return Observable.create(new Observable.OnSubscribe<List<Bill>>() {
            @Override
            public void call(Subscriber<? super List<Bill>> subscriber) {
                // The two fragments each hold one placeholder. Arguments bind to placeholders in
                // the order the fragments appear in the final string.
                final String businessSelection = BillTable.Column.BUSINESSID.toString() + "= ? ", customerSelection = BillTable.Column.CUSTOMERID.toString() + "= ? ";
                String selection = "", latestVersionSelection = "";
                String[] selectionArgs = null;
                Cursor cursor = null;

                // Rows whose latest-version column equals 1 are left out of both branches.
                latestVersionSelection = BillTable.Column.LATESTVERSION.toString() + "!=1";

                if (businessId != null && customerId != null) {
                    // Matches the parties in either role. Placeholders bind in order as
                    // business=customerId AND customer=businessId, then business=businessId AND
                    // customer=customerId. With business "B" and customer "C", a row stored as
                    // (B,C) or (C,B) is returned.
                    selection += "((" + businessSelection + " AND " + customerSelection + ") OR (" + businessSelection + " AND " + customerSelection + ")) AND " + latestVersionSelection;
                    selectionArgs = new String[4];
                    selectionArgs[0] = customerId;
                    selectionArgs[1] = businessId;
                    selectionArgs[2] = businessId;
                    selectionArgs[3] = customerId;
                    cursor = billDao.query(selection, selectionArgs);
                } else {
                    // Used when either id is null. It binds an empty string to the single
                    // placeholder, so only rows whose business id is NULL or empty are selected.
                    String selectionNull = BillTable.Column.BUSINESSID.toString() + " IS NULL";
                    selection += "(" + selectionNull + " OR " + businessSelection + ") AND " + latestVersionSelection;
                    selectionArgs = new String[1];
                    selectionArgs[0] = "";
                    cursor = billDao.query(selection, selectionArgs);
                }

                // The DAO converts the cursor to a list; an empty result gives whatever asList
                // returns for no rows.
                subscriber.onNext(billDao.asList(cursor));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }


    /**
     * Runs on Schedulers.io rather than rxScheduler. The emitted value is whatever
     * refreshBillFromServer returns.
     */
    public  Observable<Boolean> refreshBill(final String billId, final boolean notifyChange){

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(refreshBillFromServer(billId, notifyChange));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Updates the local bill from the server; if the request fails, the local bill is marked cancelled.
     */
    private Boolean refreshBillFromServer(String billId, final boolean notifyChange) {
        // Probe used by both callbacks below to get or create the local row by id.
        final Bill query = new Bill();
        query.setBillId(billId);
            // The request body carries the bill id and the session address. The response is
            // handled on callbacks, not awaited by this method.
            GoodBoxPaymentApi.getService().updateBill(new GoodBoxPaymentApi.BillUpdateBody(billId, appSession.getAddress()))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<BillToUpdate>() {
                                   @Override
                                   public void call(BillToUpdate validation) {
                                       handleUpdate(validation);
                                   }

                                   // A null response is ignored and the local bill stays as it
                                   // was.
                                   public void handleUpdate(BillToUpdate update) {
                                       if (update != null) {
                                           try {
                                               // The reply's message string must be JSON. If
                                               // parsing fails, the Throwable catch below logs it
                                               // and no local change is made.
                                               JSONObject object = new JSONObject(update.getMessage());
                                               // fetchBill inserts a row when none exists, so a
                                               // server reply can populate a bill this device never
                                               // stored.
                                               BillRepository.getInstance(context).fetchBill(query)
                                                       .subscribeOn(Schedulers.io())
                                                       .observeOn(AndroidSchedulers.mainThread())
                                                       .subscribe(new Action1<Bill>() {
                                                           @Override
                                                           public void call(Bill bill) {
                                                               handleBill(bill);
                                                           }

                                                           public void handleBill(Bill bill) {
                                                               if (bill != null) {
                                                                   try {
                                                                       // Numeric fields default to 0 when absent from the
                                                                       // reply, as do amount and the expiry-based created
                                                                       // time.
                                                                       bill.setValidUntil(object.optLong("updateTime", 0));
                                                                       bill.setBillTitle(object.optString("invoiceNo"));
                                                                       bill.setBusinessId(object.optString("businessId"));
                                                                       bill.setCustomerId(object.optString("customerId"));
                                                                       bill.setSupportedModesOfPayment(object.optString("supportedModesOfPayment"));
                                                                       bill.setAmount(object.optDouble("amount", 0));
                                                                       bill.setCurrency(object.optString("txnId"));
                                                                       bill.setCreatedAt(object.optLong("expiryTime", 0));
                                                                       bill.setComments(object.optString("comments", null));
                                                                       // The existing timestamp is kept unless the reply
                                                                       // carries a non-zero lastAttemptedTime.
                                                                       long lastAttemptedTime = object.optLong("lastAttemptedTime", 0);
                                                                       if (lastAttemptedTime != 0) {
                                                                           bill.setTimestamp(lastAttemptedTime);
                                                                       }
                                                                       // Missing status defaults to PENDING, missing
                                                                       // validity defaults to true, and a missing
                                                                       // creationTime falls back to the current clock time.
                                                                       bill.setPaymentStatus(object.optString("paymentStatus", ChatConstants.PaymentStatus.PENDING.toString()));
                                                                       bill.setValid(object.optBoolean("valid", true));
                                                                       bill.setPaidTime(object.optLong("creationTime", System.currentTimeMillis()));
                                                                       bill.setActive(true);
                                                                       // Written back through saveBill, which also posts
                                                                       // the update event when notifyChange was requested.
                                                                       BillRepository.this.saveBill(bill, notifyChange);

                                                                   } catch (Exception e) {
                                                                       CrashlyticsManager.logException(e);
                                                                       Logger.logError("BillData", "JSONException Bill");
                                                                   }
                                                               }
                                                           }
                                                       }, new Action1<Throwable>() {
                                                           @Override
                                                           public void call(Throwable throwable) {
                                                               handleError(throwable);
                                                           }

                                                           public void handleError(Throwable error) {
                                                               Logger.logDebug("BillData", error.getMessage());
                                                           }

                                                       });
                                           } catch (Throwable t) {
                                               Logger.logDebug("BillData", t.getMessage());
                                           }
                                       }
                                   }

                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                public void handleError(Throwable error) {
                                    BillRepository.getInstance(context).fetchBill(query)
                                            .subscribeOn(rxScheduler)
                                            .subscribe(new Action1<Bill>() {
                                                @Override
                                                public void call(Bill bill) {
                                                    handleBill(bill);
                                                }

                                                public void handleBill(Bill bill) {
                                                    if (bill != null) {
                                                        try {
                                                            bill.setPaymentStatus(ChatConstants.PaymentStatus.CANCELLED.toString());
                                                            bill.setValid(false);
                                                            bill.setActive(true);
                                                            // Saved without posting an update event, whatever
                                                            // notifyChange was.
                                                            BillRepository.this.saveBill(bill, false);
                                                        } catch (Exception e) {
                                                            CrashlyticsManager.logException(e);
                                                            Logger.logError("BillData", "JSONException Bill");
                                                        }
                                                    }
                                                }
                                            });
                                }
                            });
        // Returns true as soon as the request is subscribed, before either callback runs. The
        // value does not report the server outcome.
        return true;
    }


    /**
     * Assigns the parties to roles from the app's default role. With the consumer role, firstParty
     * "A" and secondParty "B" give business "A" and customer "B"; any other role gives business
     * "B" and customer "A".
     */
    public static Bill createBill(final Context context, final String billId,final String amount, final String supportedModesOfPayment, final long expiryPeriod, final String comments , final long paidTime, final String firstParty, final String secondParty, final Scheduler scheduler, final String uri) {
        final String paymentStatus = ChatConstants.PaymentStatus.PENDING.toString();
        String businessId, customerId;

        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            businessId = firstParty;
            customerId = secondParty;
        } else {
            businessId = secondParty;
            customerId = firstParty;
        }

        // Final copies are needed because the anonymous callback below captures them.
        final String businessIdCopy = businessId;
        final String customerIdCopy = customerId;
        JSONObject billObj = new JSONObject();

        // A JSONException here is only logged, and the job is still queued with whatever fields
        // were added before the failure.
        try {
            billObj.put("billId", billId);
            billObj.put("businessId", businessId);
            billObj.put("supportedModesOfPayment", supportedModesOfPayment);
            billObj.put("amount", amount);
            billObj.put("expiryPeriod", expiryPeriod);
            billObj.put("customerId", customerId);
            billObj.put("comments", comments);
            billObj.put("valid", true);
            billObj.put("paymentStatus", paymentStatus);
            billObj.put("uri", uri);

        } catch (JSONException e) {
            Logger.logError("BillData", "JSONException " + e.getMessage());
        }
        // The topic addresses the second party: secondParty "B" gives "system/B/in/createBill".
        // The payload is the JSON built above.
        OutgoingJob job = new OutgoingJob("system/" + secondParty + "/in/createBill", billObj.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
        // The empty subscribe() starts the asynchronous send; its result and errors are not
        // observed here.
        PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();

        final Bill bill = new Bill();
        bill.setBillId(billId);

        // The local row is fetched or inserted on the caller's scheduler, then filled and saved on
        // the main thread with an update event. This copy is stored inactive and keeps the uri in
        // remarks.
        BillRepository.getInstance(context).fetchBill(bill)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bill>() {
                               @Override
                               public void call(Bill newBill) {
                                   handleBill(newBill);
                               }

                               public void handleBill(Bill bill) {
                                   if (bill != null) {
                                       try {
                                           bill.setBusinessId(businessIdCopy);
                                           bill.setCustomerId(customerIdCopy);
                                           bill.setSupportedModesOfPayment(supportedModesOfPayment);
                                           // Inside this callback a non-numeric amount throws
                                           // NumberFormatException, which the catch logs, and then
                                           // nothing is saved.
                                           bill.setAmount(Double.parseDouble(amount));
                                           bill.setComments(comments);
                                           bill.setPaymentStatus(ChatConstants.PaymentStatus.PENDING.toString());
                                           bill.setValid(true);
                                           bill.setPaidTime(paidTime);
                                           bill.setActive(false);
                                           bill.setRemarks(uri);
                                           getInstance(context).saveBill(bill, true);

                                       } catch (Exception e) {
                                           Logger.logError("BillData", "JSONException Bill" + e.getMessage());
                                       }
                                   }
                               }
                           }
                );

        // The returned Bill is a separate object from the one saved above. It lacks the active
        // flag and remarks, and it is returned before the background save finishes.
        bill.setBusinessId(businessIdCopy);
        bill.setCustomerId(customerIdCopy);
        bill.setSupportedModesOfPayment(supportedModesOfPayment);
        // Outside any try, so a non-numeric amount throws NumberFormatException to the caller,
        // after the job has already been queued.
        bill.setAmount(Double.parseDouble(amount));
        bill.setComments(comments);
        bill.setPaymentStatus(ChatConstants.PaymentStatus.PENDING.toString());
        bill.setValid(true);
        bill.setPaidTime(paidTime);
        return bill;
    }

    /**
     * Returns null rather than an empty map when no row matches. Unlike getBillsByParties, rows
     * are not filtered by the latest-version column.
     */
    private Map<String, Bill> queryBillMap(String businessId, String customerId) {
        final String businessSelection = BillTable.Column.BUSINESSID.toString() + "= ? ", customerSelection = BillTable.Column.CUSTOMERID.toString() + "= ? ";
        String selection = "";
        String[] selectionArgs = null;
        Cursor cursor = null;

        selection += "(" + businessSelection + " AND " + customerSelection + ") OR (" + businessSelection + " AND " + customerSelection + ")";
        selectionArgs = new String[4];
        // Binds business=businessId AND customer=customerId, or the two swapped, so argument order
        // between the parties does not change the result.
        selectionArgs[0] = businessId;
        selectionArgs[1] = customerId;
        selectionArgs[2] = customerId;
        selectionArgs[3] = businessId;
        cursor = billDao.query(selection, selectionArgs);
        // A fresh BillTable is used only to turn each cursor row into a Bill.
        BillTable dao = new BillTable();

        Map<String, Bill> billMap = null;
        Bill bill = null;

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The map is created on the first row, which is why an empty cursor leaves
                        // it null.
                        if (billMap == null) {
                            billMap = new HashMap<String, Bill>();
                        }
                        bill = dao.fromCursor(cursor);
                        // Keyed by the bill id column. If two rows share an id, the later row
                        // replaces the earlier one.
                        billMap.put(cursor.getString(cursor.getColumnIndex(BillTable.Column.BILLID.name())), bill);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed even if conversion throws, and any such exception still
            // propagates.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return billMap;
    }

    /**
     * Get bills between two parties, keyed by bill id. Subscribe.
     */
    public  Observable<Map<String, Bill>> getBillMap(final String userId, final String other) {
        // There is no subscribeOn, so the query runs on whichever thread subscribes. Because
        // queryBillMap matches both role orders, userId and other can be passed in either order.
        return Observable.create(new Observable.OnSubscribe<Map<String, Bill>>() {
            @Override
            public void call(Subscriber<? super Map<String, Bill>> subscriber) {
                subscriber.onNext(queryBillMap(userId, other));
                subscriber.onCompleted();
            }
        });
    }

}
