/*
 * Keeps the local store of Business records in step with data that arrives and with the user's own
 * actions, and reports changes to the rest of the app. Most work runs on rxScheduler inside
 * Observables that emit one value and complete, while BusinessSavedEvent, BusinessSelectedEvent
 * and SyncEvent are posted on the main thread through runOnMainThread. Lookups are
 * query-by-example calls on businessCache, and upsertBusiness and findOrCreate share this
 * instance's lock so a lookup and the insert that follows it cannot interleave. Favourites are
 * sent out as a queued OutgoingJob, and buildStoreStatus turns stored opening hours and closed
 * messages into a SettingsSnapshot for the users listed in a cursor.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.event.BusinessSelectedEvent;
import garritor.goodbox.event.BusinessSavedEvent;
import garritor.goodbox.event.SyncEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.SettingsSnapshot;
import garritor.goodbox.model.StoreTiming;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.RandomStringGenerator;

/**
 * Shared repository for businesses; it inherits businessCache, appSession, bus, rxScheduler,
 * userDao, appVariant, notificationManager and context from RepositoryHolder.
 */
public class BusinessManager extends RepositoryHolder {

    /**
     * Lazily created by getInstance; the public constructor still lets other instances be made,
     * and they do not share this one's lock.
     */
    private static BusinessManager instance = null;

    public BusinessManager(Context context) {
        super(context);
    }

