/*
 * Keeps business groups in the local database and exposes reads and writes as RxJava observables.
 * Most of them subscribe on the rxScheduler field; the two list methods use the io scheduler.
 * Writes go through upsertGroup, which keys rows on group id, gives new rows a sort key from
 * adjustForBusinessIds and bumps user unseen counts. transferMembers swaps sort keys between two
 * list records and re-reads the list. Cursor methods run SQL from ContactRecord, or SQL built in
 * place, against the DAO's readable database and hand the cursor to the subscriber still open.
 * syncBusinessForUser chains a placeholder save with the group and business sync calls.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.ContactRecord;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.BusinessGroupTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.StringUtils;

/**
 * Stores a list of [BusinessGroup] containing members - [User].
 */
public class BusinessGroupStore extends RepositoryHolder {

    /**
     * Lazily created singleton shared by getInstance and by syncBusinessForUser.
     */
    private static BusinessGroupStore instance = null;

    public BusinessGroupStore(Context context) {
        super(context);
    }

    /**
     * Only the application context is passed on, so the long-lived singleton keeps no reference to
     * the caller's context. The null check is not synchronized.
     */
    public static BusinessGroupStore getInstance(Context context) {
        if (instance == null) {
            instance = new BusinessGroupStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Deferred: nothing is read or written until subscription. It then emits exactly one group
     * from upsertGroup and completes.
     */
    public Observable<BusinessGroup> saveGroup(final BusinessGroup group, final boolean overwrite, final BusinessGroup.SyncStatus status) {
        return Observable.create(new Observable.OnSubscribe<BusinessGroup>() {
            @Override
            public void call(Subscriber<? super BusinessGroup> subscriber) {
                subscriber.onNext(upsertGroup(group, overwrite, status));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Synchronized on this instance, so the lookup-then-insert does not interleave with
     * findGroupById or queryGroupCursor on the same store. Returns the stored row when one exists
     * and overwrite is false, the freshly inserted row when none exists, and the mutated argument
     * when overwriting.
     */
    private synchronized BusinessGroup upsertGroup(BusinessGroup group,
                                                   boolean overwrite,
                                                   BusinessGroup.SyncStatus status) {
        String selection = BusinessGroupTable.BusinessGroupColumn.GROUPID + " = ?";
        String[] args = {group.getGroupId()};

        // If several rows share a group id, only the first returned is used in the branches below.
        List<BusinessGroup> groups = businessGroupDao.asList(businessGroupDao.query(selection, args));
        BusinessGroup result;
        // New rows get the unseen-count increment and a starting sort key equal to the number of
        // business ids held in the session. For example, with both ids set, both values are 2.
        // Both happen before the insert, so the increment stays even if the insert fails.
        if( groups.size() <= 0 ) {
            //first time it is saved.
            UserRepository.getInstance(context).incrementUnseenCounts(adjustForBusinessIds(0));
            group.setMainSortKey(adjustForBusinessIds(0));
            group.setSyncStatus( status );
            // The row is read back by the id that insert returned, so the emitted group carries
            // the stored id and any values the DAO fills in.
            long id = businessGroupDao.insert( group );
            result = businessGroupDao.get( id );
        } else {
            result = groups.get(0);//no-update
            // Without overwrite, the caller's status and fields are discarded. This lets
            // syncBusinessForUser save a placeholder without clobbering an existing row.
            if(overwrite) { //also update.
                group.setSyncStatus( status );
                group.setId(result.getId());//to retain the same id.

                // The stored order is kept as it is on every overwrite.
                group.setMainSortKey(result.getMainSortKey());
                businessGroupDao.update(group);
                // The caller's own object is returned, now carrying the stored id and sort key,
                // not a re-read row.
                result = group;
            }
        }

        return result;
    }

    /**
     * Adds one to the input for each of the two session strings, businessIdMine and
     * businessIdReferrer, that is non-blank; a null counts as blank. For example, input 0 with
     * only businessIdMine set yields 1.
     */
    private int adjustForBusinessIds(int result) {
        String businessIdsCode = appSession.getString("businessIdMine", null);
        String referrerIdCode = appSession.getString("businessIdReferrer", null);
        if(!StringUtils.isBlank(businessIdsCode)) {
            result++;
        }
        if(!StringUtils.isBlank(referrerIdCode)) {
            result++;
        }
        return result;
    }

    public Observable<Long> insertGroup( final BusinessGroup group ) {
        return Observable.create( new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(businessGroupDao.update(group));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * With all false, only groups that are marked incomplete or have an empty name are emitted.
     * This is the same filter as listIncompleteGroups.
     */
    public Observable<List<BusinessGroup>> listGroups(final boolean all) {
        // Subscribes on Schedulers.io, unlike most other reads here. With all true, the DAO list
        // is emitted as is, without filtering.
        return Observable.create(new Observable.OnSubscribe<List<BusinessGroup>>() {
            @Override
            public void call(Subscriber<? super List<BusinessGroup>> subscriber) {
                List<BusinessGroup> groups = new ArrayList<>();
                if(all) {
                    subscriber.onNext( businessGroupDao.listAll() );
                } else {
                    for (BusinessGroup group : businessGroupDao.listAll()) {
                        if(BusinessGroup.SyncStatus.incomplete.equals(group.getSyncStatus()) ||
                                StringUtils.isBlank(group.getName())) {
                            groups.add(group);
                        }
                    }
                    subscriber.onNext(groups);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Also picks up placeholders saved by syncBusinessForUser, since those are stored with status
     * incomplete. An empty table emits an empty list, not null.
     */
    public Observable<List<BusinessGroup>> listIncompleteGroups() {
        return Observable.create(new Observable.OnSubscribe<List<BusinessGroup>>() {
            @Override
            public void call(Subscriber<? super List<BusinessGroup>> subscriber) {
                List<BusinessGroup> groups = new ArrayList<>();
                for (BusinessGroup group : businessGroupDao.listAll()) {
                    if(BusinessGroup.SyncStatus.incomplete.equals(group.getSyncStatus()) ||
                            StringUtils.isBlank(group.getName())) {
                        groups.add(group);
                    }
                }
                subscriber.onNext(groups);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Deferred wrapper around queryGroupCursor. The subscriber receives the open cursor and is
     * responsible for closing it.
     */
    public Observable<Cursor> getGroupCursor(final BusinessGroup bb) {
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                subscriber.onNext(queryGroupCursor(bb));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * A null group selects the top-level business list query with no bound arguments. A non-null
     * group selects the visible-business query with the group id as its single argument.
     * transferMembers reuses this to re-read the same list after swapping keys.
     */
    public synchronized Cursor queryGroupCursor(BusinessGroup bb) {
        String query = (bb == null) ? ContactRecord.businessListQuery : ContactRecord.visibleBusinessQuery;
        return businessGroupDao.getDbHelper(context)
                .getReadableDatabase()
                .rawQuery( query, (bb == null) ? null : new String[]{ bb.getGroupId()});
    }

    /**
     * Always runs businessGroupFullQuery. The group id is bound only when bb is non-null, so a
     * null bb runs the query with no arguments.
     */
    public Observable<Cursor> getFilteredCursor(final BusinessGroup bb) {
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                String query = ContactRecord.businessGroupFullQuery;
                subscriber.onNext( businessGroupDao.getDbHelper(context)
                        .getReadableDatabase()
                        .rawQuery( query, (bb == null) ? null : new String[]{ bb.getGroupId()}) );
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    public Observable<Cursor> getUserCursorForGroup(final BusinessGroup bg) {
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                // LIKE matches the group id as a whole comma-separated entry of the business's
                // group column, so "12" does not match "123". bg must be non-null.
                String query = "Select u."+UserTable.Column.USERID +" FROM "
                        +new UserTable().getTableName()+" u "
                        +"LEFT JOIN "+new BusinessTable().getTableName()
                        +" b on u."+UserTable.Column.USERID
                        +" =b." + BusinessTable.Column.SUPPLIERLOGGEDINID
                        +" WHERE ','||b." + BusinessTable.Column.GROUPID
                        +"||',' LIKE ? ";
                // Because the WHERE clause reads a business column, users with no joined business
                // row get NULL from the concatenation and are dropped, so the LEFT JOIN acts like
                // an inner join. For example, a stored column of 5,12 becomes ,5,12, and matches
                // the pattern %,5,%.
                subscriber.onNext( businessGroupDao.getDbHelper(context)
                        .getReadableDatabase()
                        .rawQuery( query, new String[]{ "%," + bg.getGroupId() + ",%" }) );
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Same SQL and pattern as getUserCursorForGroup, but it takes the raw group id instead of a
     * group object.
     */
    public Observable<Cursor> getUserCursorByGroupId(final String groupId) {
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                String query = "Select u."+UserTable.Column.USERID +" FROM "
                        +new UserTable().getTableName()+" u "
                        +"LEFT JOIN "+new BusinessTable().getTableName()
                        +" b on u."+UserTable.Column.USERID
                        +" =b." + BusinessTable.Column.SUPPLIERLOGGEDINID
                        +" WHERE ','||b." + BusinessTable.Column.GROUPID
                        +"||',' LIKE ? ";
                subscriber.onNext( businessGroupDao.getDbHelper(context)
                        .getReadableDatabase()
                        .rawQuery( query, new String[]{ "%," + groupId + ",%" }) );
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }



    /**
     * Emits true as soon as one row of groupMembersQuery, bound to unitedId, has VISIBLE equal to
     * 1. A query with no rows emits false.
     */
    public Observable<Boolean> hasVisibleGroup(final String unitedId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String query = ContactRecord.groupMembersQuery;
                Cursor cursor = businessGroupDao.getDbHelper(context)
                        .getReadableDatabase()
                        .rawQuery( query, new String[]{ unitedId });

                boolean result = false;
                // The break stops the scan at the first visible member, so later rows are never
                // read.
                if( cursor.moveToFirst() ) {
                    do {
                        int isVisible = cursor.getInt(
                                cursor.getColumnIndex(UserTable.Column.VISIBLE.toString()));
                        if(isVisible == 1) {//has at least 1.
                            result = true;
                            break;
                        }
                    } while( cursor.moveToNext() );
                }
                // Closed before emitting, so subscribers get only the boolean, never the cursor.
                cursor.close();
                subscriber.onNext( result );
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * A null or blank id emits null without touching the database. Otherwise it emits whatever
     * findGroupById returns, which may also be null.
     */
    public Observable<BusinessGroup> getGroupById(final String groupIds) {
        return Observable.create(new Observable.OnSubscribe<BusinessGroup>() {
            @Override
            public void call(Subscriber<? super BusinessGroup> subscriber) {
                if(!StringUtils.isBlank(groupIds)) {
                    subscriber.onNext(findGroupById(groupIds));
                } else {
                    subscriber.onNext( null );
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Returns the first row whose group id matches exactly, or null when none match.
     */
    public synchronized BusinessGroup findGroupById(String id) {
        String selection = BusinessGroupTable.BusinessGroupColumn.GROUPID + " = ?";
        String[] args = {id};

        List<BusinessGroup> groups = businessGroupDao.asList(businessGroupDao.query(selection, args));
        BusinessGroup result = null;
        if( groups.size() > 0 ) {
            result = groups.get(0);
        }
        return result;
    }

    /**
     * When transferMembers returns null, the observable completes without emitting any value.
     */
    public Observable<Cursor> transferAndQuery(final ContactRecord from, final ContactRecord to, final BusinessGroup bb ) {
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                Cursor cursor = transferMembers(from, to, bb);
                // Guards against a null cursor from transferMembers.
                if (cursor != null) {
                    subscriber.onNext(cursor);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Each record takes the other's sort key. For example, from with key 3 and to with key 7 end
     * up as 7 and 3. Missing rows are skipped silently, so one side can change alone.
     */
    private Cursor transferMembers(ContactRecord from, ContactRecord to, BusinessGroup bb) { //swaps the sort positions of the two records
        // A record counts as a group only in the top-level list (bb null). Inside a group view,
        // every record is handled as a user.
        boolean fromIsGrp = ContactRecord.isBusinessGroup(from) && bb == null;
        boolean toIsGrp = ContactRecord.isBusinessGroup(to) && bb == null;
        int fromSortId = from.getSortKey();
        int toSortId = to.getSortKey();

        // Group records keep their order in mainSortKey, the same field upsertGroup seeds.
        if (fromIsGrp) { //from is a group, assigned -> toSortId
            BusinessGroup groupFrom = businessGroupDao.get( from.getLongId() );
            if (groupFrom != null) {
                groupFrom.setMainSortKey(toSortId);
                businessGroupDao.update(groupFrom);
            }
        } else {
            // User records keep their order in the points field, looked up by the record's long id
            // in the user table.
            User uFrom = userDao.get( from.getLongId() );
            if (uFrom != null) {
                uFrom.setPoints(toSortId);
                userDao.update( uFrom );
            }
        }

        if (toIsGrp) { //to is a group, assigned -> fromSortId
            BusinessGroup groupTo = businessGroupDao.get( to.getLongId() );
            if (groupTo != null) {
                groupTo.setMainSortKey(fromSortId);
                businessGroupDao.update(groupTo);
            }
        } else {
            User uTo = userDao.get( to.getLongId() );
            if (uTo != null) {
                uTo.setPoints(fromSortId);
                userDao.update( uTo );
            }
        }
        // Re-runs the same list query the caller was showing, so the returned cursor reflects both
        // swapped keys.
        return queryGroupCursor( bb );
    }


    /**
     * Acts only for a non-null user with a non-blank display name who has not accepted terms. The
     * business is looked up by the user's phone, and it acts only if that business has a non-blank
     * group id.
     */
    public static void syncBusinessForUser(final User user, final Context context) {
        if(user != null && !StringUtils.isBlank(user.getDisplayName()) && !user.isTermsAccepted()) {
            BusinessManager.getInstance( context )
                    .observeBusinessByUserId(user.getPhone())
                    .subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business b) {
                            if (b != null && !StringUtils.isBlank(b.getGroupId())) {
                                // Group type 0 triggers a group sync before the business sync. Any
                                // other type goes straight to the business sync.
                                if (b.getGroupType() == 0) {
                                    // store the group as incomplete, then fetch it
                                    BusinessGroup group = new BusinessGroup();
                                    group.setGroupId(b.getGroupId());
                                    // Overwrite is false, so an already stored group keeps its
                                    // status and fields. Only a new group id is stored as an
                                    // incomplete placeholder.
                                    BusinessGroupStore.getInstance( context )
                                            .saveGroup(group, false, BusinessGroup.SyncStatus.incomplete)
                                            .subscribe(new Action1<BusinessGroup>() {
                                                @Override
                                                public void call(BusinessGroup businessGroup) {
                                                    // The business sync runs after the group sync emits,
                                                    // whether isSuccess is true or false.
                                                    GoodBoxApi.syncBusinessGroups( context, false )
                                                            .subscribe(new Action1<Boolean>() {
                                                                @Override
                                                                public void call(Boolean isSuccess) {
                                                                    GoodBoxApi.syncBusinesses(context);
                                                                }
                                                            });
                                                }
                                            });
                                } else {
                                    GoodBoxApi.syncBusinesses(context);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Emits the first group whose group handle equals businessId, or null when the id is blank or
     * nothing matches.
     */
    public Observable<BusinessGroup> findGroupByBusinessId(final String businessId) {
        return Observable.create(new Observable.OnSubscribe<BusinessGroup>() {
            @Override
            public void call(Subscriber<? super BusinessGroup> subscriber) {
                if(!StringUtils.isBlank(businessId)) {
                    BusinessGroup query = new BusinessGroup();
                    query.setGroupHandle(businessId);
                    // The example object has only the group handle set, and the DAO builds its
                    // match from that example.
                    List<BusinessGroup> groups = businessGroupDao.listByExample(query);
                    if(groups.size() > 0) {
                        subscriber.onNext(groups.get(0));
                    } else {
                        subscriber.onNext( null );
                    }
                } else {
                    subscriber.onNext( null );
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }
}
