/*
 * Stores and reads one-to-one chat messages in the local message table and decides what happens
 * when a message arrives. Incoming messages go through processIncomingMessage. It drops repeats by
 * chat message id, inserts new rows, updates the contact row with a preview text and an unread
 * counter, raises notifications and queues delivery reports. The observe methods wrap a single
 * query or action in an RxJava 1 observable that emits once and then completes. One lazily created
 * instance, reached through getInstance, shares the cached own user id with the DAOs, scheduler,
 * bus and session inherited from RepositoryHolder. Screens are told to refresh by posting a
 * ChatStateEvent or RefreshEvent on the main thread.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.MessageFunnelTracker;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.ChatListing;
import garritor.goodbox.model.OrderChatInfo;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.Receipt;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserChatMessageTable;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.CharConstants;
import garritor.goodbox.utility.LiveLocationTrackers;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utility.BackgroundHandlers;

public class UserChatListData extends RepositoryHolder {
    /**
     * Shared instance created by the first getInstance call. The constructor is public, so code
     * can still build other instances directly.
     */
    private static UserChatListData instance = null;
    /**
     * Own user id from the session, used to tell which end of a message is the other party. It is
     * read at construction and reloaded by ensureMyUserId while it is null or blank, so it stays
     * empty until a session exists.
     */
    String myUserId = null;
    /**
     * Table name used by the raw count query in queryChatList, which goes to the readable database
     * directly instead of through chatMessageDao.
     */
    String tableName = new UserChatMessageTable().getTableName();
    /**
     * Records delivery reports and generated read receipts for funnel tracking. It is built once,
     * with the constructor's context.
     */
    MessageFunnelTracker messageSender;

    /**
     * When the instance is built through getInstance, the context passed in is the application
     * context, so the instance does not hold on to an Activity.
     */
    public UserChatListData(Context context) {
        super(context);
        messageSender = new MessageFunnelTracker(context);
        loadMyUserId();
    }

    private void loadMyUserId() {
        // A null or blank id here does not fail the constructor; ensureMyUserId retries the lookup
        // later.
        myUserId = this.appSession.getSession().getId();
    }

    /**
     * Called at the start of processIncomingMessage and postChatUpdate, so a session that logs in
     * after construction is picked up. It reloads both on null and on an id that is only
     * whitespace.
     */
    private void ensureMyUserId() {
        if (myUserId == null) {
            loadMyUserId();
        } else if (TextUtils.isEmpty(myUserId.trim())) {
            loadMyUserId();
        }
    }

    /**
     * Stores appContext.getApplicationContext(), so the first caller's context type does not
     * matter. Every later call returns the same instance, whatever context it passes.
     */
    public static UserChatListData getInstance(Context appContext) {
        if (instance == null) {
            instance = new UserChatListData(appContext.getApplicationContext());
        }

        return instance;
    }

    /**
     * Emits exactly one ChatListing for the conversation between myId and otherId, then completes,
     * with the database work on rxScheduler once subscribed. recentOnly and withReceivedTime
     * narrow the result only when both are true.
     */
    public rx.Observable<ChatListing> observeChatList(final String myId,
                                               final String otherId, final boolean recentOnly,
                                               final boolean withReceivedTime, final int limit) {

        // The raw OnSubscribe receives the subscriber as an Object. call casts it and forwards it
        // to the typed subscribe helper below, and every observable in this class follows the same
        // pattern.
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super ChatListing> subscriber) {
                subscriber.onNext(queryChatList(myId, otherId, recentOnly,
                        withReceivedTime, limit));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * For the supplier role the whole history comes from queryChatMessages, with canFetchMore
     * fixed at false. For any other role it selects normal messages and unexpired system messages
     * in both directions, optionally limited to the last two days. A second count query without
     * the time limit then decides whether older rows exist. In both branches the ChatListing also
     * carries OrderChatStore's order chat infos for otherUserId.
     */
    private ChatListing queryChatList(String myId, String otherUserId,
                                      boolean recentOnly, boolean withReceivedTime, int limit) {
        if (AppVariant.UserRole.supplier
                .equals(ConsumerVariant.defaultRole)) {

            Cursor cursor = queryChatMessages(myId, otherUserId);
            ChatListing chatListing = new ChatListing(cursor, false,
                    OrderChatStore.getInstance(context).getChatInfosByUser(otherUserId));
            return chatListing;
        } else {

            String selectSQL = null;
            Cursor query = null;
            String myFrom = UserChatMessageTable.Column.FROMUSERID.toString();
            String myTo = UserChatMessageTable.Column.TOUSERID.toString();
            String fromSQL = myFrom + "= ? ";
            String toSQL = myTo + "= ? ";

            // Normal messages exclude system messages and order chats. Order messages reach
            // ChatListing separately, through OrderChatStore.
            String filterMessageSystem = UserChatMessageTable.Column.SYSTEMMESSAGE
                    .toString()
                    + " != 1";
            String filterMessageOrder = UserChatMessageTable.Column.CHATTYPE
                    .toString()
                    + " != '"
                    + ChatConstants.ChatKind.order
                    .toString()
                    + "'";
            // System messages are selected by their own clause so that expired ones can be
            // filtered out.
            String filterMessageNeedSystem = UserChatMessageTable.Column.SYSTEMMESSAGE
                    .toString() + " = 1";

            // An EXPIRYTIME of 0 means the system message never expires; otherwise it is kept
            // while its expiry is later than the time captured when this string is built. With
            // that time at 1,000,000, a row expiring at 999,000 is hidden and one expiring at
            // 1,500,000 is shown.
            String expirytimecondition = "("+UserChatMessageTable.Column.EXPIRYTIME
                    .toString() + " = 0 OR ("+UserChatMessageTable.Column.EXPIRYTIME
                    .toString() + " != 0 AND "+UserChatMessageTable.Column.EXPIRYTIME
                    .toString() + " > " + System.currentTimeMillis() + "))" ;

            // Ordering on the _id column, taken from the column enum; both the recent and the full
            // query use it.
            String orderClause = UserChatMessageTable.Column._id.orderClause();
            String whereClause = null;
            String systemWhereClause = null;
            // recent

            if (recentOnly && withReceivedTime) {

                // Two days in milliseconds: 1000 × 60 × 60 × 24 × 2 = 172,800,000. A message
                // counts as recent when its published time or its received time is later than now
                // minus this window.
                long factor = 1000L * 60 * 60 * 24 * 2;
                long recentTime = System.currentTimeMillis() - factor;
                // timeCondition goes with the me-to-other half of each clause and
                // unixTimeCondition with the other-to-me half. Both compare PUBLISHEDTIME and
                // RECEIVEDTIME against recentTime.
                String unixTimeCondition = "( "
                        + UserChatMessageTable.Column.PUBLISHEDTIME.toString()
                        + " >  "
                        + String.valueOf(recentTime)
                        + " OR "
                        + UserChatMessageTable.Column.RECEIVEDTIME.toString()
                        + " >  " + String.valueOf(recentTime) + " ) ";

                String timeCondition = "( "
                        + UserChatMessageTable.Column.PUBLISHEDTIME.toString()
                        + " >  "
                        + String.valueOf(recentTime)
                        + " OR "
                        + UserChatMessageTable.Column.RECEIVEDTIME.toString()
                        + " >  " + String.valueOf(recentTime) + " ) ";

                // Each OR side holds two placeholders. Given the argument order in selectArgs, the
                // first side matches rows sent from myId to otherUserId and the second matches
                // rows from otherUserId to myId.
                whereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageOrder + " AND " + filterMessageSystem
                        + " AND " + timeCondition + ") OR " + "(" + fromSQL
                        + " AND " + toSQL + " AND " + filterMessageOrder
                        + " AND " + filterMessageSystem + " AND "
                        + unixTimeCondition + ")";


                // For this role the system clause has no order-chat filter, unlike the supplier
                // query in queryChatMessages, so order-kind system rows are included here.
                systemWhereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageNeedSystem + " AND " + expirytimecondition + " AND " + timeCondition + ") OR " + "(" + fromSQL
                        + " AND " + toSQL + " AND " + filterMessageNeedSystem
                        + " AND " + expirytimecondition + " AND "+ unixTimeCondition + ")";

            }

            // Eight arguments bind the eight placeholders in text order: me-to-other and
            // other-to-me for normal messages, then the same pair for system messages. Reordering
            // any clause means reordering this array too.
            String[] selectArgs = {myId, otherUserId, otherUserId, myId, myId,
                    otherUserId, otherUserId, myId};
            // Taken whenever the recent branch was skipped, which gives the whole conversation
            // with no time window.
            if (whereClause == null || systemWhereClause == null) {
                whereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageOrder + " AND " + filterMessageSystem
                        + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageOrder + " AND " + filterMessageSystem
                        + ")";

                systemWhereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageNeedSystem + " AND " + expirytimecondition + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                        + filterMessageNeedSystem + " AND " + expirytimecondition + ")";
            }

            // The normal and system selections are joined with OR, so a row appears when it
            // matches either one.
            selectSQL = whereClause + " OR " + systemWhereClause;
            query = chatMessageDao.query(selectSQL, selectArgs,
                    orderClause);

            // The same selection as the non-recent case, built again here so the count below
            // always covers the whole conversation, even when the recent branch narrowed the main
            // query.
            String completeWhereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                    + filterMessageOrder + " AND " + filterMessageSystem
                    + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                    + filterMessageOrder + " AND " + filterMessageSystem
                    + ")";

            String completeSystemWhereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                    + filterMessageNeedSystem + " AND " + expirytimecondition + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                    + filterMessageNeedSystem + " AND " + expirytimecondition + ")";


            //rowCount query
            Cursor c =  chatMessageDao.getDbHelper(context).getReadableDatabase().
                    query(tableName, new String[]{"count (*) "},
                            completeWhereClause + " OR " + completeSystemWhereClause, selectArgs, null, null, null);

            // numberOfRows holds count(*) over the full conversation. canFetchMore becomes true
            // only when that count is larger than the number of rows in the returned cursor. For
            // example, 120 stored rows with 30 inside the two-day window gives true; without the
            // recent filter both numbers match and it stays false.
            long numberOfRows = 0;
            boolean canFetchMore = false;
            if(c!=null && c.moveToFirst()){
               numberOfRows  = c.getInt(0);
                if(numberOfRows>query.getCount()){
                    canFetchMore = true;
                }

            }
            // Only the count cursor is closed here. The main query cursor stays open because it is
            // handed to ChatListing.
            if (c != null && !c.isClosed()) {
                c.close();
            }


            ChatListing chatListing = new ChatListing(query, canFetchMore,
                    OrderChatStore.getInstance(context).getChatInfosByUser(otherUserId));

            return chatListing;
        }
    }

    // Supplier chat history
    private Cursor queryChatMessages(String myUserId, String otherUserId) {

        // Used only for the supplier role by queryChatList, and returns the open cursor to it. The
        // result is the full conversation in both directions: normal non-order messages plus
        // unexpired system messages that are also not order chats. The eight placeholders are
        // bound with the same argument pattern as the other role's query.
        String myFrom = UserChatMessageTable.Column.FROMUSERID.toString();
        String myTo = UserChatMessageTable.Column.TOUSERID.toString();
        String fromSQL = myFrom + "= ? ";
        String toSQL = myTo + "= ? ";

        String filterMessageSystem = UserChatMessageTable.Column.SYSTEMMESSAGE
                .toString()
                + " != 1";

        String filterNeedSystem = UserChatMessageTable.Column.SYSTEMMESSAGE.toString()
                + " = 1";

        // Expiry is compared with the time at which this string is built; a zero expiry keeps the
        // system message visible.
        String expirytimecondition = "("+UserChatMessageTable.Column.EXPIRYTIME
                .toString() + " = 0 OR ("+UserChatMessageTable.Column.EXPIRYTIME
                .toString() + " != 0 AND "+UserChatMessageTable.Column.EXPIRYTIME
                .toString() + " > " + System.currentTimeMillis() + "))" ;

        String filterMessageOrder = UserChatMessageTable.Column.CHATTYPE
                .toString()
                + " != '"
                + ChatConstants.ChatKind.order.toString()
                + "'";
        String selectSQL = null;
        String whereClause = null;

        String orderClause = UserChatMessageTable.Column._id.orderClause();
        // Logs the current time, which can be compared with the expiry cut-off built into the
        // condition above.
        Logger.logDebug("UserChatListData", "Message currentTime " + System.currentTimeMillis());
        whereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                + filterMessageOrder + " AND " + filterMessageSystem
                + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                + filterMessageOrder + " AND " + filterMessageSystem + ")";

        String systemWhereClause = "(" + fromSQL + " AND " + toSQL + " AND "
                + filterMessageOrder + " AND " + filterNeedSystem + " AND " + expirytimecondition + ") OR (" + fromSQL + " AND " + toSQL + " AND "
                + filterMessageOrder + " AND " + filterNeedSystem + " AND " + expirytimecondition + ")";

        // The parameter myUserId hides the field of the same name. The argument order follows the
        // placeholders: me-to-other and other-to-me for normal rows, then again for system rows.
        String[] selectArgs = {myUserId, otherUserId, otherUserId, myUserId,
                myUserId, otherUserId, otherUserId, myUserId};

        selectSQL = whereClause + " OR " + systemWhereClause;
        Cursor query = chatMessageDao.query(selectSQL,
                selectArgs, orderClause);

        return query;
    }

    /**
     * Emits the published time of the newest normal message sent from the logged-in user to
     * userId, or 0 when there is none. It runs on rxScheduler and delivers on the Android main
     * thread; it is the only observable here that switches to the main thread.
     */
    public rx.Observable<Long> observeLatestPublishedTime(final String userId) {
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Long> subscriber) {
                subscriber.onNext(queryLatestPublishedTime(userId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Reads the own id from a new PrefManager session, not from the cached myUserId field. Only
     * one direction is queried, from this user to otherUserId, so incoming messages never change
     * the result.
     */
    private long queryLatestPublishedTime(String otherUserId) {
        long resss = 0;
        Cursor cursor = null;
        String myFrom =
                UserChatMessageTable.Column.FROMUSERID.toString();
        String myTo =
                UserChatMessageTable.Column.TOUSERID.toString();
        String myUserId = new PrefManager(context).getSession().getId();
        String fromSQL = myFrom + "= ? ";
        String toSQL = myTo + "= ? ";


        String filterMessageSystem = UserChatMessageTable.Column.SYSTEMMESSAGE
                .toString()
                + " != 1";

        String selectSQL = fromSQL + " AND " + toSQL + " AND "
                + filterMessageSystem;
        // ORDER BY and LIMIT are appended to the selection string itself, so the DAO receives them
        // as part of the where text. The newest row by PUBLISHEDTIME comes first.
        selectSQL = selectSQL + " " + "ORDER BY "
                + UserChatMessageTable.Column.PUBLISHEDTIME.toString() + " "
                + "DESC LIMIT 1";

        String[] selectArgs = {myUserId, otherUserId};

        cursor = chatMessageDao.query(
                selectSQL, selectArgs);

        // With no matching row the initial 0 is returned, and callers receive it as the timestamp.
        if (cursor != null && cursor.moveToFirst()) {
            resss = cursor
                    .getLong(cursor
                            .getColumnIndex(UserChatMessageTable.Column.PUBLISHEDTIME
                                    .toString()));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resss;

    }

    /**
     * Emits the newest system message from userId to this session's address, working on
     * rxScheduler. The emitted value is null when no such message exists.
     */
    public rx.Observable<OutgoingMessage> observeLastSystemMessage(
            final String userId) {

        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super OutgoingMessage> subscriber) {
                subscriber.onNext(queryLastSystemMessage(userId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    private OutgoingMessage queryLastSystemMessage(String otherUserId) {

        Cursor tmpAllMessagesCursor = null;
        OutgoingMessage outgoingMessage = null;
        String myFrom =
                UserChatMessageTable.Column.FROMUSERID.toString();
        String myTo =
                UserChatMessageTable.Column.TOUSERID.toString();
        String fromSQL = myFrom + "= ? ";
        String toSQL = myTo + "= ? ";


        String filterMessageSystem = UserChatMessageTable.Column.SYSTEMMESSAGE
                .toString()
                + " = 1";

        String selectSQL = fromSQL + " AND " + toSQL + " AND "
                + filterMessageSystem;
        selectSQL = selectSQL + " " + "ORDER BY "
                + UserChatMessageTable.Column.PUBLISHEDTIME.toString() + " "
                + "DESC LIMIT 1";


        // The sender is otherUserId and the receiver is appSession.getAddress(), not myUserId, so
        // only system messages addressed to this session's address count.
        String[] selectArgs = {otherUserId, appSession.getAddress()};

        tmpAllMessagesCursor = chatMessageDao.query(
                selectSQL, selectArgs);


        // fromCursor turns the first row into an OutgoingMessage; the cursor is closed afterwards
        // in either case.
        if (tmpAllMessagesCursor != null && tmpAllMessagesCursor.moveToFirst()) {
            outgoingMessage = new UserChatMessageTable()
                    .fromCursor(tmpAllMessagesCursor);
        }
        if (tmpAllMessagesCursor != null && !tmpAllMessagesCursor.isClosed()) {
            tmpAllMessagesCursor.close();
        }
        return outgoingMessage;
    }

    /**
     * Emits the result of processIncomingMessage with isHistorical false. That result is the new
     * row id, the stored row id for a repeat, 1 when the message was skipped on purpose, or -1
     * when the insert failed. After emitting, the same message is passed to
     * MqttConnection.sendMessage before completion.
     */
    public rx.Observable<Long> observeReceivedMessage(final OutgoingMessage message, final boolean isOfflineMessaging) {
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Long> subscriber) {
                Logger.logDebug("UserChatListData", message.getMessage());
                subscriber.onNext(UserChatListData.this.processIncomingMessage(message, isOfflineMessaging, false));
                MqttConnection.getInstance(context).sendMessage(message);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Runs processIncomingMessage with the given flags and emits true whatever it returned. The
     * synchronized modifier covers only building the observable; the processing is serialized
     * because processIncomingMessage itself is synchronized.
     */
    public synchronized rx.Observable<Boolean> observeUpdateMessage(final OutgoingMessage message, final boolean isOfflineMessaging, final boolean isHistorical) {
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Boolean> subscriber) {
                UserChatListData.this.processIncomingMessage(message, isOfflineMessaging, isHistorical);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Handles every received or synced message, one at a time per instance. A chat message id that
     * is already stored counts as a repeat: the stored row id is returned and a delivery report is
     * sent again. A new message is resolved to its other party and may be dropped; otherwise it is
     * inserted and summarized into a preview text for the contact row. Notifications, refresh
     * events, delivery reports and analytics then follow, depending on isHistorical and
     * isOfflineMessaging.
     */
    public synchronized Long processIncomingMessage(final OutgoingMessage message, boolean isOfflineMessaging,
                                                    boolean isHistorical) {
        ensureMyUserId();
        Long resss = Long.valueOf(-1l);
        OutgoingMessage oldServerMessage = new OutgoingMessage();
        // An example object with only the chat message id set makes listByExample find any stored
        // copy of this message.
        oldServerMessage.setChatMessageId(message.getChatMessageId());

        List<OutgoingMessage> chatWithUser = chatMessageDao.listByExample(oldServerMessage);
        // Branch for a message not yet stored. A non-empty list goes to the repeat branch at the
        // end.
        if (chatWithUser.size() == 0) {

            // The own id is needed to find the other party, so a missing session ends processing
            // with an UnsupportedOperationException that propagates to the caller.
            if (myUserId == null) {
                throw (new UnsupportedOperationException("MyUserId is null"));
            } else if (TextUtils.isEmpty(myUserId.trim())) {
                throw (new UnsupportedOperationException("MyUserId is empty"));
            }
            String senderId;
            // senderId holds the other party, not always the sender: for a message from me to X it
            // is X. A message whose both ends equal myUserId returns 1 without being stored.
            if (!message.getFromUserId().equals(myUserId)) {
                senderId = message.getFromUserId();
            } else if (!message.getToUserId().equals(myUserId)) {
                senderId = message.getToUserId();
            } else {
                // msg from me to me
                return Long.valueOf(1);
            }

            // With isOfflineMessaging set and a business user, a message from someone who is
            // neither an own business reference nor this session's address is not stored here.
            // Only a delivery report is queued, with doNotSendAcknowledgement set, and 1 is
            // returned.
            if (isOfflineMessaging && appVariant.isBusinessUser() && !AppUtils.isOwnBusinessReference(appVariant, message.getFromUserId())  && !message.getFromUserId().equalsIgnoreCase(appSession.getAddress())) {
                enqueueMessage(message, false, true);
                resss = Long.valueOf(1);
            } else {
                // Blocking applies only to non-system messages with isOfflineMessaging set. A
                // blocked sender's message is dropped for non-business users with result 1, while
                // business users still store it.
                if (!message.isSystemMessage() && isOfflineMessaging) {
                    boolean isBlocked = isSenderBlocked(senderId);
                    if (isBlocked) {
                        Logger.logDebug("UserChatListData", " User blocked = " + senderId);
                        if (!appVariant.isBusinessUser()) {
                            //Dont insert this message into database.
                            return Long.valueOf(1);
                        }
                    }
                }
                // insert returns the new row id. A value of 0 or below counts as failure, and the
                // method returns -1 without touching the contact.
                resss = Long.valueOf(chatMessageDao.insert(message));
                if (resss.longValue() > 0) {
                    // The message nick is passed as a name only when the other party sent the
                    // message; for this user's own messages null is passed, since the nick is
                    // their own.
                    User chatWithTheUser = getOrCreateUser(senderId,!message.getFromUserId().equals(myUserId)?message.getNick():null, isHistorical);
                    String messageText;

                    //for meta chat
                    updateContactFromMetaChat(chatWithTheUser, message);

                    //For conversations if message is image .. then download the image
                    if (message.getChatType() == ChatConstants.ChatKind.picture && isOfflineMessaging) {
                        // Picture handling runs only with isOfflineMessaging set. With default
                        // download on, images from another address download at once. Images sent
                        // from this session's address download only if the co-supplier setting is
                        // also on. Every other case marks the attachment notDownloaded and saves
                        // it through updateMessage, which also posts a ChatStateEvent.
                        if (appSession.isDownloadImagesByDefault()) {
                            if (!appSession.getAddress().equals(message.getFromUserId())) {
                                ImageUploadManager.getInstance(context).download(message);
                            } else {
                                if (appSession.isCosupplierDownloadImagesByDefault()) {
                                    ImageUploadManager.getInstance(context).download(message);
                                } else {
                                    message.setAttachmentDownloadStatus(ChatConstants.DownloadState.notDownloaded);
                                    getInstance(context).updateMessage(message);
                                }
                            }
                        } else {
                            message.setAttachmentDownloadStatus(ChatConstants.DownloadState.notDownloaded);
                            getInstance(context).updateMessage(message);
                        }
                    }
                    // lastUpdated is set here and again inside updateUserFromMessage, both times
                    // to the published time.
                    chatWithTheUser.setLastUpdated(message.getPublishedTime());

                    // The chain below builds messageText, the one-line preview stored on the
                    // contact row. Each kind falls back to a fixed label when its JSON body cannot
                    // be read.
                    if (message.getChatType().equals(
                            ChatConstants.ChatKind.picture)) {
                        messageText = "Image";
                    } else if (message.getChatType().equals(
                            ChatConstants.ChatKind.location)) {
                        messageText = "Location";
                        try {
                            // getString throws when "title" is missing, so the preview stays
                            // "Location" and no analytics event is logged.
                            JSONObject messageObject = new JSONObject(
                                    message.getMessage());
                            String title = messageObject.getString("title");
                            if (!TextUtils.isEmpty(title)) {
                                messageText = "Location: " + title;
                                LiveLocationTrackers.LiveLocationEvents.logMsgReceived(analytics, title);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (message.getChatType().equals(
                            ChatConstants.ChatKind.welcome)) {
                        // The welcome preview uses the JSON "message" field. A blank value or a
                        // parse failure gives the default store greeting.
                        try {
                            JSONObject messageObject = new JSONObject(
                                    message.getMessage());
                            messageText = messageObject.getString("message");

                            if (StringUtils.isBlank(messageText))
                                messageText = "Welcome to the store.";

                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageText = "Welcome to the store.";
                        }

                    } else if (message.getChatType().equals(
                            ChatConstants.ChatKind.businessCard)) {
                        messageText = "Business";
                        try {
                            // Both keys are read before either is used, so a missing "Category"
                            // throws before the name is applied. A body with only Business
                            // "Bakery" leaves "Business". With Business "Bakery" and Category
                            // "Food", the text is "Business : Bakery", then CharConstants.SPACE,
                            // then "Category : Food".
                            JSONObject object = new JSONObject(message
                                    .getMessage());
                            String businessName = object.getString("Business");
                            String businessCategory = object.getString("Category");
                            if (!TextUtils.isEmpty(businessName)) {
                                messageText = "Business : " + businessName;
                            } else {
                                messageText = "Business";
                            }
                            if (!TextUtils.isEmpty(businessCategory)) {
                                messageText = messageText + CharConstants.SPACE + "Category : "
                                        + businessCategory;
                            }

                        } catch (JSONException e) {
                            Logger.logDebug("UserChatListData", "JSONException : " + e.getMessage());
                        }

                    } else if (message.getChatType().equals(ChatConstants.ChatKind.metachat)) {
                        messageText = "Message";
                        try {
                            JSONObject object = new JSONObject(message
                                    .getMessage());
                            // Only address request and address response meta chats show their
                            // "message" field; every other meta type shows "Message".
                            String metaChatType = object.getString("metaType");
                            if ("addrResponse".equals(metaChatType) || "addrRequest".equals(metaChatType)) {
                                messageText = object.getString("message");
                            }

                        } catch (JSONException e) {
                            Logger.logError("UserChatListData", "JSONException " + e.getMessage());
                        }
                    } else if (message.getChatType().equals(
                            ChatConstants.ChatKind.bill)) {
                        // Historical bill messages also save a local inactive Bill that holds only
                        // the bill id and the two parties. Live bill messages only get the
                        // preview.
                        if (isHistorical) {
                            messageText = "Payment Request";
                            String billId = "";
                            try {
                                JSONObject json = new JSONObject(message
                                        .getMessage());
                                billId = json.optString("billId", "");
                            } catch (JSONException e) {
                                Logger.logError("UserChatListData", "JSONException " + e.getMessage());

                            }
                            if (billId != null && !billId.isEmpty()) {
                                Bill bill = new Bill();
                                bill.setBillId(billId);
                                String businessId;
                                String orderUserId;
                                // The parties come from the app role. A consumer is the customer
                                // and the other end is the business; otherwise this session is the
                                // business. Example: a consumer with address C receives a message
                                // from B to C, giving businessId B and customerId C.
                                if (appVariant.getRole().equals(AppVariant.UserRole.consumer)) {
                                    orderUserId = appSession.getAddress();
                                    if (message.getToUserId().equals(orderUserId)) {
                                        businessId = message.getFromUserId();
                                    } else {
                                        businessId = message.getToUserId();
                                    }

                                } else {
                                    businessId = appSession.getAddress();
                                    if (message.getToUserId().equals(businessId)) {
                                        orderUserId = message.getFromUserId();
                                    } else {
                                        orderUserId = message.getToUserId();
                                    }
                                }
                                bill.setBusinessId(businessId);
                                bill.setCustomerId(orderUserId);
                                bill.setActive(false);
                                BillRepository.getInstance(context).saveBill(bill, true);
                            }
                        } else {
                            messageText = "Payment Request";
                        }
                    } else if (message.getChatType().equals(ChatConstants.ChatKind.receipt)) {
                        // Historical receipts request the receipt through ReceiptRepository with
                        // amount 0, latestVersion false and the history flag set. Live receipts
                        // instead send a receipt delivery report through submitReceiptUpdate, with
                        // isDownloading false.
                        if (isHistorical) {

                            messageText = "Online  Payment Receipt";
                            // The receipt id comes from PurchaseDetails.extractReceiptId; a null
                            // or empty id skips the request.
                            String receiptId = PurchaseDetails.extractReceiptId(message);

                            if (receiptId != null && !receiptId.isEmpty()) {
                                PurchaseDetails receipt = new PurchaseDetails();
                                receipt.setReceiptId(receiptId);
                                String businessId;
                                String orderUserId;
                                if (appVariant.getRole().equals(AppVariant.UserRole.consumer)) {
                                    orderUserId = appSession.getAddress();
                                    if (message.getToUserId().equals(orderUserId)) {
                                        businessId = message.getFromUserId();
                                    } else {
                                        businessId = message.getToUserId();
                                    }

                                } else {
                                    businessId = appSession.getAddress();
                                    if (message.getToUserId().equals(businessId)) {
                                        orderUserId = message.getFromUserId();
                                    } else {
                                        orderUserId = message.getToUserId();
                                    }
                                }
                                receipt.setBusinessId(businessId);
                                receipt.setCustomerId(orderUserId);
                                receipt.setAmount(0.0d);
                                receipt.setLatestVersion(false);
                                receipt.setHistory(isHistorical);

                                ReceiptRepository.getInstance(context).getReceipt(receipt).subscribe();
                            }
                        } else {
                            messageText = "Online  Payment Receipt";
                            // Send a delivery report for the receipt
                            submitReceiptUpdate(message, false, false);


                        }

                    } else if (message.getChatType().equals(ChatConstants.ChatKind.order)) {
                        // Order messages are handed to OrderChatStore when an order reference can
                        // be parsed. The preview is the "updateMessage" field of extraParams,
                        // falling back to "Order". When no reference parses, the preview stays
                        // null.
                        String orderReference = OrderChatInfo
                                .parseMenuOrderId(message);
                        messageText = null;
                        if (orderReference != null) {
                            OrderChatStore.getInstance(context)
                                    .handleOrderMessage(message, orderReference, isHistorical).subscribe();
                            if (message.getExtraParams() != null) {
                                try {
                                    JSONObject json = new JSONObject(message.getExtraParams());
                                    if (json != null) messageText = json.optString("updateMessage", null);
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }
                            if (StringUtils.isBlank(messageText)) messageText = "Order";

                        }

                    } else if (message.getChatType().equals(ChatConstants.ChatKind.quickorder)) {
                        // The quick order preview is "#quickorder ", extended with the JSON
                        // "message" field when that field is present and not empty.
                        messageText = "#quickorder ";
                        try {
                            JSONObject quickOrderObject = new JSONObject(message
                                    .getMessage());
                            String quickOrderMsg = quickOrderObject.optString("message", "");

                            if (!TextUtils.isEmpty(quickOrderMsg)) {
                                messageText = "#quickorder  - " + quickOrderMsg;
                            }

                        } catch (JSONException e) {
                            Logger.logError("UserChatListData", "JSONException " + e.getMessage());
                        }
                    } else if (message.isSystemMessage()) {
                        // Reached only when no kind above matched. The preview prefers
                        // "messageNew", then "message", which optString returns as an empty string
                        // when missing. A body that is not JSON is shown as raw text.
                        try {
                            JSONObject jsonObject = new JSONObject(message.getMessage());
                            messageText = jsonObject.optString("messageNew", null);
                            if (messageText == null) {
                                messageText = jsonObject.optString("message");
                                Logger.logDebug("UserChatListData", messageText);

                            }
                        } catch (JSONException e) {
                            messageText = message.getMessage();
                            Logger.logError("UserChatListData", "JSONException " + e.getMessage());

                        }


                    } else {
                        // Any other kind uses the message text unchanged as the preview.
                        messageText = message.getMessage();
                    }


                    // The contact's deviceId is cleared for every kind except order.
                    if (!message.getChatType().equals(ChatConstants.ChatKind.order)) {
                        chatWithTheUser.setDeviceId(null);
                    }

                    // Only messages from the other party count as unread; this user's own messages
                    // add 0.
                    int unreadMessageCountIncrement = 0;
                    if (!message.getFromUserId().equals(myUserId)) {
                        unreadMessageCountIncrement = 1;
                    }

                    // A synced historical message still counts toward unread, the delivery report
                    // and analytics when it came from another address and is not yet seen.
                    // Example: historical, from the other party, seen false gives true.
                    boolean updateMeasurementCount = isHistorical && !message.getFromUserId().equals(appSession.getAddress()) && !message.isSeen();

                    // messageText travels in the avatarUrl parameter, so the preview is what
                    // updateUserFromMessage stores in the avatar and photo fields.
                    updateUserFromMessage(chatWithTheUser, message, messageText, unreadMessageCountIncrement,
                            isHistorical, updateMeasurementCount, isOfflineMessaging);

                    // Welcome message Dont play sound here

                    if (!ChatConstants.ChatKind.welcome.equals(message.getChatType())) {
                        // Welcome messages never notify. Alerts always notify, even historical or
                        // own ones. Otherwise only non-historical messages from the other party to
                        // myUserId notify. When BaseApplication's token equals the sender, only a
                        // sound is played.
                        if (message.isAlert()) {
                            notificationManager.showUserNotification(message, chatWithTheUser);
                        } else {
                            if (!message.getFromUserId().equals(myUserId) && message.getToUserId().equals(myUserId)) {
                                if (!isHistorical) {
                                    if (BaseApplication.getInjectedInstance().token == null) {
                                        notifyNewMessage(message);
                                    } else if (!(BaseApplication.getInjectedInstance().token)
                                            .equals(message.getFromUserId())) {
                                        notifyNewMessage(message);
                                    } else {
                                        notificationManager.playSound();
                                    }
                                }
                            }
                        }
                    }
                    // The RefreshEvent is posted on the main thread, and only for non-historical
                    // messages.
                    if (!isHistorical) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                bus.post(new RefreshEvent());
                            }
                        });
                    }
                    // A delivery report goes out for live messages, and for historical ones only
                    // when updateMeasurementCount holds.
                    if (!isHistorical || updateMeasurementCount) {
                        enqueueMessage(message, false, false);
                    }

                    // The analytics event is labeled "to-from" with the two user ids, under the
                    // same live or countable-history rule, and only with isOfflineMessaging set.
                    if (isOfflineMessaging && (!isHistorical || updateMeasurementCount)) {
                        analytics.trackProperties(new com.google.android.gms.analytics.HitBuilders.EventBuilder("Chat", "ChatReceived").setLabel(message.getToUserId() + "-" + message.getFromUserId()).setValue(1L).build());
                    }
                } else {
                    // A failed insert gives -1.
                    resss = Long.valueOf(-1l);
                }
            }
        } else {
            // Repeat path: the first stored copy's row id is returned and its delivery report is
            // sent again with shouldReturnViewState true. A non-historical receipt also resends
            // its receipt report with isDownloading true, built from the incoming message rather
            // than the stored one.
            OutgoingMessage messageFromDB = chatWithUser.get(0);
            resss = Long.valueOf(messageFromDB.getId());
            enqueueMessage(messageFromDB, true, false);
            if (!isHistorical && ChatConstants.ChatKind.receipt.equals(messageFromDB.getChatType()))
                submitReceiptUpdate(message, true, false);
        }

        return resss;
    }

    /**
     * Acts only on metachat messages whose metaType is "addrResponse". From the other party, it
     * copies the shared details onto the contact and saves it asynchronously. From this user, it
     * marks the recipient's business as profile shared. Any exception, JSON errors included, is
     * logged and ignored.
     */
    private void updateContactFromMetaChat(User chatWithTheUser, OutgoingMessage message) {
        if (ChatConstants.ChatKind.metachat.equals(message.getChatType())) {
            try {
                JSONObject metaMessageJson = new JSONObject(message
                        .getMessage());

                String metaChatType = metaMessageJson.getString("metaType");
                if ("addrResponse".equals(metaChatType)) {
                    // The other side shared its details: update the contact
                    if (!message.getFromUserId().equals(myUserId)) {
                        // The name is replaced only when "contactName" is present. The other
                        // fields are always overwritten, with null, false or 0 when their keys are
                        // missing. The same User object is saved again later by
                        // updateUserFromMessage.
                        if (metaMessageJson.has("contactName")) {
                            String name = metaMessageJson.optString("contactName");
                            chatWithTheUser.setFullName(name);
                        }
                        chatWithTheUser.setEmail(metaMessageJson.optString("userNo", null));
                        chatWithTheUser.setAddressLine(metaMessageJson.optString("userAddress", null));
                        chatWithTheUser.setSubscribed(metaMessageJson.optBoolean("isProfileShared", false));
                        chatWithTheUser.setLatitude(metaMessageJson.optDouble("userLatitude", 0));
                        chatWithTheUser.setLongitude(metaMessageJson.optDouble("userLongitude", 0));
                        UserRepository.getInstance(context).updateUserAsync(chatWithTheUser, false).subscribe();
                    } else {
                        // Mark the business is profile shared as true
                        BusinessManager.getInstance(context).observeBusinessByUserId(message.getToUserId())
                                .subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                accept((Business) o);
                            }

                            // A null business means no record exists for the recipient, so nothing
                            // is saved.
                            public void accept(Business business) {
                                if (business != null) {
                                    business.setProfileShared(true);
                                    BusinessManager.getInstance(context).saveBusinessRecord(business).subscribe();
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                accept((Throwable) o);
                            }

                            public void accept(Throwable throwable) {
                                // errors are ignored
                            }
                        });

                    }
                }
            } catch (Exception e) {
                Logger.logError("UserChatListData", "JSONException " + e.getMessage());
            }
        }
    }

    /**
     * Sends a delivery report for a receipt message, only when the default role is consumer. The
     * report goes to the "dr" system topic built by MqttMessageFactory and is queued as a
     * level-one job. A JSON failure is logged and no report is sent.
     */
    private void submitReceiptUpdate(OutgoingMessage msg, boolean isDownloading, boolean skipNotifyingUser) {
        try {
            if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                String topic = MqttMessageFactory.buildSystemTopic(appSession, "dr", true);
                JSONObject drcontent = MqttMessageFactory.buildDeliveryReportJson(msg, appSession.getSuffix(), appSession.getString(PrefManager.INSTALLATION_ID_KEY, null), isDownloading, skipNotifyingUser);
                OutgoingJob ackerJob = new OutgoingJob(topic, drcontent.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                PendingMessageSender.getInstance(context).queueAndSendAsync(ackerJob).subscribe();
            }
        } catch (JSONException e) {
            Logger.logError("UserChatListData", "Exception " + e.getMessage());
        }
    }

    /**
     * Shows a notification unless the message is silent or chat notifications are disabled; the
     * disable switch never holds back messages from "Goodbox-team". For the supplier role with the
     * chat-head preference on, the chat head is also refreshed when "enable_chat_head" (default
     * true) and overlay permission both hold. Every branch that gets past the checks shows the
     * user notification with the sender's contact.
     */
    public void notifyNewMessage(OutgoingMessage incomingMessage) {
        if (!incomingMessage.isSilent()) {

            SharedPreferences msgPreferences = appSession.getDefaultPrefs();
            boolean disableChatNotifications;

            // Two preference stores are read: the disable flag from appSession.getDefaultPrefs,
            // and the chat-head flag from PreferenceManager's default preferences.
            disableChatNotifications = msgPreferences
                    .getBoolean("disabled_notifications_chat", false)
                    && !incomingMessage.getFromUserId().equals("Goodbox-team");

            Logger.logDebug("UserChatListData",
                    "" + msgPreferences.getBoolean("disabled_notifications_chat", false));
            if (!disableChatNotifications) {
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)
                        && defaultPreferences.getBoolean("shouldEnableChatHead", false)) {
                    if (appSession.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                        ChatHeadManager.getInstance(context).refreshChatHead(incomingMessage.getChatType(), context, appSession, false, incomingMessage.getFromUserId());
                        notificationManager.showUserNotification(incomingMessage, UserRepository.getInstance(context).findUserById(incomingMessage.getFromUserId()));
                    } else {
                        notificationManager.showUserNotification(incomingMessage, UserRepository.getInstance(context).findUserById(incomingMessage.getFromUserId()));
                    }
                } else {
                    notificationManager.showUserNotification(incomingMessage, UserRepository.getInstance(context).findUserById(incomingMessage.getFromUserId()));
                }
            }
        }
    }

    /**
     * Always posts a ChatStateEvent with view state true for the conversation. A delivery report
     * is built, tracked and queued only when the message did not come from this session's address.
     * shouldReturnViewState and doNotSendAcknowledgement shape only that report.
     */
    private void enqueueMessage(final OutgoingMessage message,
                                final boolean shouldReturnViewState, final boolean doNotSendAcknowledgement) {
        postChatUpdate(message, true);
        if (!appSession.getAddress().equals(message.getFromUserId())) {
            try {
                OutgoingJob deliveryJob = MqttMessageFactory.buildDeliveryReport(message, appSession.getSuffix(),
                        appSession.getString(PrefManager.INSTALLATION_ID_KEY, null), shouldReturnViewState, doNotSendAcknowledgement);
                messageSender.trackDeliveryReport(message);
                PendingMessageSender.getInstance(context).queueAndSendAsync(deliveryJob).subscribe();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies one message to the contact row and saves it with a synchronous updateUser. The
     * unread count is kept in accountType. emailVerified marks that a real chat has taken place;
     * when it is first set, an "Added Business" CleverTap event is pushed and the user is
     * refreshed.
     */
    void updateUserFromMessage(User user, OutgoingMessage message,
                               String avatarUrl, int unreadMessageCountIncrement, boolean isHistorical, boolean updateMeasurementCount, boolean isOfflineMessaging) {
        boolean updateCrm = false;
        user.setLastUpdated(message.getPublishedTime());
        user.setAvatarUrl(avatarUrl);
        if (!message.getFromUserId().equals(appSession.getAddress())) {
            user.setPhotoUrl(avatarUrl);
            // For messages from the other party, photoUrl also gets the preview text and
            // countryCode gets the chat message id.
            user.setCountryCode(message.getChatMessageId());
        }

        // A chat message id that contains "_" takes the group case in the login-time rule below.
        boolean isCountryGroup = message.getChatMessageId().contains("_");
        boolean isQuickOrderMessage = message.getChatType().equals(ChatConstants.ChatKind.quickorder);

        boolean updateLoginTime = false;
        // Because && binds tighter than ||, the login time is skipped when mode is 2. It is also
        // skipped when the id contains "_", the message is not a quick order, isOfflineMessaging
        // is set and mode is not 1. Example: id "a_b", a text message, offline, mode 0 skips the
        // update; the same with mode 1 updates it.
        boolean shouldUpdateLastLogin = !(isCountryGroup &&
                !isQuickOrderMessage && isOfflineMessaging && message.getMode() != 1 || message.getMode() == 2);

        if (shouldUpdateLastLogin)
            updateLoginTime = true;

        if (updateLoginTime) {
            // Historical messages use their published time and live ones use now. A status of 2 is
            // reset to 0 whenever the login time is updated.
            user.setLastLoginTime(isHistorical ? message.getPublishedTime() : System.currentTimeMillis());
            if (user.getStatus() == 2) {
                user.setStatus(0);
            }
        }


        // The counter grows only for messages from the other party that are live or countable
        // history and not silent.
        if (unreadMessageCountIncrement > 0 && (!isHistorical || updateMeasurementCount) && !message.isSilent()) {
            user.setAccountType(user.getAccountType()
                    + unreadMessageCountIncrement);
        }
        // When the contact's phone matches BaseApplication's token, the counter is reset to 0,
        // overriding the increment just made.
        if (user.getPhone().equalsIgnoreCase(
                BaseApplication.getInjectedInstance().token)) {
            user.setAccountType(0);
        }

        // Any message except welcome and system kinds sets emailVerified; updateCrm is true only
        // when the flag was false before this message.
        if (!message.getChatType().equals(ChatConstants.ChatKind.welcome)
                && !message.isSystemMessage()) {
            if (!user.isEmailVerified()) {
                updateCrm = true;
            }
            user.setEmailVerified(true);
        }

        // The user is saved before the event is pushed. The event uses the phone as Id and, when
        // set, the refresh token as Category.
        UserRepository.getInstance(context).updateUser(user);
        if(updateCrm) {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("Id", user.getPhone());
            eventData.put("Origin", "Chat Sent");
            if (!StringUtils.isBlank(user.getRefreshToken()))
                eventData.put("Category", user.getRefreshToken());
            CleverTapUtils.pushEvent(context, "Added Business", eventData);
            UserRepository.getInstance(context).refreshUser(user.getPhone());
        }

    }

    /**
     * Uses the name "Store Support" for the "Goodbox-team" id when no name is given, then calls
     * findOrCreateUser with !isHistorical as the third argument.
     */
    User getOrCreateUser(String userId, String name, boolean isHistorical) {
        if (name == null && "Goodbox-team".equals(userId)) {
            name = "Store Support";
        }
        return UserRepository.getInstance(context).findOrCreateUser(userId, name, !isHistorical);

    }

    /**
     * True when the user table holds a row for sender with BLOCKED = 1. A null cursor counts as
     * not blocked, and the cursor is closed in finally even if getCount throws.
     */
    private boolean isSenderBlocked(String sender) {
        boolean blocked = false;
        String whereClause = UserTable.Column.USERID.toString() + "= ?";
        final String whereBlockedField = UserTable.Column.BLOCKED.toString()
                + "=1";
        whereClause = whereClause + " AND " + whereBlockedField;
        String[] selection = {sender};
        Cursor cursor = userDao.query(whereClause,
                selection);
        try {
            if (cursor != null) {
                blocked = cursor.getCount() > 0;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return blocked;
    }

    /**
     * Posts a ChatStateEvent on the main thread, keyed by the message's other party: the recipient
     * when this user sent it, the sender otherwise. myUserId is read when the runnable runs, after
     * ensureMyUserId has refreshed it.
     */
    private void postChatUpdate(final OutgoingMessage message,
                                final boolean shouldReturnViewState) {
        ensureMyUserId();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String messageFromUser = message.getFromUserId().equals(myUserId)?message.getToUserId():message.getFromUserId();
                bus.post(new ChatStateEvent(messageFromUser,
                        shouldReturnViewState));
            }
        });
    }

    /**
     * The sending runs on the background handler named "THREAD_PUBLISH_1", so this returns at
     * once.
     */
    public void resendQueuedMessages() {
        BackgroundHandlers.getInstance().post("THREAD_PUBLISH_1", new Runnable() {
            @Override
            public void run() {
                sendQueuedMessages();
            }
        });

    }

    /**
     * Every message whose sent status is inQueue is collected by example and handed to
     * MqttConnection.sendMessages as one list.
     */
    private void sendQueuedMessages() {
        OutgoingMessage whereClauseMessage = new OutgoingMessage();
        whereClauseMessage.setSentStatus(OutgoingMessage.MessageSendState.inQueue);
        List<OutgoingMessage> queue = chatMessageDao.listByExample(whereClauseMessage);
        MqttConnection.getInstance(context).sendMessages(queue);
    }

    /**
     * Works like updateMessage, but the database write and the event run in the background.
     * shouldPostChatUpdate only sets the flag carried by the ChatStateEvent; the event is posted
     * either way.
     */
    public void updateMessageAsync(final OutgoingMessage message,
                                   final boolean shouldPostChatUpdate) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                chatMessageDao.update(message);
                postChatUpdate(message, shouldPostChatUpdate);
            }
        });
    }

    /**
     * Writes on the calling thread, then posts a ChatStateEvent with view state true.
     */
    public void updateMessage(OutgoingMessage message) {
        chatMessageDao.update(message);
        postChatUpdate(message, true);
    }

    /**
     * This deletes every message from or to otherUserId, whoever the other party is. Unlike the other
     * observables, no scheduler is applied here.
     */
    public rx.Observable<Boolean> observeDeleteChatWith(final String otherUserId) {

        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Boolean> subscriber) {
                // Two example queries collect the rows from otherUserId and the rows to
                // otherUserId, and each row is deleted by its id, one at a time. true is emitted
                // after both loops, also when nothing matched.
                OutgoingMessage chatWithUser = new OutgoingMessage();
                chatWithUser.setFromUserId(otherUserId);

                OutgoingMessage chatFromUser = new OutgoingMessage();
                chatFromUser.setToUserId(otherUserId);
                List<OutgoingMessage> outMessages = chatMessageDao.listByExample(chatWithUser);
                List<OutgoingMessage> inMessages = chatMessageDao.listByExample(chatFromUser);
                for (OutgoingMessage message : outMessages) {
                    chatMessageDao.delete(Long.valueOf(message.getId()));
                }
                for (OutgoingMessage message : inMessages) {
                    chatMessageDao.delete(Long.valueOf(message.getId()));
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Finds the first stored message with this chat message id, marks it delivered and returns the
     * update result, or -1 when no row matches. The ChatStateEvent is keyed by the message's
     * recipient.
     */
    public long markMessageDelivered(String messageId) {
        OutgoingMessage params = new OutgoingMessage();
        params.setChatMessageId(messageId);
        List<OutgoingMessage> message = chatMessageDao.listByExample(params);
        long id = -1;
        if (message.size() > 0) {
            final OutgoingMessage msg = message.get(0);
            msg.setDeliveredStatus(OutgoingMessage.DeliveryStatus.delivered);
            id = chatMessageDao.update(msg);
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bus.post(new ChatStateEvent(msg.getToUserId(), true));
                }
            });
        }
        return id;
    }

    /**
     * Marks each listed message id that exists as seen and skips unknown ids. One ChatStateEvent
     * for rec.getUserId() is posted afterwards, and true is returned in every case, including an
     * empty id list.
     */
    public boolean markMessagesAsRead(final Receipt rec) {
        for (String msgId : rec.getMessageIds()) {
            OutgoingMessage params = new OutgoingMessage();
            params.setChatMessageId(msgId);
            List<OutgoingMessage> message = chatMessageDao.listByExample(params);
            if (message.size() > 0) {
                OutgoingMessage msg = message.get(0);
                msg.setSeen(true);
                chatMessageDao.update(msg);
            }
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bus.post(new ChatStateEvent(rec.getUserId(), true));
            }
        });
        return true;
    }

    /**
     * A message whose row no longer exists is reported as queued; otherwise queued means its
     * stored sent status is inQueue.
     */
    public boolean isMessageQueued(OutgoingMessage msg) {
        boolean queued = true;
        OutgoingMessage message = chatMessageDao.get(
                Long.valueOf(msg.getId()));
        if (message != null) {
            queued = message.getSentStatus().equals(OutgoingMessage.MessageSendState.inQueue);
        }
        return queued;
    }

    /**
     * Sends one read receipt covering every message from otherUser not yet seen, then marks those
     * messages seen locally. Runs on rxScheduler and emits true when done, also when there were no
     * unseen messages.
     */
    public rx.Observable<Boolean> sendReadReceipts(final User otherUser) {
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super Boolean> subscriber) {
                try {
                    OutgoingMessage message = new OutgoingMessage();
                    message.setSeen(false);
                    message.setFromUserId(otherUser.getPhone());
                    // Unseen means SEEN differs from "1". chatMessageDao.asList turns the raw
                    // cursor into a list.
                    List<OutgoingMessage> messagesSeen = chatMessageDao.asList(
                            chatMessageDao.query(UserChatMessageTable.Column.SEEN + " != ? AND "
                                    + UserChatMessageTable.Column.FROMUSERID + " = ? ", new String[]{"1", otherUser.getPhone()}));

                    JSONObject msgJson = new JSONObject();
                    JSONArray idArray = new JSONArray();
                    for (OutgoingMessage seenMessage : messagesSeen)
                    {
                        idArray.put(seenMessage.getChatMessageId());
                    }
                    // Example: with unseen ids "m1" and "m2", the payload carries ids ["m1","m2"]
                    // plus the suffix, client name, published time and installation id. It goes
                    // out on topic "sr/<other phone>/<own address>".
                    if (messagesSeen.size() > 0) {
                        messageSender.trackSrGenerated(idArray.toString(), otherUser.getPhone());
                        msgJson.put("ids", idArray);
                        msgJson.put("partialClientId", appSession.getSuffix());
                        msgJson.put("client", "androidApp");
                        msgJson.put("published", System.currentTimeMillis());
                        msgJson.put("instId", appSession.getString(PrefManager.INSTALLATION_ID_KEY, null));
                        String content = msgJson.toString();
                        String topic = new StringBuilder()
                                .append("sr").append("/")
                                .append(otherUser.getPhone()).append("/")
                                .append(appSession.getAddress()).toString();
                        OutgoingJob drJob = new OutgoingJob(topic, content, false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                        // The job is only queued here, through queueMessage, not sent. Messages
                        // are marked seen after queuing, so a JSON failure earlier leaves them
                        // unseen for the next call.
                        PendingMessageSender.getInstance(context).queueMessage(drJob);
                        for (OutgoingMessage seenMessage : messagesSeen)
                        {
                            seenMessage.setSeen(true);
                            chatMessageDao.update(seenMessage);
                        }
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).subscribeOn(rxScheduler);
    }

    public rx.Observable<OutgoingMessage> observeMessageById(final String messageId) {

        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber) o);
            }

            public void subscribe(Subscriber<? super OutgoingMessage> subscriber) {
                subscriber.onNext(queryMessageForUser(messageId));
                subscriber.onCompleted();
            }
        }).subscribeOn(rxScheduler);
    }

    /**
     * Returns the first row whose chat message id matches, or null. observeMessageById emits that
     * value, null included.
     */
    public OutgoingMessage queryMessageForUser(String messageId) {
        OutgoingMessage chatWithUser = new OutgoingMessage();
        chatWithUser.setChatMessageId(messageId);
        List<OutgoingMessage> logs = chatMessageDao.listByExample(chatWithUser);
        if (logs != null && logs.size() > 0) {
            return logs.get(0);
        } else {
            return null;
        }

    }
}