    /**
     * Not synchronized, so two threads arriving at the same moment could each create an instance
     * before one is stored.
     */
    public static BusinessManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context instead of the caller's context keeps the shared
            // instance from pinning an Activity in memory.
            instance = new BusinessManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Builds a JSON message with the supplier ids of every favourite business and queues it for
     * sending to the "system/<userId>/in/fav" topic. When id is null a new 9-character random id
     * is used. Any failure while building or queueing is only printed, so the caller gets no
     * signal.
     */
    public void syncFavorites(final String id) {
        observeFavoriteBusinesses().subscribeOn(rxScheduler).observeOn(rxScheduler).subscribe(new Action1<ArrayList<Business>>() {
            @Override
            public void call(ArrayList<Business> businesses) {

                try {
                    JSONObject jso = new JSONObject();

                    JSONArray jsa = new JSONArray();
                    // Favourites with a null supplier id are still added to the array; the order
                    // follows whatever the cache returns.
                    for (int i = 0; i < businesses.size(); i++) {
                        Business business = businesses.get(i);
                        jsa.put(business.getSupplierLoggedInId());
                    }

                    if (id != null) {
                        jso.put("id", id);
                    } else {
                        RandomStringGenerator randomStringGenerator = new RandomStringGenerator(9);
                        String mId = randomStringGenerator.nextString();

                        jso.put("id", mId);
                    }

                    jso.put("fav", jsa);
                    jso.put("ver", AppConfig2.getVersionCode());

                    // The value sent is the count stored by the previous call, defaulting to the
                    // current count when none is stored. For example, the first call with 3
                    // favourites sends 3 and stores 3; a later call with 5 favourites sends 3 and
                    // stores 5.
                    int favListTallyNo = appSession.getInt("favListTallyNo", businesses.size());
                    jso.put("favListTallyNo", favListTallyNo);
                    favListTallyNo += 1;

                    appSession.putInt("favListTallyNo", businesses.size());

                    Logger.logDebug("BD", jso.toString());

                    // The false flag and JobLevel.one / JobState.inQueue are handed to OutgoingJob
                    // unchanged; the session's user id must be set or the topic string would
                    // contain "null".
                    OutgoingJob job = new OutgoingJob("system/" + appSession.getSession().getUserId() + "/in/fav", jso.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                    PendingMessageSender.getInstance(context).queueMessageAsync(job).subscribeOn(rxScheduler).subscribe();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits the merged business from upsertBusiness, then completes, and only then posts the saved
     * and sync events, so subscribers see the value before the listeners react.
     */
    public Observable<Business> saveBusiness(final Business business) {

        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {

                subscriber.onNext(upsertBusiness(business));
                subscriber.onCompleted();

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new BusinessSavedEvent());
                        bus.post(new SyncEvent());
                    }
                });
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Merges an incoming business into the cache, keyed by supplier id. When the supplier feature
     * is on and the business is not the user's own, nothing is stored and the argument comes back
     * unchanged. The method is synchronized so that two saves for one new id cannot both take the
     * insert branch.
     */
    public synchronized Business upsertBusiness(final Business business) {
        if (!appVariant.isSupplierEnabled() || AppUtils.isOwnBusinessReference(appVariant, business.getSupplierLoggedInId())) {
            //Check if exists already
            Business example = new Business();
            example.setSupplierLoggedInId(business.getSupplierLoggedInId());
            // The probe sets only the supplier id, so the result holds the stored rows for that id
            // and the first one is treated as the match.
            List<Business> businessList = businessCache.listByExample(example);

            // Only on the supplier build and only for the user's own business: its notification
            // system is saved to the session and reloaded, and the collateSpecialTypes flag is
            // read from appExtras, defaulting to false.
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && business.getSupplierLoggedInId().equals(appSession.getAddress())) {
                int notificationSystem = business.getNotificationSystem();
                appSession.putInt("notificationSystem", notificationSystem);
                notificationManager.loadNotificationSystem();

                String appExtras = business.getAppExtras();
                // Malformed appExtras JSON is printed and leaves the stored collateSpecialTypes
                // setting as it was.
                if (appExtras != null) {
                    try {
                        JSONObject jso = new JSONObject(appExtras);
                        boolean collateSpecialTypes = jso.optBoolean("collateSpecialTypes", false);
                        appSession.putBoolean("collateSpecialTypes", collateSpecialTypes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null supplier id always takes the insert branch, even when rows exist.
            if (business.getSupplierLoggedInId() != null && businessList.size() > 0) {
                business.setId(businessList.get(0).getId());
                business.setFavourite(businessList.get(0).isFavourite());
                business.setMine(businessList.get(0).isMine());
                business.setUserNick(businessList.get(0).getUserNick());
                business.setProfileShared(businessList.get(0).isProfileShared());
                business.setSelectedStore(businessList.get(0).getSelectedStore());
                // These setters copy fields that only exist on this device (row id, favourite,
                // mine, nickname, profile sharing, selected store, unlocked state) from the stored
                // row onto the incoming one, so an update from outside does not reset them. The
                // unlocked state is recomputed against the current session through
                // isUnlockedForVersion.
                business.setUnlocked(businessList.get(0).isUnlockedForVersion(appSession));

                businessCache.update(business);
                // Group membership is refreshed after the write in both branches, so the groups
                // see the row as it now stands in the cache.
                GroupMembershipManager.getInstance(context).addBusinessToGroups(business);
                Logger.logDebug("business", business.getBusinessName() + "," + business.getGroupId());
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new BusinessSelectedEvent(business.getSupplierLoggedInId()));
                    }
                });
            } else {
                // New rows are inserted as given; the row id returned by insert is not read back
                // here.
                businessCache.insert(business);
                GroupMembershipManager.getInstance(context).addBusinessToGroups(business);
                Logger.logDebug("business", business.getBusinessName() + "," + business.getGroupId());
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new BusinessSelectedEvent(business.getSupplierLoggedInId()));
                    }
                });
            }
        }
        return business;
    }

    /**
     * Emits the stored business for the given supplier id, inserting it first when no match
     * exists.
     */
    public Observable<Business> findOrCreateBusiness(final Business business) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                subscriber.onNext(findOrCreate(business));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Shares the lock with upsertBusiness. When a match exists the stored row is returned and the
     * argument is ignored. A null supplier id always leads to an insert.
     */
    private synchronized Business findOrCreate(Business business) {
        Business existingBusiness = null;
        //Check if exists already
        Business example = new Business();
        example.setSupplierLoggedInId(business.getSupplierLoggedInId());
        List<Business> businessList = businessCache.listByExample(example);

        if (business.getSupplierLoggedInId() != null && businessList.size() > 0) {
            existingBusiness = businessList.get(0);
        } else {
            // The row is read back by the id that insert returns, so the result reflects what was
            // actually stored rather than the argument object.
            long id = businessCache.insert(business);
            existingBusiness = businessCache.get(Long.valueOf(id));
        }

        return existingBusiness;
    }

    /**
     * Writes the business as given, with none of the merging or variant checks of upsertBusiness.
     * It relies on the object already carrying its row id.
     */
    public Observable<Business> saveBusinessRecord(final Business business) {

        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                long i = businessCache.update(business);
                Logger.logDebug("BusinessData", "RowsAffected " + i);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new BusinessSelectedEvent(business.getSupplierLoggedInId()));
                        bus.post(new BusinessSavedEvent());
                    }
                });
                // Emits the argument itself, whatever number of rows the update reports.
                subscriber.onNext(business);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Can emit null when no row matches, which RxJava 1 passes through to onNext.
     */
    public Observable<Business> observeBusinessByUserId(final String userId) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                subscriber.onNext(findBusinessByUserId(userId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Looks the business up by mini-app id and can emit null when there is none.
     */
    public Observable<Business> observeBusinessByKey(final String key) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                subscriber.onNext(findBusinessByKey(key));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Synchronous lookup by supplier id that returns the first stored match or null.
     */
    public Business findBusinessByUserId(String userId) {
        Business business = null;
        Business example = new Business();
        example.setSupplierLoggedInId(userId);
        List<Business> businessList = businessCache.listByExample(example);
        // A null userId returns null even if the query found rows.
        if (userId != null && businessList.size() > 0) {
            business = businessList.get(0);
        }
        return business;
    }

    /**
     * A null key skips the query entirely and returns null.
     */
    private Business findBusinessByKey(String key) {
        Business business = null;
        if (key != null) {
            Business example = new Business();
            example.setMiniAppId(key);
            List<Business> businessList = businessCache.listByExample(example);
            if (businessList.size() > 0) {
                business = businessList.get(0);
            }
        }
        return business;
    }

    public Observable<Business> observeBusinessByName(final String name) {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                subscriber.onNext(findBusinessByName(name));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Matches on the business handle; a null name returns null whatever the query found.
     */
    private Business findBusinessByName(String name) {
        Business business = null;
        Business example = new Business();
        example.setBusinessHandle(name);
        List<Business> businessList = businessCache.listByExample(example);
        if (name != null && businessList.size() > 0) {
            business = businessList.get(0);
        }
        return business;
    }

    public Observable<Business> observeCurrentBusiness() {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                subscriber.onNext(findCurrentBusiness());
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Uses the session's user id with no null guard, so the result depends on how the cache treats
     * a probe whose id is null.
     */
    public Business findCurrentBusiness() {
        Business business = null;
        Business example = new Business();
        example.setSupplierLoggedInId(appSession.getSession().getUserId());
        List<Business> businessList = businessCache.listByExample(example);
        if (businessList.size() > 0) {
            business = businessList.get(0);
        }
        return business;
    }

    /**
     * Finds the first business marked as mine.
     */
    public Observable<Business> observeDefaultBusiness() {
        return Observable.create(new Observable.OnSubscribe<Business>() {
            @Override
            public void call(Subscriber<? super Business> subscriber) {
                Business business = new Business();
                business.setMine(true);
                List<Business> list = businessCache.listByExample(business);

                if (list.size() > 0) {
                    subscriber.onNext(list.get(0));
                    subscriber.onCompleted();
                } else {
                    // When there is none it completes without emitting, so subscribers waiting for
                    // a value get only onCompleted.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Emits the favourite businesses as one list, which may be empty; syncFavorites depends on it.
     */
    public Observable<ArrayList<Business>> observeFavoriteBusinesses() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Business>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Business>> subscriber) {
                Business business = new Business();
                business.setFavourite(true);
                List<Business> businessList = businessCache.listByExample(business);


                // Copied into an ArrayList because the cache returns a List and the emitted type
                // is ArrayList.
                ArrayList<Business> list = new ArrayList<Business>();
                list.addAll(businessList);

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Emits the businesses visible to this build.
     */
    public Observable<List<Business>> observeUserBusinesses() {
        return Observable.create(new Observable.OnSubscribe<List<Business>>() {
            @Override
            public void call(Subscriber<? super List<Business>> subscriber) {

                ConsumerVariant consumerVariant = ConsumerVariant.getInstance(context.getApplicationContext());

                List<Business> list = null;
                // Builds with a default role see only the business of that role's id; other builds
                // see every stored row.
                if (consumerVariant.hasDefaultRole()) {
                    Business business = new Business();
                    business.setSupplierLoggedInId(consumerVariant.getDefaultRoleId());
                    list = businessCache.listByExample(business);
                } else {
                    list = businessCache.listAll();
                }

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Emits the businesses whose sync status is incomplete, narrowed to the default role's
     * business when the build has one.
     */
    public Observable<List<Business>> observeIncompleteBusinesses() {
        return Observable.create(new Observable.OnSubscribe<List<Business>>() {
            @Override
            public void call(Subscriber<? super List<Business>> subscriber) {

                ConsumerVariant consumerVariant = ConsumerVariant.getInstance(context.getApplicationContext());

                Business business = new Business();
                business.setSyncStatus(Business.SyncStatus.incomplete);

                if (consumerVariant.hasDefaultRole()) {
                    business.setSupplierLoggedInId(consumerVariant.getDefaultRoleId());
                }
                List<Business> list = businessCache.listByExample(business);

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Runs buildStoreStatus on rxScheduler for the caller's cursor; the cursor must stay open
     * until the emission.
     */
    public Observable<SettingsSnapshot> observeStoreStatus(final Cursor cursor) {
        return Observable.create(new Observable.OnSubscribe<SettingsSnapshot>() {
            @Override
            public void call(Subscriber<? super SettingsSnapshot> subscriber) {
                subscriber.onNext(buildStoreStatus(cursor));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Walks the user rows in the cursor and works out for each one whether its business is closed
     * right now and whether it has a closed message. The cursor is moved but never closed here, so
     * the caller keeps ownership. An empty cursor yields empty maps.
     */
    private SettingsSnapshot buildStoreStatus(final Cursor cursor) {

        // "EE" gives the short weekday name in the default locale, and that text is matched
        // against each timing's days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        GregorianCalendar calendar = new GregorianCalendar();
        final Date nDate = calendar.getTime();

        final String day = simpleDateFormat.format(nDate);
        final String timeNow = timeFormat.format(nDate);

        final Map<String, Boolean> storeOpenStatus = new HashMap<String, Boolean>();
        final Map<String, String> closedMessage = new HashMap<String, String>();

        // Returns false on an empty cursor, so the loop body never runs.
        if (cursor.moveToFirst()) {
            int colUserId = -1;

            do {

                // The column index is looked up once, on the first row, and reused for every later
                // row.
                if (colUserId == -1) {
                    colUserId = cursor.getColumnIndex(UserTable.Column.USERID.toString());
                }
                final String userId = cursor.getString(colUserId);
                // Goes through the shared instance, which for the usual singleton use is this same
                // object.
                Business business = BusinessManager.getInstance(context).findBusinessByUserId(userId);
                if (business != null) {
                    final String openTimings = business.getStoreTimings();
                    if (openTimings != null) {
                        try {
                            Gson gson = new Gson();
                            // Invalid timings JSON throws out to the outer catch, so that user
                            // gets neither a status nor a closed message.
                            StoreTiming[] storeTimings = gson.fromJson(openTimings, StoreTiming[].class);

                            // Stays null when no timings exist, and in that case the user gets no
                            // status entry at all. Example: timings for "Mon" from 09:00 to 17:00,
                            // on a Monday at 12:30 where isBetween reports the time inside, give
                            // false; at 18:00 the value stays true.
                            Boolean closed = null;
                            if (storeTimings != null && storeTimings.length > 0) {
                                // Closed unless one of today's timings contains the current time
                                closed = true;
                                for (StoreTiming storeTiming : storeTimings) {

                                    if (storeTiming != null && storeTiming.getDays() != null) {
                                        if (storeTiming.getDays().contains(day)) {
                                            if (storeTiming.getOpenTimings() != null && storeTiming.getClosedTimings() != null) {
                                                Date openTiming = null;
                                                Date closedTiming = null;
                                                try {
                                                    openTiming = timeFormat.parse(storeTiming.getOpenTimings());
                                                    closedTiming = timeFormat.parse(storeTiming.getClosedTimings());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                // A timing whose times fail to parse is skipped
                                                // instead of counting as open or closed.
                                                if (openTiming != null && closedTiming != null) {

                                                    // Both sides are compared as HH:mm strings parsed by
                                                    // the same format, so only the time of day matters.
                                                    boolean between = DateFormatter.isBetween(timeFormat, timeNow, openTiming, closedTiming);
                                                    if (between) {
                                                        closed = false;
                                                        break;
                                                    } else {
                                                        closed = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // In storeOpenStatus, true marks the store as closed and false as
                            // open.
                            if (closed != null) {
                                if (closed) {
                                    storeOpenStatus.put(userId, true);
                                } else {
                                    storeOpenStatus.put(userId, false);
                                }

                            }

                            // Read only for businesses that have store timings, so a business
                            // without timings never gets its closed message.
                            if (business.getAppExtras() != null) {
                                try {
                                    JSONObject jso = new JSONObject(business.getAppExtras());
                                    String message = jso.optString("closedMessage", null);

                                    // A closed message overrides the timings: the store is marked
                                    // closed and the message is kept for display.
                                    if (message != null) {
                                        storeOpenStatus.put(userId, true);
                                        closedMessage.put(userId, message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        return new SettingsSnapshot(storeOpenStatus, closedMessage);
    }

    /**
     * For each business whose profile was shared, blanks the linked user's name, email and address
     * line.
     */
    public Observable<Boolean> clearUsersForBusinesses() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Business business = new Business();
                business.setProfileShared(true);
                List<Business> businesses = businessCache.listByExample(business);

                for (Business sharedBusiness : businesses) {
                    User user = UserRepository.getInstance(context).findUserById(sharedBusiness.getSupplierLoggedInId());
                    if (user != null) {
                        user.setFullName(null);
                        user.setEmail(null);
                        user.setAddressLine(null);
                        // Written through userDao instead of UserRepository, so only the stored
                        // user row changes.
                        userDao.update(user);
                    }
                }
                // Completes without emitting any Boolean.
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Marks every stored business as incomplete, writing one update per row, and completes without
     * emitting, so observeIncompleteBusinesses then returns all of them.
     */
    public Observable<Boolean> markAllIncomplete() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<Business> businesses = businessCache.listAll();

                for (Business business : businesses) {
                    business.setSyncStatus(Business.SyncStatus.incomplete);
                    businessCache.update(business);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Runs on the caller's thread, unlike the Observable methods, and returns every business
     * marked as unlocked.
     */
    public List<Business> findPrimaryBusinesses() {
        Business business = new Business();
        business.setUnlocked(true);
        return businessCache.listByExample(business);
    }
}
