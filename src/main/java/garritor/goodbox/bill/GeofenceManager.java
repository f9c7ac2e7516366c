/*
 * Keeps stored geofence rows in step with incoming lists and hands the whole stored set, with each
 * row's status, to garritor.goodbox.geofences.GeofenceManager.start(). Each public method returns
 * a cold Observable, and its work runs only once subscribed, on one shared single-thread
 * scheduler, so database edits from separate calls are applied one after another. Adding marks
 * rows to become active. A resync also marks rows missing from the incoming list for removal.
 * After these edits the table is reread and passed to start(). The dao, context and analytics come
 * from RepositoryHolder.
 */
package garritor.goodbox.bill;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.model.Geofence;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class GeofenceManager extends RepositoryHolder {
    public static GeofenceManager instance = null;
    /**
     * Assigned only in getInstance, together with the first instance. Every Observable here passes
     * it to subscribeOn, so getInstance must have run before any of them is subscribed. Its single
     * thread runs queued work in submission order.
     */
    private static Scheduler scheduler = null;

    public GeofenceManager(Context context) {
        super(context);
    }

    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to whichever
            // Activity or Service first asked for it.
            instance = new GeofenceManager(context.getApplicationContext());
            GeofenceManager.scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
        }
        return instance;
    }


    /**
     * Turns every active row back into a to-be-active row and then restarts geofencing with the
     * full table. start() therefore sees these geofences as pending rather than already
     * registered. The Observable emits true even when listAll returns null.
     */
    public Observable<Boolean> reregisterActiveGeofences() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<Geofence> stores = geofenceDao.listAll();
                if (stores != null) {
                    for (Geofence s : stores) {
                        // Status is compared case-insensitively. Rows in any other status,
                        // including removal, are left as they are.
                        if (garritor.goodbox.geofences.GeofenceManager.activeStatus.equalsIgnoreCase(s.getStatus())) {
                            s.setStatus(garritor.goodbox.geofences.GeofenceManager.toBeActiveStatus);
                            geofenceDao.update(s);
                        }
                    }

                    // The table is read again after the updates, so start() receives the new
                    // statuses rather than the list fetched above.
                    garritor.goodbox.geofences.GeofenceManager.getInstance().start(context, geofenceDao.listAll(), analytics);
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    public Observable<Boolean> registerAllGeofences() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<Geofence> stores = geofenceDao.listAll();
                // Nothing is started for a null or empty table, but true is still emitted.
                if (stores != null && stores.size() > 0) {
                    garritor.goodbox.geofences.GeofenceManager.getInstance().start(context, geofenceDao.listAll(), analytics);
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    public Observable<Boolean> addGeofences(final Geofence[] geofences) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(syncGeofences(geofences));
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    /**
     * Runs two passes over the incoming array and then restarts geofencing. The first pass inserts
     * new ids or reactivates known ones. The second pass marks stored rows whose ids are absent
     * from the array for removal. A null or empty array skips both passes, so no row changes, but
     * start() still runs with the current table.
     */
    private Boolean syncGeofences(Geofence[] geofences) {
        // first get all geofences to be added currently which already exist
        if (geofences != null && geofences.length > 0) {
            for (Geofence geofence : geofences) {
                //get from db :
                Logger.logDebug("Geofence", "1 : " + geofence.toString());
                Geofence fetchedGeofence = new Geofence();
                fetchedGeofence.setGeofenceId(geofence.getGeofenceId());
                // The lookup is by geofence id alone, through an otherwise empty example object.
                // One incoming id may match several stored rows, and each of them is updated.
                List<Geofence> fromDb = geofenceDao.listByExample(fetchedGeofence);

                // if it already exists and isn't active, make sure its tobeactive
                if (fromDb != null && fromDb.size() > 0) {
                    for (Geofence sdb : fromDb) {
                        // Active rows are left untouched. Rows in any other status, including
                        // removal, become to-be-active again.
                        if (!garritor.goodbox.geofences.GeofenceManager.activeStatus.equalsIgnoreCase(sdb.getStatus())) {
                            sdb.setStatus(garritor.goodbox.geofences.GeofenceManager.toBeActiveStatus);
                            Logger.logDebug("Geofence", "2 : " + geofence.toString());
                            geofenceDao.update(sdb);
                        }
                    }
                } else {
                    // insert geofence as tobeactive
                    geofence.setStatus(garritor.goodbox.geofences.GeofenceManager.toBeActiveStatus);
                    Logger.logDebug("Geofence", "3 " + geofence.getExpiryTime());
                    long now = System.currentTimeMillis();
                    // The default lifetime is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. This
                    // product still fits in an int before it is added to the long now.
                    long expiryTime = now + 2 * 24 * 60 * 60 * 1000;  // default is 2 days;
                    // A positive incoming expiry is a duration, not a timestamp. For example,
                    // 3,600,000 becomes now + 3,600,000, one hour from insertion. Zero or negative
                    // values keep the two-day default, and the absolute result is stored back on
                    // the row.
                    if (geofence.getExpiryTime() > 0) {
                        Logger.logDebug("Geofence", "4. " + expiryTime);
                        expiryTime = now + geofence.getExpiryTime();
                        // expiry time is relative to now, in ms
                    }
                    Logger.logDebug("Geofence", "5 " + expiryTime);
                    geofence.setExpiryTime(expiryTime);
                    geofence.setCreatedAt(now);
                    geofenceDao.insert(geofence);
                }
            }
        }

        // now get the geofences which exists in our db but not in input arr
        // update such geofences to be removed
        if (geofences != null && geofences.length > 0) {
            // This read includes rows inserted in the first pass. Their ids are in the incoming
            // array, so they are never marked for removal.
            List<Geofence> allGeofences = geofenceDao.listAll();
            for (Geofence g : allGeofences) {

                boolean isIncomingGeofence = false;
                for (Geofence gIn : geofences) {
                    // if incoming geofence and existing db geofence matches, do nothing
                    if (gIn.getGeofenceId().equalsIgnoreCase(g.getGeofenceId())) {
                        isIncomingGeofence = true;
                        break;
                    } else {
                        continue;
                    }
                }

                // if its not an incoming geofence, and exists in db, mark it
                // to be removed
                if (!isIncomingGeofence) {
                    Logger.logDebug("removal", g.getGeofenceId());
                    // The row is only flagged here, not deleted, and start() receives it with this
                    // status.
                    g.setStatus(garritor.goodbox.geofences.GeofenceManager.removeStatus);
                    geofenceDao.update(g);
                }
            }
        }

        garritor.goodbox.geofences.GeofenceManager.getInstance().start(context, geofenceDao.listAll(), analytics);
        return true;
    }

    public Observable<Boolean> removeGeofences(final Geofence[] geofences) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(markGeofencesRemoved(geofences));
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    /**
     * A non-empty array flags only stored rows with matching ids. A null or empty array flags
     * every stored row, whatever its current status. Either way start() then receives the whole
     * table.
     */
    private Boolean markGeofencesRemoved(Geofence[] geofences) {
        List<Geofence> allGeofences = geofenceDao.listAll();
        if (geofences != null && geofences.length > 0) {
            for (Geofence geofence : geofences) {

                // first get it from db and update as being removed.
                Geofence geofenceSearchTerm = new Geofence();
                geofenceSearchTerm.setGeofenceId(geofence.getGeofenceId());
                List<Geofence> storedGeofences = geofenceDao.listByExample(geofenceSearchTerm);
                if (storedGeofences != null && storedGeofences.size() > 0) {
                    for (Geofence g : storedGeofences) {
                        // don't set as remove status if it has been tagged as to be deleted
                        if (g.getStatus() != null && !g.getStatus().equalsIgnoreCase(garritor.goodbox.geofences.GeofenceManager.deleteAction)) {
                            g.setStatus(garritor.goodbox.geofences.GeofenceManager.removeStatus);
                            geofenceDao.update(g);
                        }
                    }
                }
            }
        } else {  // if geofences to be removed is null or empty, remove all
            if (allGeofences != null) {
                for (Geofence g : allGeofences) {
                    g.setStatus(garritor.goodbox.geofences.GeofenceManager.removeStatus);
                    geofenceDao.update(g);
                }
            }
        }
        garritor.goodbox.geofences.GeofenceManager.getInstance().start(context, geofenceDao.listAll(), analytics);
        return true;
    }

    public Observable<Boolean> deleteGeofence(final Geofence geofence) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // only update a geofence that is already stored
                if (geofence != null && geofence.getId() != 0) {
                    // An id of 0 is treated as never stored and skipped. Otherwise the caller's
                    // whole object is written over the stored row, so the row takes whatever
                    // status and fields the caller set. start() is not called afterwards.
                    Geofence fromDb = geofenceDao.get(geofence.getId());
                    if (fromDb != null) {
                        geofenceDao.update(geofence);
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    public Observable<Boolean> purgeGeofence(final Geofence geofence) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // delete completely
                if (geofence != null) {
                    Geofence fromDb = geofenceDao.get(geofence.getId());
                    if (fromDb != null) {
                        // The caller's object is written first and the row is then deleted by id.
                        // Unlike deleteGeofence, an id of 0 is still looked up.
                        geofenceDao.update(geofence);
                        geofenceDao.delete(geofence.getId());
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }

    public Observable<Boolean> clearExpiredGeofences() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // delete geofences without a geofence id
                List<Geofence> stores = geofenceDao.listAll();
                if (stores != null) {
                    for (Geofence s : stores) {
                        // Only rows whose geofence id StringUtils.isBlank reports blank are
                        // removed. Expiry times are not compared, and geofencing is not restarted
                        // afterwards.
                        if (StringUtils.isBlank(s.getGeofenceId())) {
                            geofenceDao.delete(s.getId());
                        }
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(scheduler);
    }
}
