/*
 * Stores and queries user rows keyed by phone, and keeps each contact's list position and group
 * visibility in step with the business-group tables. Many public methods wrap a lookup or write in
 * an Observable scheduled on rxScheduler, while writes that must redraw the UI go through
 * saveUserAndNotify or post a RefreshEvent on the main thread. A new user gets its list position
 * from assignListOrder, which first shifts later entries through incrementUnseenCounts and only
 * then lets the insert happen. In the consumer role, refreshUser syncs a user's business groups
 * and calls publishContactList. publishContactList sends the visible group membership as JSON
 * through PendingMessageSender and is throttled by a timestamp kept in appSession.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.ContactRecord;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.event.UserStatusEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.BusinessGrpMappingTable;
import garritor.goodbox.model.db.BusinessTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * Repository for user rows held in userDao. Users are looked up by phone: a User carrying only the
 * phone is passed to findMatching, and the first match is taken. One shared instance is handed out
 * by getInstance. Each Observable built here does its work when it is subscribed, and again on
 * every new subscription.
 */
public class UserRepository extends RepositoryHolder {
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static UserRepository instance = null;

    /**
     * Table name followed by WHERE, so a condition appended to it forms a complete FROM target.
     * unseenCountQuery and both recent-chat builders start from it.
     */
    private static final String userSelectPrefix = new UserTable().getTableName() + " WHERE ";

    /**
     * Requires a stored last-known string, so the recent-chat queries skip users with no chat
     * data.
     */
    private static final String lastKnownNotNullClause;

    /**
     * Drops users whose chat status is 2 from the recent-chat window.
     */
    private static final String chatStatusNotTwoClause;

    /**
     * Alternative branch of the recent-chat queries, placed after OR.
     */
    private static final String chatStatusOneClause;

    /**
     * Sorts newest last message first and is appended after every other clause in both recent-chat
     * queries.
     */
    private static final String orderByMessageTime;

    /**
     * Returns a single count column of users with a positive USERUNSEENCOUNT. countUnseenChats
     * reads it with getInt(0).
     */
    private static final String unseenCountQuery;
    /**
     * Returns one group id per visible, unblocked user joined to a mapping row whose visibility is
     * non-zero. Although the joins are LEFT, the WHERE test on h drops users with no mapping,
     * because a comparison with NULL is never true. buildVisibilityMap folds these ids into its
     * map.
     */
    public static final String visibleContactsQuery;
    /**
     * Uses the same joins and filters as visibleContactsQuery but returns each user's id, visible
     * and blocked flags, and the joined business unlocked value. Because of the joins, a user
     * mapped to several groups comes back once per mapping row.
     */
    public static final String userStatusQuery;

    static {
        // Built once at class load. Column names come from UserTable, so every query below follows
        // a renamed column.
        lastKnownNotNullClause = UserTable.Column.LASTKNOWNSTRING + " NOT NULL ";
        chatStatusNotTwoClause = UserTable.Column.CHATSTATUS + " != 2";
        chatStatusOneClause = UserTable.Column.CHATSTATUS + " == 1";
        orderByMessageTime = " ORDER BY " + UserTable.Column.LASTKNOWNMESSAGETIME.descending();
        unseenCountQuery = "SELECT count(*) FROM " + userSelectPrefix + UserTable.Column.USERUNSEENCOUNT + " > 0 ";
        visibleContactsQuery = "SELECT h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + " FROM " + new UserTable().getTableName() + " u " +
                "LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + " = h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " "
                + "LEFT JOIN " + new BusinessTable().getTableName() + " b on b." + BusinessTable.Column.SUPPLIERLOGGEDINID + " = u." + UserTable.Column.USERID + " " +
                "WHERE  u." + UserTable.Column.VISIBLE + " != 0 " +
                " AND u." + UserTable.Column.BLOCKED + " != 1 " +
                " AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " != 0";
        userStatusQuery = "SELECT u." + UserTable.Column.USERID + ", u." + UserTable.Column.VISIBLE
                + ", u." + UserTable.Column.BLOCKED + ", b." + BusinessTable.Column.UNLOCKED + " FROM " + new UserTable().getTableName() + " u "
                + "LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + " = h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " "
                + "LEFT JOIN " + new BusinessTable().getTableName() + " b on b." + BusinessTable.Column.SUPPLIERLOGGEDINID + " = u." + UserTable.Column.USERID + " "
                + "WHERE u." + UserTable.Column.VISIBLE + " != 0 "
                + " AND u." + UserTable.Column.BLOCKED + " != 1 "
                + " AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " !=0 ";
    }

    /**
     * Lists the ids of users mapped to the group bound to the single placeholder, keeping only
     * mapping rows with non-zero visibility and users that are visible and not blocked.
     * publishContactList runs it once for HOME and once per stored group.
     */
    private String businessGroupMembersQuery = "SELECT u." + UserTable.Column.USERID + " from " + new UserTable().getTableName() + " u " +
            "LEFT JOIN " + new BusinessGrpMappingTable().getTableName() + " h on u." + UserTable.Column.USERID + " = h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.USERID + " "
            + "WHERE h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.BUSINESSGROUPID + " = ? "
            + "AND h." + BusinessGrpMappingTable.BusinessGrpMappingColumn.VISIBILITY + " !=0  "
            + "AND u." + UserTable.Column.VISIBLE + " !=0  "
            + "AND u." + UserTable.Column.BLOCKED + " !=1 ";

