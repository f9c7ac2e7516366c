/*
 * Queues request logs in pendingRequestDao and posts them with GoodBoxApi.sendDump.
 * postPendingLogs drives each cycle: it first deletes logs marked success, then reads the pending
 * ones and, while the network is connected, posts each one through postLog. A post that succeeds
 * marks the log success, saves it and then deletes it, while a failed post leaves the log pending
 * for the next cycle. Database work runs on rxScheduler and the network call on Schedulers.io.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.PendingRequest;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;

public class PaymentLogStore extends RepositoryHolder {

    private static PaymentLogStore instance = null;

    public static PaymentLogStore getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentLogStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Private, so the shared instance from getInstance is the only one.
     */
    private PaymentLogStore(Context context) {
        super(context);
    }

    /**
     * The delete is only scheduled, so the row may still exist when this method returns.
     */
    public void deleteLogById(final long id) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                pendingRequestDao.delete(Long.valueOf(id));
            }
        });
    }

    // updates the stored log with the same reference, or inserts it
    public Observable<PendingRequest> saveLog(final PendingRequest request) {
        // Logs are matched on endpoint alone. A match hands its id to the passed request, which
        // then overwrites that row and is emitted as passed. A new row is read back by the key
        // that insert returns, so the emitted object carries its stored id.
        return Observable.create(new Observable.OnSubscribe<PendingRequest>() {
            @Override
            public void call(final Subscriber<? super PendingRequest> sub) {
                final PendingRequest dummy = new PendingRequest();
                dummy.setEndpoint(request.getEndpoint());
                List<PendingRequest> its = pendingRequestDao.listByExample(dummy);
                if (its.size() > 0) {
                    request.setId(its.get(0).getId());
                    pendingRequestDao.update(request);
                    sub.onNext(request);
                } else {
                    long id = pendingRequestDao.insert(request);
                    sub.onNext(pendingRequestDao.get(Long.valueOf(id)));
                }
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Each delete is only scheduled through deleteLogById, so the emitted rows may still be in the
     * database.
     */
    public Observable<List<PendingRequest>> purgeSuccessfulLogs() {
        return Observable.create(new Observable.OnSubscribe<List<PendingRequest>>() {
            @Override
            public void call(final Subscriber<? super List<PendingRequest>> sub) {
                PendingRequest requests = new PendingRequest();
                requests.setStatus(PendingRequest.RequestStatus.success);
                List<PendingRequest> its = pendingRequestDao.listByExample(requests);
                Logger.logDebug("PaymentLogData", "Payment Deleting logs : " + its.size());
                for (PendingRequest req : its) {
                    deleteLogById(req.getId());
                }
                sub.onNext(its);
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    public Observable<List<PendingRequest>> getPendingLogs() {
        return Observable.create(new Observable.OnSubscribe<List<PendingRequest>>() {
            @Override
            public void call(final Subscriber<? super List<PendingRequest>> sub) {
                PendingRequest requests = new PendingRequest();
                requests.setStatus(PendingRequest.RequestStatus.pending);
                List<PendingRequest> its = pendingRequestDao.listByExample(requests);
                sub.onNext(its);
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    public void postPendingLogs() {
        purgeSuccessfulLogs().subscribe(new Action1<List<PendingRequest>>() {
            @Override
            public void call(List<PendingRequest> requests) {
                // Subscribing inside the purge callback makes the pending query start only after
                // the purge has emitted.
                getPendingLogs().subscribe(new Action1<List<PendingRequest>>() {
                    @Override
                    public void call(List<PendingRequest> requests) {
                        Logger.logDebug("PaymentLogData", "Payment Posting logs : " + requests.size());
                        for (int i = 0; i < requests.size(); i++) {
                            PendingRequest req = requests.get(i);
                            // Connectivity is checked for each log, so once the network drops, the
                            // remaining logs are not posted in this cycle.
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (PendingRequest.RequestStatus.pending.equals(req.getStatus())) {
                                    postLog(req).subscribe();
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * The emitted value comes from sendLog, which is true once the send has started. The real
     * outcome arrives later in sendLog's callbacks.
     */
    public Observable<Boolean> postLog(final PendingRequest request) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> sub) {
                sub.onNext(sendLog(request));
                sub.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * The stored request body is sent as UTF-8 bytes with the application/json type, and the
     * method returns before the API responds.
     */
    private boolean sendLog(final PendingRequest request) {
        Logger.logDebug("PaymentLogData", "Payment Log Try : " + request.getId());
        String dump = request.getRequestBody();
        TypedByteArray body = null;
        try {
            body = new TypedByteArray("application/json", dump.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        GoodBoxApi.sendDump(body).subscribeOn(Schedulers.io()).subscribe(new Action1<Response>() {
            @Override
            public void call(final Response response) {
                Logger.logDebug("PaymentLogData", "Payment Log Success: " + response);
                // The log is saved as successful before it is deleted. If the delete does not
                // happen, the next purge in purgeSuccessfulLogs removes it.
                request.setStatus(PendingRequest.RequestStatus.success);
                saveLog(request).subscribe(new Action1<PendingRequest>() {
                    @Override
                    public void call(final PendingRequest p) {
                        deleteLogById(p.getId());
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // On failure the log and its row are not changed, so it stays pending and is
                // picked up by the next postPendingLogs.
                Logger.logDebug("PaymentLogData", throwable.getMessage());
            }
        });
        return true;
    }

}