    public UserRepository(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Rebuilt on each call because the cutoff comes from the current clock: 86,400,000 ms is 24
     * hours, so at a clock of 90,000,000 the cutoff is 3,600,000. The cutoff is inlined as a
     * literal, which is why rawQuery gets no arguments.
     */
    private String buildRecentChatQuery() {
        long oneDayAgo = System.currentTimeMillis() - 86400000L;
        return "SELECT * FROM " + userSelectPrefix + lastKnownNotNullClause + " AND " + UserTable.Column.LASTKNOWNACTIVECHATTIME + " > " + oneDayAgo + " AND " + chatStatusNotTwoClause + " OR " + chatStatusOneClause + " " + orderByMessageTime;
    }

    /**
     * Uses the same cutoff and clauses as buildRecentChatQuery, with a positive USERUNSEENCOUNT
     * condition added after the chat status 1 clause. countUnseenChats filters the returned rows
     * again by account type.
     */
    private String buildRecentUnseenChatQuery() {
        long oneDayAgo = System.currentTimeMillis() - 86400000L;
        return "SELECT * FROM " + userSelectPrefix + lastKnownNotNullClause +
                " AND " + UserTable.Column.LASTKNOWNACTIVECHATTIME + " > " + oneDayAgo + " AND " + chatStatusNotTwoClause + " OR " +
                chatStatusOneClause + " AND " + UserTable.Column.USERUNSEENCOUNT + " > 0 " + orderByMessageTime;
    }

    /**
     * Always non-recent and always hides invisible users. A null or blank sortOrder falls back to
     * MAINSORTKEY ascending.
     */
    private Cursor queryUsersSorted(String sortOrder) {
        if (StringUtils.isBlank(sortOrder)) {
            sortOrder = UserTable.Column.MAINSORTKEY.ascending();
        }
        return queryUsers(false, sortOrder, true);
    }

    /**
     * Returns a cursor the caller must close. Passing recent=true discards the built selection and
     * sortOrder and runs buildRecentChatQuery instead. hideInvisible only affects the non-recent
     * path.
     */
    private Cursor queryUsers(boolean recent, String sortOrder, boolean hideInvisible)
    {
        // Remove duplicate rows for every stored user
        List<User> allUsers = userDao.listAll();
        // Collapses each phone to one row before the query runs, so the cursor never lists a phone
        // twice. A phone that appears more than once in allUsers is deduplicated again on its
        // later pass, finds a single row, and deletes nothing.
        for (User u : allUsers) {
            User nu = new User();
            nu.setPhone(u.getPhone());
            deduplicateUsers(nu);
        }
        // The placeholders are bound in order: the excluded user id first, then the FAVORITEUSER
        // value 0.
        String selection = UserTable.Column.USERID + " != ? AND " + UserTable.Column.FAVORITEUSER + " = ? ";
        String[] selectionArgs = new String[]{"goodbox-new-registration", "0"};
        if (hideInvisible) {
            selection += " AND " + UserTable.Column.VISIBLE + " != ? ";
            // The array is replaced rather than extended, so its third value binds to the VISIBLE
            // placeholder just added.
            selectionArgs = new String[]{"goodbox-new-registration", "0", "0"};
        }
        if (!recent) {
            return userDao.query(selection, selectionArgs, sortOrder);
        } else {
            // The raw query carries its own filter and ordering and binds no arguments.
            SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
            return db.rawQuery(buildRecentChatQuery(), null);
        }
    }

    /**
     * Has no subscribeOn, so the dedup pass and the query run on whichever thread subscribes.
     */
    public Observable<List<User>> getUsersSorted(final String sortOrder)
    {
        return Observable.create(
                new Observable.OnSubscribe<List<User>>()
                {
                    @Override
                    public void call(Subscriber<? super List<User>> subscriber)
                    {
                        List<User> userList = userDao.asList(queryUsersSorted(sortOrder));
                        subscriber.onNext(userList);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Always passes notify=true, so the later server refresh of a newly created user posts a
     * RefreshEvent even when a local business record existed.
     */
    public Observable<User> getOrCreateUser(final String phone, final String displayName)
    {
        return Observable.create(
                new Observable.OnSubscribe<User>()
                {
                    @Override
                    public void call(Subscriber<? super User> subscriber)
                    {
                        User user = findOrCreateUser(phone, displayName, true);
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Runs synchronously on the caller's thread and returns at once. For a new user, the returned
     * object is the freshly inserted row and does not include the business details that the server
     * fetch writes later. The first row matching the phone wins.
     */
    public User findOrCreateUser(final String phone, final String displayName, boolean notify) {
        User lgNew = new User();
        lgNew.setPhone(phone);
        List<User> localUsersList = userDao.listByExample(lgNew);
        User returnUser;
        if (localUsersList.size() > 0) {
            returnUser = localUsersList.get(0);
            // Only a non-null name that differs from the stored one causes a write. Passing null
            // keeps the stored last name.
            if (displayName != null && !displayName.equals(returnUser.getLastName())) {
                returnUser.setLastName(displayName);
                userDao.update(returnUser);
            }
        }
        else {
            // Seeds the new row from a locally stored business whose id matches the phone, copying
            // its name, category, icon URL and colour into the user fields shown below.
            Business business = BusinessManager.getInstance(context).findBusinessByUserId(phone);
            User goodboxNew = new User(phone);
            // Runs before the insert so that existing entries are shifted first and the new row's
            // points already hold its slot.
            assignListOrder(goodboxNew);
            if (business != null) {
                goodboxNew.setDisplayName(business.getBusinessName());
                goodboxNew.setRefreshToken(business.getCategory());
                goodboxNew.setAuthToken(business.getProfileIconUrl());
                goodboxNew.setReferralCode(business.getBusinessColor());
            }
            if(displayName!=null) goodboxNew.setLastName(displayName);
            final Long userId = saveUser(goodboxNew);
            // Reloaded by the inserted id so that the returned object is the stored row, id
            // included.
            returnUser = userDao.get(userId);
            // Refresh the user's business details from the server
            Observable<Business> testBiz = GoodBoxApi.getBusiness(context, goodboxNew.getPhone());
            // Fire-and-forget fetch on a new thread. When it emits a non-null business, the stored
            // row is re-read by id, overwritten with the server's values, and saved through
            // saveUserAndNotify.
            testBiz.subscribeOn(Schedulers.newThread()).subscribe(new Action1<Business>() {
                @Override
                public void call(Business result) {
                    if(result!=null) {
                        User receiverUser = userDao.get(userId);
                        receiverUser.setDisplayName(result.getBusinessName());
                        receiverUser.setRefreshToken(result.getCategory());
                        receiverUser.setAuthToken(result.getProfileIconUrl());
                        receiverUser.setReferralCode(result.getBusinessColor());
                        appVariant.updateDisplayName(receiverUser, result.getBusinessName());
                        // A user created without a local business always notifies. One that had a
                        // local business notifies only when the caller asked for it.
                        boolean shouldNotify = business == null || notify;
                        saveUserAndNotify(receiverUser, shouldNotify);
                    }
                }
            });
        }
        return returnUser;
    }

    /**
     * Slot 0 goes to this account's own id, the next slot to the referrer, and everyone else comes
     * after both. Example: with both ids set, a new user matching neither ends with listOrder 2,
     * incrementUnseenCounts(2) shifts entries at 2 and above, and the user gets points 2. With
     * neither id set, an ordinary user gets slot 0.
     */
    private void assignListOrder(User user) {
        String myPhone = appSession.getString("businessIdMine", null);
        String refererPhone = appSession.getString("businessIdReferrer", null);
        int listOrder = 0;
        boolean listOrderAssigned = false;
        if (!StringUtils.isBlank(myPhone)) {
            // listOrder still advances when the phone does not match, so the referrer and others
            // land after the reserved slot.
            if (user.getPhone().equals(myPhone)) {
                incrementUnseenCounts(0);
                user.setPoints(0);
                listOrderAssigned = true;
            }
            listOrder++;
        }
        if (!StringUtils.isBlank(refererPhone)) {
            // The second check stops a referrer that equals our own id from taking a second slot.
            if (user.getPhone().equals(refererPhone) && !user.getPhone().equals(myPhone)) {
                incrementUnseenCounts(listOrder);
                user.setPoints(listOrder);
                listOrderAssigned = true;
            }
            listOrder+=1;
        }
        // Reached only when neither reserved id matched. The user takes the first slot after every
        // reserved one.
        if (!listOrderAssigned) {
            incrementUnseenCounts(listOrder);
            user.setPoints(listOrder);
        }
    }

    /**
     * Makes room at position mainGroupSize by adding 1 to the main sort key of each group, and to
     * the points of each user, whose sort key in the group cursor is at least that position.
     * Members of each shifted group also get 1 added to their points. Only runs in the consumer
     * role, and synchronized so that two shifts on the shared instance don't interleave.
     */
    public synchronized void incrementUnseenCounts(int mainGroupSize) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            BusinessGroupStore cmgr = BusinessGroupStore.getInstance(context);
            Cursor groupCTL = cmgr.queryGroupCursor(null);
            ArrayList<BusinessGroup> groups = new ArrayList<>();
            if (groupCTL != null && groupCTL.getCount() > 0) {
                if (groupCTL.moveToFirst()) {
                    do {
                        ContactRecord record = new ContactRecord(groupCTL);
                        // Uses >= so the entry already at the target slot moves too: inserting at
                        // 1 with entries at 0, 1 and 2 leaves 0 in place and moves the others to 2
                        // and 3.
                        if (record != null && record.getSortKey() >= mainGroupSize) {
                            if (ContactRecord.isBusinessGroup(record)) {
                                BusinessGroup gr = businessGroupDao.get(record.getLongId());
                                if (gr != null) {
                                    gr.setMainSortKey(gr.getMainSortKey() + 1);
                                    businessGroupDao.update(gr);
                                    // Collected so that their members can be shifted after the
                                    // top-level cursor is closed.
                                    groups.add(gr);
                                }
                            } else {
                                User user = userDao.get(record.getLongId());
                                if (user != null) {
                                    user.setPoints(user.getPoints() + 1);
                                    userDao.update(user);
                                }
                            }
                        }
                    } while (groupCTL.moveToNext());
                }
                groupCTL.close();
                // Each group's member cursor is read separately, and every member user found has
                // its points raised by 1.
                for (BusinessGroup gr : groups) {
                    Cursor subGroup = cmgr.queryGroupCursor(gr);
                    if (subGroup != null && subGroup.getCount() > 0) {
                        boolean moved = subGroup.moveToFirst();
                        if (moved) {
                            do {
                                ContactRecord record = new ContactRecord(subGroup);
                                User user = userDao.get(record.getLongId());
                                if (user != null) {
                                    user.setPoints(user.getPoints() + 1);
                                    userDao.update(user);
                                }
                            } while (subGroup.moveToNext());
                        }
                    }
                    if (subGroup != null) {
                        subGroup.close();
                    }
                }
            } else {
                groupCTL.close();
            }
        }
    }

    /**
     * Emits the first user stored under the phone, or null when none matches.
     */
    public Observable<User> fetchUser(final String phone)
    {
        return Observable.create(
                new Observable.OnSubscribe<User>()
                {
                    @Override
                    public void call(Subscriber<? super User> subscriber)
                    {
                        User user = findUser(phone);
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Matches on the phone field only and takes the first of any duplicates.
     */
    private User findUser(String phone) {
        User lgNew = new User();
        lgNew.setPhone(phone);
        List<User> localUsersList = userDao.listByExample(lgNew);
        if (localUsersList.size() > 0) {
            return localUsersList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Performs the same phone-based lookup as fetchUser, scheduled on rxScheduler.
     */
    public Observable<User> fetchUserById(final String phone)
    {
        return Observable.create(
                new Observable.OnSubscribe<User>()
                {
                    @Override
                    public void call(Subscriber<? super User> subscriber)
                    {
                        User user = findUserById(phone);
                        subscriber.onNext(user);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Matches by phone exactly as findUser does, but is public.
     */
    public User findUserById(String phone) {
        User lgNew = new User();
        lgNew.setPhone(phone);
        List<User> localUsersList = userDao.listByExample(lgNew);
        if (localUsersList.size() > 0) {
            return localUsersList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Has no subscribeOn, so the deletes run on the subscribing thread. Every row with the phone
     * is removed, a RefreshEvent is posted on the main thread, and deleting the chat with that
     * phone is started on rxScheduler without waiting for it. The result is always true.
     */
    public Observable<Boolean> deleteUser(final String phone)
    {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        User nu = new User();
                        nu.setPhone(phone);
                        List<User> localUsersList = userDao.listByExample(nu);
                        for (User u : localUsersList) {
                            userDao.delete(u.getUserId());
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bus.post(new RefreshEvent());
                            }
                        });
                        UserChatListData data = UserChatListData.getInstance(context);
                        data.observeDeleteChatWith(phone).subscribeOn(rxScheduler).subscribe();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Returns the id from userDao.insert. findOrCreateUser passes that id to userDao.get to reload
     * the row.
     */
    public Long saveUser(User user)
    {
        return userDao.insert(user);
    }

    /**
     * The unseen counter lives in the account-type field: seen resets it to 0, and otherwise it
     * goes up by 1. countUnseenChats, getUnseenUserCount and getTeamUnseenCount read that field.
     */
    public void updateUnseenCount(final User user, final boolean seen)
    {
        // Runs off the caller's thread. A null user is skipped, so nothing is saved or posted.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    if (seen) {
                        user.setAccountType(0);
                        saveUserAndNotify(user, true);
                    } else {
                        user.setAccountType(user.getAccountType() + 1);
                        saveUserAndNotify(user, true);
                    }
                }
            }
        });
    }

    /**
     * The update runs in the background. With notify set, it then posts a RefreshEvent on the main
     * thread and may refresh the chat head for this user's phone.
     */
    public void saveUserAndNotify(final User user, final boolean notify) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                userDao.update(user);
                if(notify) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new RefreshEvent());
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            // Two stores are checked: the default preferences flag must be on,
                            // with false as its default, and the appSession flag must not be off,
                            // with true as its default. After that, overlay permission and a
                            // running chat-head service are both required.
                            if (sharedPref.getBoolean("shouldEnableChatHead", false) && appSession.getBoolean("enable_chat_head", true)) {
                                if(ChatHeadManager.hasOverlayPermission(context)) {
                                    if (ChatHeadManager.isServiceRunning("garritor.goodbox.service.ChatHeadService", context)) {
                                        ChatHeadManager.getInstance(context).refreshChatHead(ChatConstants.ChatKind.chat, context, appSession, true, user.getPhone());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Emits the result of userDao.update before any refresh. With notify set, refreshUser then
     * syncs groups and publishes the contact list for the user's phone.
     */
    public Observable<Long> updateUserAsync(final User user, final boolean notify)
    {
        return Observable.create(
                new Observable.OnSubscribe<Long>()
                {
                    @Override
                    public void call(Subscriber<? super Long> subscriber)
                    {
                        subscriber.onNext(updateUser(user));
                        if(notify) {
                            refreshUser(user.getPhone());
                        }
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Returns userDao.update's result unchanged. updateUserAsync emits it as its value.
     */
    public Long updateUser(User user)
    {
        return userDao.update(user);
    }

    /**
     * Keeps the application context rather than the caller's. Later calls ignore their argument
     * and return the first instance.
     */
    public static UserRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UserRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Emits the stored row's id. An existing row keeps its fields except when updateVisibility is
     * set; a missing row is inserted with a fresh list position.
     */
    public Observable<Long> addOrUpdateUser(final User user, final boolean updateVisibility)
    {
        return Observable.create(
                new Observable.OnSubscribe<Long>()
                {
                    @Override
                    public void call(Subscriber<? super Long> subscriber)
                    {
                        User searchUser = new User();
                        searchUser.setPhone(user.getPhone());
                        // Deduplicating first guarantees that users.get(0) is the only row left
                        // for this phone.
                        List<User> users = deduplicateUsers(searchUser);
                        if(users.size()>0) {
                            User record = users.get(0);
                            if(updateVisibility) {
                                record.setEmailVerified(true);
                                record.setTermsAccepted(false);
                                // A blank incoming name never overwrites the stored display name.
                                if(!StringUtils.isBlank(user.getDisplayName())) {
                                    record.setDisplayName(user.getDisplayName());
                                }
                                userDao.update(record);
                                refreshUser(record.getPhone());
                            }
                            subscriber.onNext(record.getUserId());
                            subscriber.onCompleted();
                        }
                        else {
                            // On the insert path refreshUser always runs, while on the update path
                            // it runs only when updateVisibility is set.
                            assignListOrder(user);
                            if (updateVisibility) {
                                user.setEmailVerified(true);
                                user.setTermsAccepted(false);
                            }
                            long insertId = userDao.insert(user);
                            refreshUser(user.getPhone());
                            subscriber.onNext(insertId);
                            subscriber.onCompleted();
                        }
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Keeps the first row the DAO lists for the example and deletes the rest by id. Example: three
     * rows for one phone leave only the first, and the returned list has size 1. An empty match
     * deletes nothing and returns the fresh, empty result.
     */
    public List<User> deduplicateUsers(User user) {
        List<User> userList = userDao.listByExample(user);
        if (userList != null && userList.size() > 0 && userList.size() > 1) {
            for (int i = 1; i < userList.size(); i++) {
                User dupe = userList.get(i);
                userDao.delete(dupe.getUserId());
            }
        }
        // Re-queried so that callers see what is stored after the deletes.
        return userDao.listByExample(user);
    }

    /**
     * Works like addOrUpdateUser but emits the stored User rather than its id and never changes
     * the display name. With forceVisible it sets the same two flag values on both the existing
     * and the new row.
     */
    public Observable<User> createUserIfAbsent(final User user, final boolean forceVisible)
    {
        return Observable.create(
                new Observable.OnSubscribe<User>()
                {
                    @Override
                    public void call(Subscriber<? super User> subscriber)
                    {
                        User searchUser = new User();
                        searchUser.setPhone(user.getPhone());
                        List<User> users = deduplicateUsers(searchUser);
                        if(users.size()>0) {
                            User record = users.get(0);
                            if(forceVisible) {
                                record.setEmailVerified(true);
                                record.setTermsAccepted(false);
                                userDao.update(record);
                                refreshUser(record.getPhone());
                            }
                            subscriber.onNext(record);
                            subscriber.onCompleted();
                        }
                        else {
                            assignListOrder(user);
                            if (forceVisible) {
                                user.setEmailVerified(true);
                                user.setTermsAccepted(false);
                            }
                            long insertId = userDao.insert(user);
                            refreshUser(user.getPhone());
                            // Reloaded by the insert id so that the emitted user carries stored
                            // values, including the id.
                            User record = userDao.get(insertId);
                            subscriber.onNext(record);
                            subscriber.onCompleted();
                        }
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Only acts in the consumer role. It looks the phone up asynchronously and syncs that user's
     * business groups, and independently publishes the contact list; neither subscription waits
     * for the other.
     */
    public void refreshUser(final String phone) {
        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            UserRepository userRepository = UserRepository.getInstance(context);
            Observable<User> userObservable = userRepository.fetchUser(phone);
            userObservable.subscribe(new Action1<User>() {
                @Override
                public void call(User user) {
                    BusinessGroupStore.syncBusinessForUser(user, context);
                }
            });
            Observable<Boolean> published = publishContactList(phone);
            published.subscribe();
        }
    }

    /**
     * Emits false without doing work unless the app is in the consumer role and appSession holds a
     * non-blank address. Otherwise it builds {contacts, groups, unlocked, pushCount} and queues it
     * for publishing. contacts holds the HOME members; groups holds one object per stored group
     * with its members under visibleBusiness; unlocked holds the supplier ids of the primary
     * businesses.
     */
    public Observable<Boolean> publishContactList(final String phone) {
        return Observable.create(new Observable.OnSubscribe<Boolean>()
        {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) && !StringUtils.isBlank(appSession.getAddress())) {
                    long lastPublish = appSession.getLong("lastContactListPublish");
                    long now = System.currentTimeMillis();
                    // A 500 ms throttle against the last publish: a call at 10,400 after one at
                    // 10,000 sees 400, falls through to the else branch, and emits false.
                    if (now - lastPublish > 500L) {
                        try {
                            // The timestamp is written before any work, so a build that fails with
                            // a JSONException still blocks the next 500 ms.
                            appSession.putLong("lastContactListPublish", now);
                            SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
                            // The HOME group's members go to the top-level contacts array, not
                            // into groups.
                            Cursor cursor = db.rawQuery(businessGroupMembersQuery, new String[]{"HOME"});
                            JSONObject contactsList = new JSONObject();
                            JSONArray contacts = new JSONArray();
                            JSONArray unlocked = new JSONArray();
                            if (cursor.moveToFirst()) {
                                do {
                                    contacts.put(cursor.getString(0));
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                            List<Business> myBusinesses = BusinessManager.getInstance(context).findPrimaryBusinesses();
                            for (Business m : myBusinesses) {
                                unlocked.put(m.getSupplierLoggedInId());
                            }
                            List<BusinessGroup> businessGroups = businessGroupDao.listAll();
                            JSONArray groups = new JSONArray();
                            for (BusinessGroup group : businessGroups) {
                                JSONObject groupObject = new JSONObject();
                                groupObject.put("groupId", group.getGroupId());
                                SQLiteDatabase memberDb = userDao.getDbHelper(context).getReadableDatabase();
                                Cursor memberCursor = memberDb.rawQuery(businessGroupMembersQuery, new String[]{group.getGroupId()});
                                JSONArray businessArray = new JSONArray();
                                if (memberCursor.moveToFirst()) {
                                    do {
                                        businessArray.put(memberCursor.getString(0));
                                    } while (memberCursor.moveToNext());
                                    // visibleBusiness is added only when the group has at least
                                    // one member, so an empty group is sent with groupId alone.
                                    groupObject.put("visibleBusiness", businessArray);
                                }
                                memberCursor.close();
                                groups.put(groupObject);
                            }
                            contactsList.put("contacts", contacts);
                            contactsList.put("groups", groups);
                            contactsList.put("unlocked", unlocked);
                            // The counter is stored before publishing and pushCount is the new
                            // value: a stored 4 becomes 5 and 5 is sent.
                            int updateCount = appSession.getInt("ROSTER_SYNC_UP_COUNT", 0);
                            appSession.putInt("ROSTER_SYNC_UP_COUNT", updateCount + 1);
                            contactsList.put("pushCount", (updateCount + 1));
                            String pubTopic = MqttMessageFactory.buildSystemTopic(appSession, "contactList", true);
                            // The job is handed to PendingMessageSender, and its send is
                            // subscribed without waiting for the result.
                            OutgoingJob job = new OutgoingJob(pubTopic, contactsList.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                            PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
                        } catch (JSONException e) {
                            Logger.logDebug("contactlist", e.getMessage());
                        }
                        // A JSONException is only logged, and true is still emitted.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                }
            }
        }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Has no subscribeOn. hideTeam excludes the row whose USERID is the team id; otherwise any
     * user with a positive USERUNSEENCOUNT is listed.
     */
    public Observable<List<User>> getUnseenUsers(final boolean hideTeam)
    {
        return Observable.create(
                new Observable.OnSubscribe<List<User>>()
                {
                    @Override
                    public void call(Subscriber<? super List<User>> subscriber)
                    {
                        List<User> unseenUsers;
                        if (hideTeam) {
                            Cursor cursor = userDao.query(UserTable.Column.USERUNSEENCOUNT+" > ? AND "+ UserTable.Column.USERID +" != ?",
                                    new String[]{"0","Goodbox-team"});
                            unseenUsers = userDao.asList(cursor);
                        } else {
                            Cursor cursor = userDao.query(UserTable.Column.USERUNSEENCOUNT+" > ? ",
                                    new String[]{"0"});
                            unseenUsers = userDao.asList(cursor);
                        }
                        subscriber.onNext(unseenUsers);
                        subscriber.onCompleted();
                    }
                }
        );
    }

    /**
     * Posted through runOnMainThread, so bus subscribers receive the event on the main thread
     * whatever thread calls this.
     */
    public void postUserStatusEvent(final String phone, final Integer visible, final int unlockCount) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bus.post(new UserStatusEvent(phone, visible, unlockCount));
            }

        });
    }

    /**
     * Builds an unsaved user whose phone is the business's supplier id and whose display name is
     * the business name. It does not write to userDao.
     */
    public static User userFromBusiness(Business business) {
        User user = new User(business.getSupplierLoggedInId());
        user.setDisplayName(business.getBusinessName());
        return user;
    }

    /**
     * With recentOnly false it counts every row with a positive USERUNSEENCOUNT in SQL. With
     * recentOnly true it counts the rows from buildRecentUnseenChatQuery whose account type is
     * above 0.
     */
    public Observable<Integer> countUnseenChats(boolean recentOnly) {
        if (!recentOnly) {
            return Observable.create(
                    new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
                            Cursor cursor = db.rawQuery(unseenCountQuery, null);
                            // A count query returns one row, so moveToFirst succeeds and a single
                            // value is emitted.
                            if (cursor.moveToFirst()) {
                                if (cursor.getCount() > 0) {
                                    int count = cursor.getInt(0);
                                    cursor.close();
                                    subscriber.onNext(count);
                                }
                            }
                            subscriber.onCompleted();
                        }
                    }
            ).subscribeOn(rxScheduler);
        } else {
            return Observable.create(
                    new Observable.OnSubscribe<Integer>() {
                        @Override
                        public void call(Subscriber<? super Integer> subscriber) {
                            SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
                            // Rows are mapped with asList and counted in Java because the
                            // account-type test is not part of the SQL.
                            Cursor cursor = db.rawQuery(buildRecentUnseenChatQuery(), null);
                            if (cursor.getCount() >= 0) {
                                List<User> rows = userDao.asList(cursor);
                                int i = 0;
                                for (User user : rows) {
                                    if (user.getAccountType() > 0) {
                                        i += 1;
                                    }
                                }
                                cursor.close();
                                subscriber.onNext(i);
                            }
                            subscriber.onCompleted();
                        }
                    }
            ).subscribeOn(rxScheduler);
        }
    }

    /**
     * Counts users other than the team row that have both a positive USERUNSEENCOUNT and a
     * positive account type. Example: three rows pass the query and two have account type above 0,
     * so 2 is emitted.
     */
    public Observable<Integer> getUnseenUserCount() {
        return Observable.create(
                new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        Cursor cursor = userDao.query(UserTable.Column.USERUNSEENCOUNT + "> ? AND "+ UserTable.Column.USERID +" != ?",
                                new String[]{String.valueOf(0),"Goodbox-team"}, null);
                        if (cursor.getCount() >= 0) {
                            List<User> rows = userDao.asList(cursor);
                            int i = 0;
                            for (User user : rows) {
                                if (user.getAccountType() > 0) {
                                    i += 1;
                                }
                            }
                            cursor.close();
                            subscriber.onNext(i);
                        }
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Emits the team row's account type, or 0 when that row does not exist, so the stream always
     * emits exactly one value.
     */
    public Observable<Integer> getTeamUnseenCount() {
        return Observable.create(
                new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        User record = findUser("Goodbox-team");
                        if (record != null) {
                            subscriber.onNext(record.getAccountType());
                        } else {
                            subscriber.onNext(0);
                        }
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Fire-and-forget on rxScheduler: adds storeID to the user's favourite store ids and saves the
     * row. The caller gets no completion signal.
     */
    public void updateUserFlag(final User user, final int storeID)
    {
        Observable.create(
                new Observable.OnSubscribe<Boolean>()
                {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber)
                    {
                        user.addFavoriteStoreId(storeID);
                        userDao.update(user);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler).subscribe();
    }

    /**
     * Fire-and-forget on rxScheduler: clears every favourite store id on the user and saves the
     * row.
     */
    public void clearUserUnread(final User user)
    {
        Observable.create(
                new Observable.OnSubscribe<Boolean>()
                {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber)
                    {
                        user.clearFavoriteStoreIds();
                        userDao.update(user);
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler).subscribe();
    }

    /**
     * Suggests at most five users, filling first from visible users with unseen messages, newest
     * message first, and topping up from other visible users.
     */
    public Observable<ArrayList<User>> getSuggestedUsers(final int userCount)
    {
        return Observable.create(
                new Observable.OnSubscribe<ArrayList<User>>()
                {
                    @Override
                    public void call(Subscriber<? super ArrayList<User>> subscriber) {
                        ArrayList<User> suggestedUsers = new ArrayList<>();
                        SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
                        UserTable table = new UserTable();
                        Cursor query = db.query(table.getTableName(), null,
                                UserTable.Column.USERUNSEENCOUNT + "> ? AND " +
                                UserTable.Column.VISIBLE + " = 1",
                                new String[]{"0"}, null, null,
                                UserTable.Column.LASTKNOWNMESSAGETIME.descending(),
                                "5");
                        // Example: userCount 5 gives an empty list. userCount 6 to 10 proceeds
                        // only if at least one unseen row exists. userCount above 10 proceeds even
                        // with none, in which case all five come from the fallback query.
                        if ((query.getCount() > 0 && userCount <= 10 && userCount > 5) || (userCount > 10)) {
                            suggestedUsers.addAll(cursorToUsers(query));
                            if (suggestedUsers.size() < 5) {
                                Cursor contactQuery = null;
                                StringBuilder queryBuilder = new StringBuilder();
                                String[] whereCriteria = null;
                                // The array is sized to exactly the number of rows already chosen.
                                // With none chosen it stays null and the loop below does not run.
                                if (suggestedUsers.size() > 1) {
                                    whereCriteria = new String[suggestedUsers.size()];
                                } else if (suggestedUsers.size() == 1) {
                                    whereCriteria = new String[1];
                                }
                                boolean queryAvailable = false;
                                for (int i = 0; i < suggestedUsers.size(); i++) {
                                    queryAvailable = true;
                                    // Joins each exclusion with AND, so with two chosen users the
                                    // filter reads USERID != ? AND USERID != ? followed by the
                                    // VISIBLE test.
                                    if (i > 0 && i < suggestedUsers.size()) {
                                        queryBuilder.append(" AND ");
                                    }
                                    queryBuilder.append(UserTable.Column.USERID + " != ?");
                                    whereCriteria[i] = suggestedUsers.get(i).getPhone();
                                }
                                if (queryAvailable) {
                                    queryBuilder.append(" AND " + UserTable.Column.VISIBLE + " = 1");
                                }
                                if (queryAvailable) {
                                    // The limit is the number of slots left, because
                                    // suggestedUsers holds exactly the first query's rows: 3
                                    // unseen rows leave a limit of 2, and the query skips those 3
                                    // ids.
                                    contactQuery = db.query(table.getTableName(), null,
                                            queryBuilder.toString(),
                                            whereCriteria, null, null,
                                            UserTable.Column.LASTKNOWNMESSAGETIME.descending(),
                                            String.valueOf(5 - query.getCount()));
                                } else {
                                    // Reached only when the first query returned nothing, so the
                                    // limit is the full 5.
                                    contactQuery = db.query(table.getTableName(), null,
                                            UserTable.Column.VISIBLE + " = 1",
                                            null, null, null,
                                            UserTable.Column.LASTKNOWNMESSAGETIME.descending(),
                                            String.valueOf(5 - query.getCount()));
                                }
                                suggestedUsers.addAll(cursorToUsers(contactQuery));
                                contactQuery.close();
                            }
                            query.close();
                            subscriber.onNext(suggestedUsers);
                            subscriber.onCompleted();
                        }
                        else {
                            query.close();
                            subscriber.onNext(new ArrayList<User>());
                            subscriber.onCompleted();
                        }
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Reads from the first row to the end and leaves the cursor open, so the caller closes it. An
     * empty cursor yields an empty list.
     */
    public static ArrayList<User> cursorToUsers(Cursor query) {
        ArrayList<User> users = new ArrayList<>();
        UserTable table = new UserTable();
        if (query.getCount() > 0 && query.moveToFirst()) {
            do {
                User user = table.fromCursor(query);
                users.add(user);
            } while (query.moveToNext());
        }
        return users;
    }

    /**
     * Emits buildVisibilityMap's result, which can be null.
     */
    public Observable<Map<String, Boolean>> getUserVisibilityMap() {
        return Observable.create(
                new Observable.OnSubscribe<Map<String, Boolean>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, Boolean>> subscriber) {
                        Map<String, Boolean> visibilityMap = buildVisibilityMap();
                        subscriber.onNext(visibilityMap);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

    /**
     * Maps the id of each user whose visible flag is exactly 1 to whether its unlocked value is 1.
     * It then adds each non-HOME group id as true, unless that key is already present. The result
     * is null when neither pass adds an entry.
     */
    private Map<String, Boolean> buildVisibilityMap() {
        Map<String, Boolean> visibilityMap = null;
        SQLiteDatabase db = userDao.getDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(UserRepository.userStatusQuery, null);
        boolean moved = cursor.moveToFirst();
        if (moved) {
            do {
                int isVisible = cursor.getInt(cursor.getColumnIndex(UserTable.Column.VISIBLE.toString()));
                int isBlocked = cursor.getInt(cursor.getColumnIndex(UserTable.Column.BLOCKED.toString()));
                String userId = cursor.getString(cursor.getColumnIndex(UserTable.Column.USERID.toString()));
                int unlockCount = cursor.getInt(cursor.getColumnIndex(BusinessTable.Column.UNLOCKED.toString()));
                // Rows whose visible flag is non-zero but not 1 pass the SQL filter and are
                // dropped here.
                if (isVisible == 1) {
                    if (visibilityMap == null) {
                        visibilityMap = new HashMap<String, Boolean>();
                    }
                    Logger.logDebug("UserData", "Added UserID " + userId + " V = " + isVisible + " : B = " + isBlocked);
                    // A user returned once per group keeps the unlocked value of its last row,
                    // because put overwrites the earlier entry.
                    visibilityMap.put(userId, unlockCount == 1);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Mesh in groups
        db = businessGroupDao.getDbHelper(context).getReadableDatabase();
        // The second pass reads through businessGroupDao's helper. The map is created lazily in
        // case the user pass added nothing.
        cursor = db.rawQuery(UserRepository.visibleContactsQuery, null);
        moved = cursor.moveToFirst();
        if (moved) {
            do {
                String groupId = cursor.getString(cursor.getColumnIndex(BusinessTable.Column.BUSINESSGROUPID.toString()));
                if(groupId!=null && visibilityMap==null) visibilityMap = new HashMap<String, Boolean>();
                // HOME is left out, and an existing key of the same name is never overwritten.
                if(!StringUtils.isBlank(groupId) && !"HOME".equalsIgnoreCase(groupId)){
                    if(!visibilityMap.containsKey(groupId)) {
                        visibilityMap.put(groupId, true);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return visibilityMap;
    }

    /**
     * A one-time pass guarded by an appSession flag and run on the io scheduler. It sets the two
     * flag values that the visibility paths use on every listed user and renumbers their points by
     * last message time. Emits true whether or not the pass ran.
     */
    public Observable<Boolean> runContactsVisibleUpgrade()
    {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>()
                {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber)
                    {
                        if (!appSession.getBoolean("didContactsVisibleUpgrade85", false)) {
                            String userOrder = UserTable.Column.LASTKNOWNMESSAGETIME + " DESC";
                            List<User> faveTeam = new ArrayList<>();
                            // The list comes from queryUsers with hideInvisible false, so
                            // invisible users are renumbered too. The same query first
                            // deduplicates every phone and keeps only rows with FAVORITEUSER 0.
                            Cursor favoriteCursor = queryUsers(false, userOrder, false);
                            if (favoriteCursor != null && favoriteCursor.getCount() > 0) {
                                faveTeam = userDao.asList(favoriteCursor);
                            }
                            if (faveTeam != null) {
                                int order = 0;
                                // Points follow cursor order, newest message first, so the most
                                // recent chat gets 0, the next 1, and so on.
                                for (User u : faveTeam) {
                                    u.setEmailVerified(true);
                                    u.setTermsAccepted(false);
                                    u.setPoints(order);
                                    order++;
                                    updateUser(u);
                                }
                            }
                            bus.post(new RefreshEvent(false));
                            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                                Observable<Boolean> previewObservable = publishContactList(null);
                                previewObservable.subscribe();
                            }
                            // The flag is set only after the updates and publish have started, so
                            // a pass that fails partway runs again on the next subscription.
                            appSession.putBoolean("didContactsVisibleUpgrade85", true);
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Looks the user up by phone using the given id and clears its device id. Emits true even when
     * no row matches.
     */
    public Observable<Boolean> clearUserAssociation(final String userId)
    {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>()
                {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {

                        User user = findUser(userId);

                        if(user!=null) {
                            user.setDeviceId(null);
                            updateUser(user);
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
        ).subscribeOn(rxScheduler);
    }

}
