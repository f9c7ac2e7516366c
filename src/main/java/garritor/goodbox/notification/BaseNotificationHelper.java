/*
 * Builds and posts the app's Android notifications: debounced chat alerts, system "special"
 * notifications (order and receipt alerts, plain alerts), a terms-update notice and marketing
 * pushes. Chat messages go through scheduleChatNotification, which collapses bursts into one
 * notifyChatMessages call; that loads unseen users and hands off to showUserChatNotification or
 * showChatNotification. Special notifications pass through button building, a background icon
 * download and dispatchSpecialNotification, and ShownNotificationStore makes each id post only
 * once. Marketing payloads are looked up, saved, given deeplink buttons and built on a background
 * handler. The pending chat counters, the lazily created shownStore and the rotating delayed id in
 * settings are shared between these paths.
 */
package garritor.goodbox.notification;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import in.goodbox.summerkingapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseMainActivity;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.broadcastReceiver.NotificationDismissReceiver;
import garritor.goodbox.broadcastReceiver.NotificationDismissedReceiver;
import garritor.goodbox.event.ClearHomeDataEvent;
import garritor.goodbox.analytics.NotificationTracker;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.model.User;
import garritor.goodbox.network.ImageUploadManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.BackgroundHandlers;
import garritor.goodbox.utility.BitmapCache;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * Notification ids in use: 7 for special and marketing notifications without an override id, 8 for
 * the terms notice, 9 for the multi-user chat, the unread summary and simple special
 * notifications, 10 for single-user chat, 12 for team chat on supplier builds, and 2101–2120
 * rotating for delayed ones. A positive override id replaces 7 or 9. The cancel methods rely on
 * these fixed numbers, so changing one means changing its cancel call as well.
 */
public class BaseNotificationHelper {

    /**
     * Counts scheduleChatNotification calls since the last flush. A delayed runnable compares it
     * with its own snapshot to tell whether it was the last call of a burst.
     */
    int pendingChatCount = 0;
    /**
     * Counts the secondary calls within the same burst. The flushed notification is treated as
     * secondary only when this equals pendingChatCount.
     */
    int pendingSecondaryChatCount = 0;
    String appName;
    Context context;
    NotificationManager notificationManager;
    SharedPreferences prefs;
    Uri defaultSoundUri;
    int openSoundId;
    SoundPool soundPool;
    /**
     * Created lazily by loadImageAndShowSpecial or showSpecialNotification.
     * buildSpecialNotification and showOrdersNotification read it without a null check, so one of
     * those two must run first.
     */
    ShownNotificationStore shownStore = null;
    @Inject
    AnalyticsTracker analytics;
    @Inject
    PrefManager settings;
    NotificationTracker notificationTracker;
    @Inject
    AccountStore appSettings;
    /**
     * Filled only by loadNotificationSystem from the "notificationSystem" setting, with 0 when it
     * is absent.
     */
    int notificationSystem;

    public BaseNotificationHelper(Context context) {
        // Injection runs first so that analytics, settings and appSettings are set before anything
        // else in the constructor or a later method uses them.
        BaseApplication.from(context).getAppComponent().inject(this);
        this.notificationTracker = new NotificationTracker(context);
        this.context = context;
        Resources res = context.getResources();
        appName = res.getString(R.string.app_name);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A fixed android.resource URI inside this package. It is the fallback sound for chat and
        // special notifications, the marketing sound when no custom ringtone applies, and the
        // sound of the terms notice.
        defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/2131099648");
        // Lollipop and newer build the pool with sonification audio attributes. Older versions
        // fall back to the deprecated constructor on the system stream. Both pools allow one
        // stream at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        // SoundPool loads asynchronously. The returned id is kept for playSound, which only plays
        // it while the is_sound preference is on.
        openSoundId = soundPool.load(context, R.raw.open_in, 1);
    }

    /**
     * Debounces chat alerts. Each call bumps the counters, remembers the count it produced and
     * posts a check 200 ms later on the main looper. A check fires only if no newer call arrived
     * in the meantime, so only the last message of a burst is shown. Example: three calls in quick
     * succession give counts 1, 2 and 3; the first two checks see 3 and skip, and the third sees 3
     * == 3 and flushes. Secondary-ness survives only if every call in the burst was secondary.
     */
    public synchronized void scheduleChatNotification(final OutgoingMessage message, final boolean isSecondary) {
        pendingChatCount++;
        if (isSecondary) {
            pendingSecondaryChatCount++;
        }
        final int pending = pendingChatCount;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The "> 50" branch flushes a burst that never pauses. When 51 calls land before
                // the first check runs, that check fires. It resets the count to 0, so every later
                // check sees 0, which matches neither its snapshot nor the limit, and skips.
                if (pendingChatCount == pending || pendingChatCount > 50) {
                    boolean secondaryMsg = pendingSecondaryChatCount == pendingChatCount && pendingChatCount > 0;
                    // The counters are reset before notifyChatMessages runs, so calls made during
                    // that asynchronous load start a fresh burst.
                    pendingChatCount = 0;
                    pendingSecondaryChatCount = 0;
                    notifyChatMessages(message, secondaryMsg);
                }
            }
        }, 200);
    }

    public void loadNotificationSystem() {
        notificationSystem = settings.getInt("notificationSystem", 0);
    }

    /**
     * Picks the notification shape from who is unread. A supplier build receiving from
     * "Goodbox-team" fetches that one user and shows a single-user alert with the message id as
     * its receipt. Any other case loads all unseen users: one user gets a single-user alert,
     * several get a combined inbox alert. When the list is empty, nothing is posted.
     */
    protected void notifyChatMessages(final OutgoingMessage message, final boolean isSecondary) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && message.getFromUserId().equals("Goodbox-team")) {
            UserRepository.getInstance(context).fetchUserById(message.getFromUserId()).subscribe(new Action1<User>() {
                @Override
                public void call(User user) {
                    onUserFetched(user);
                }

                public void onUserFetched(User user) {
                    if (user != null) {

                        ArrayList<String> item_list = new ArrayList<>();
                        // Here the alert's only line is the team user's avatar URL value, not the
                        // "name: text" form used for other senders.
                        item_list.add(user.getAvatarUrl());

                        List<String> receiptsToSend = new ArrayList<String>();
                        receiptsToSend.add(message.getChatMessageId());

                        showUserChatNotification(message, user, item_list, receiptsToSend, isSecondary, false);
                    }
                }
            });
        } else {
            // The argument says whether to query the supplier side. Only subscribeOn is applied
            // and no observeOn, so the callback's thread is whatever the repository emits on;
            // showUserChatNotification switches to the main thread itself.
            UserRepository.getInstance(context).getUnseenUsers(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)).subscribeOn(Schedulers.io()).subscribe(new Action1<List<User>>() {
                @Override
                public void call(List<User> users) {
                    onUsersLoaded(users);
                }

                public void onUsersLoaded(List<User> users) {
                    ArrayList<String> item_list = new ArrayList<>();
                    ArrayList<String> countryCodes = new ArrayList<>();
                    if (users.size() > 0) {
                        int sum = 0;
                        for (User user : users) {
                            // With several users each line is prefixed by the resolved name so the
                            // inbox rows can be told apart. A single user gets the bare display
                            // text, since the title already names them.
                            if (users.size() > 1) {
                                item_list.add(user.getResolvedName() + ": " + userDisplayName(user));
                            } else {
                                item_list.add(userDisplayName(user));
                            }
                            if (user.getCountryCode() != null) {
                                countryCodes.add(user.getCountryCode());
                            }
                            // getAccountType() is summed as the per-user unread count for the
                            // summary text. Example: users with 3 and 2 give "5 new messages from
                            // 2 conversations".
                            sum = sum + user.getAccountType();
                        }
                        if (users.size() == 1) {
                            // Notify about last chat message
                            showUserChatNotification(message, users.get(0), item_list, countryCodes, isSecondary, true);
                        } else {
                            Intent intent = createChatIntent();
                            String title = appName;
                            String text = sum + " new messages from " + users.size() + " conversations";
                            String ticker = null;
                            // isMultiUser is true here, so showChatNotification posts under id 9
                            // unless an expiry or team sender changes the id. The country codes
                            // are passed as the receipts given to the tracker.
                            showChatNotification(message, title, text, ticker, text, item_list, intent, countryCodes, isSecondary, true, null);
                            // On supplier builds, the sender of the current message also gets its
                            // own single-user alert under id 10 next to the summary, but only if
                            // the sender's phone is among the unseen users. The loop stops at the
                            // first match.
                            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                                User userFromReceipt = null;
                                ArrayList<String> receiptInfos = new ArrayList<>();
                                ArrayList<String> receiptsToSend = new ArrayList<>();
                                for (User user : users) {
                                    if (user.getPhone().equals(message.getFromUserId())) {
                                        receiptInfos.add(user.getResolvedName() + ": " + userDisplayName(user));
                                        receiptsToSend.add(message.getChatMessageId());
                                        userFromReceipt = user;
                                        break;
                                    }
                                }
                                if (userFromReceipt != null) {
                                    showUserChatNotification(message, userFromReceipt, receiptInfos, receiptsToSend, isSecondary, false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The main-screen intent with the "chatHead" extra set is the content target of the multi-user
     * notification.
     */
    protected Intent createChatIntent() {
        Intent intent = BaseMainActivity.createMainIntent(context, false, 0);
        intent.putExtra("chatHead", true);
        return intent;
    }

    /**
     * Returns getPhotoUrl() when it is non-null, otherwise getAvatarUrl(), which may itself be
     * null. The result becomes an inbox or big-text line.
     */
    private String userDisplayName(User userParam) {
        String userName = null;
        if (userParam.getPhotoUrl() != null) {
            userName = userParam.getPhotoUrl();
        } else {
            userName = userParam.getAvatarUrl();
        }
        return userName;
    }

    /**
     * Lets showChatNotification report the id it finally posted under, since that id depends on
     * expiry, role and sender and is only known after the choice.
     */
    private interface NotificationIdCallback {
        void onNotificationId(int notifId);
    }

    /**
     * Builds and posts one chat notification. If the "disabled_notifications_chat" preference is
     * set, nothing is posted, except for messages from "Goodbox-team". A single info line uses
     * big-text style and two or more use inbox style. An empty list produces an inbox with no
     * lines. After posting, the receipts go to the tracker, the callback receives the id, and
     * quick-order chats also push an analytics event.
     */
    public void showChatNotification(final OutgoingMessage message, String title, String text, String ticker, String summary, ArrayList<String> infoList, Intent intent, List<String> receipts, boolean isSecondary, boolean isMultiUser, final NotificationIdCallback callback) {
        // Intents
        Intent notificationIntent = intent;

        // Read from settings' default prefs, while the sound flag below comes from the prefs
        // field. Both preference sources must be kept in mind when moving a key.
        boolean disabledAllNotifications = settings.getDefaultPrefs().getBoolean("disabled_notifications_chat", false);
        if (disabledAllNotifications && message.getFromUserId().equals("Goodbox-team")) {
            disabledAllNotifications = false;
        }
        if (!disabledAllNotifications) {
            String contentTitle = title;
            String contentText = text;
            String tickerText = ticker;

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            notificationBuilder
                    .setSmallIcon(R.drawable.goodbox_logo_white)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setTicker(tickerText)
                    .setLargeIcon(icon);


            // Set summary
            if (infoList.size() == 1) {
                // Single message
                notificationBuilder
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(infoList.get(0))
                                .setSummaryText(summary));
            } else {
                // Inbox style
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                // Every line sets the same summary text again. The effect is one summary for the
                // whole inbox.
                for (String info : infoList) {
                    inboxStyle.addLine(info)
                            .setSummaryText(summary);
                }
                notificationBuilder.setStyle(inboxStyle);
            }

            // Intent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // The parent stack of MainActivity is placed under the target intent, so Back from the
            // opened screen returns to the main screen rather than leaving the app.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT means an equivalent pending intent already
            // held by the system is reused, with its extras replaced by this intent's.
            // Notifications that build matching intents therefore end up sharing the newest
            // extras.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            notificationBuilder
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true);

            // Defaults
            int defaults = NotificationCompat.DEFAULT_LIGHTS;
            notificationBuilder.setDefaults(defaults | NotificationCompat.DEFAULT_VIBRATE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            // Secondary messages get lights and vibration but no sound. getRingtoneUri falls back
            // to the bundled arpeggio resource URI, so defaultSoundUri is only used if that method
            // returns null.
            if (prefs.getBoolean("is_sound", true) && !isSecondary) {
                Uri defaultUri = defaultSoundUri;
                Uri alertSound = getRingtoneUri("notifications_new_message_ringtone", R.raw.arpeggio);
                notificationBuilder.setSound(alertSound == null ? defaultUri : alertSound);
            }

            // Records the sender of the last single-user alert. clearUserNotifications uses it to
            // decide whether id 10 belongs to the user being cleared.
            if (!isMultiUser) {
                settings.putString("LAST_SECONDARY_NOTIF_USER", message.getFromUserId());
            }
            // Later checks override earlier ones: 10 for one user, 9 for several, then a rotating
            // delayed id when the message has an expiry, then 12 for a team message on a supplier
            // build. Example: a supplier build, a team sender, a multi-user alert and expiry 5 end
            // up with id 12.
            int id = 10;
            if (isMultiUser) {
                id = 9;
            }
            if (message.getExpiryTime() != 0) {
                id = nextDelayedNotificationId();
            }
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && message.getFromUserId().equals("Goodbox-team")) {
                id = 12;
            }

            // Every branch posts the same notification under the same id. The only difference is
            // that with chat heads enabled and overlay permission granted, applyPriorityIfUnlocked
            // first lowers the priority when the device is not locked.
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && prefs.getBoolean("shouldEnableChatHead", false)) {
                if (settings.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                    applyPriorityIfUnlocked(notificationBuilder);
                    notificationManager.notify(id, notificationBuilder.build());
                } else {
                    notificationManager.notify(id, notificationBuilder.build());
                }
            } else {
                notificationManager.notify(id, notificationBuilder.build());
            }
            notificationTracker.trackShowNotification(receipts);
            if (callback != null) {
                callback.onNotificationId(id);
            }
            // Only quick-order chats push the "Push Notified" event. This runs only when the
            // notification was actually posted, since it sits inside the not-disabled branch.
            if (message.getChatType().equals(ChatConstants.ChatKind.quickorder)) {
                final HashMap<String, Object> pushEvent = new HashMap<String, Object>();
                pushEvent.put("Action", "Push Notified");
                CleverTapUtils.pushEvent(context.getApplicationContext(), "QuickOrder", pushEvent);
            }
        }

    }

    /**
     * When the keyguard is not restricting input, the HIGH priority set earlier is replaced by
     * DEFAULT. On a locked device the priority stays HIGH.
     */
    private void applyPriorityIfUnlocked(NotificationCompat.Builder notificationBuilder) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!km.inKeyguardRestrictedInputMode()) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
    }

    /**
     * Cycles through 2101–2120 and stores the new value in settings, so the rotation survives
     * restarts. The stored default is 2100, which makes the first result 2101. After 2120 comes
     * 2101 again, so at most 20 delayed notifications coexist, and the 21st replaces the oldest
     * id.
     */
    private int nextDelayedNotificationId() {
        int id = settings.getInt("delayed_notif_id", 2100);
        if (id >= 2120) {
            id = 2101;
        } else {
            id++;
        }
        settings.putInt("delayed_notif_id", id);
        return id;
    }

    /**
     * Observes the sender's business by phone and, on the main thread, builds the chat-screen
     * intent for that user and business. It then posts through showChatNotification. The visible
     * line is the user's display text. The infoList argument is not what gets shown;
     * receiptsToSend, isSecondary and isMultiUser are passed through.
     */
    protected void showUserChatNotification(final OutgoingMessage message, final User user, final ArrayList<String> infoList, final List<String> receiptsToSend, final boolean isSecondary, final boolean isMultiUser) {
        BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
            @Override
            public void call(Business business) {
                onBusinessLoaded(business);
            }

            public void onBusinessLoaded(Business business) {
                // Display notification
                String ticker = null;
                String title = user.getResolvedName();
                String text = user.getAvatarUrl();
                Intent intent = UserChatMessageActivity.createChatIntent(context, settings.getAddress(), user, business, null, BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.UNREAD_MESSAGE);
                intent.putExtra("fromNotification", true);
                String summary = null;
                String count = "";
                // getAccountType() is the message count here. Example: 1 gives "1 new message" and
                // sets the ticker to the avatar URL value; 3 gives "3 new messages" with no
                // ticker.
                if (user.getAccountType() > 1) {
                    count = "s";
                } else {
                    ticker = user.getAvatarUrl();
                }
                summary = user.getAccountType() + " new message" + count;
                ArrayList<String> itemList = new ArrayList<String>();
                itemList.add(userDisplayName(user));
                showChatNotification(message, title, text, ticker, summary, itemList, intent, receiptsToSend, isSecondary, isMultiUser, new NotificationIdCallback() {
                    @Override
                    public void onNotificationId(int id) {
                        // When the message has an expiry, the rotating id the notification
                        // received is written to the user, so it can be cancelled for that user
                        // later.
                        if (message.getExpiryTime() != 0) {
                            UserRepository.getInstance(context).updateUserFlag(user, id);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a single-user alert directly, without debounce or an unseen-user query. A stealthy
     * message counts as secondary, so it plays no sound.
     */
    public void showUserNotification(OutgoingMessage message, final User user) {
        ArrayList<String> item_list = new ArrayList<>();
        ArrayList<String> countryCodes = new ArrayList<>();
        item_list.add(user.getResolvedName() + ": " + userDisplayName(user));
        if (user.getCountryCode() != null) {
            countryCodes.add(user.getCountryCode());
        }

        showUserChatNotification(message, user, item_list, countryCodes, message.isStealthy(), false);
    }

    /**
     * Cancels the multi-user (9) and team (12) notifications. The single-user id 10 is left for
     * clearUserNotifications to decide.
     */
    public void cancelChatNotifications() {
        notificationManager.cancel(9); //multi user
        notificationManager.cancel(12);
    }

    /**
     * Cancels each id from getFavoriteStoreIdList and, when there is at least one, clears the
     * user's unread state. It then removes role-dependent chat notifications. On supplier builds,
     * id 10 is cancelled and the last-sender record cleared only when this user was that sender.
     * Supplier and consumer builds both cancel 9 and 12. Any other role skips the switch entirely.
     */
    public void clearUserNotifications(User user) {
        int[] ids = user.getFavoriteStoreIdList();
        if (ids != null) {
            for (int id : ids) {
                notificationManager.cancel(id);
            }
            if (ids.length > 0) {
                UserRepository.getInstance(context).clearUserUnread(user);
            }
        }

        switch (ConsumerVariant.defaultRole) {
            case supplier:
                String lastSecondaryUser = settings.getString("LAST_SECONDARY_NOTIF_USER", null);
                if (user.getPhone().equals(lastSecondaryUser)) {
                    notificationManager.cancel(10);
                    settings.putString("LAST_SECONDARY_NOTIF_USER", null);
                    cancelChatNotifications();
                } else {
                    cancelChatNotifications();
                }
                break;
            case consumer:
                cancelChatNotifications();
                break;
        }
    }

    public void playSound() {
        if (prefs.getBoolean("is_sound", true)) {
            // Plays at full left and right volume with priority 1, no loop and normal rate.
            soundPool.play(openSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }


    /**
     * Empty here, so calls have no effect unless a subclass overrides it.
     */
    public void onNotificationListUpdated(PurchaseDetails purchaseDetail) {
    }

    /**
     * The positive button is offered only when there is positive text and a user name and
     * fetchUser emits null for that name. When the user is found, or either field is missing, the
     * notification is shown without the positive button. The negative button is decided
     * separately.
     */
    public void handleSpecialNotification(final SpecialNotification notification, final Intent intent) {
        if (!TextUtils.isEmpty(notification.getPositiveActionText()) && notification.getUserName() != null) {
            UserRepository.getInstance(context).fetchUser(notification.getUserName()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
                @Override
                public void call(User user) {
                    onUserFetched(user);
                }

                public void onUserFetched(User user) {
                    if (user != null) {
                        showSpecialNotificationWithButtons(notification, intent, false);
                    } else {
                        showSpecialNotificationWithButtons(notification, intent, true);
                    }
                }
            });
        } else {
            showSpecialNotificationWithButtons(notification, intent, false);
        }
    }

    /**
     * Runs before the id is used anywhere else: a notification with a notify-at time gets the next
     * rotating id as its override id. The hide button, the posting code and the dismiss receiver
     * then all see the same id. Moving this step after the dismiss id would make the hide button
     * cancel the wrong notification.
     */
    public void showSpecialNotificationWithButtons(SpecialNotification notification, Intent intent, boolean showPositiveAction) {
        ArrayList<NotificationCompat.Action> buttons = new ArrayList<>();

        if (notification.hasNotifyAt()) {
            // Delayed notification: it is posted under the next rotating id
            notification.setNotificationOverrideId(nextDelayedNotificationId());
        }
        if (!TextUtils.isEmpty(notification.getNegativeActionText())) {
            // The hide action is a broadcast carrying the flag, the posted id and the whole
            // notification, so the receiver can dismiss the right notification and know which one
            // it was.
            Intent dismissIntent = new Intent(context, NotificationDismissReceiver.class);
            dismissIntent.putExtra("negativeActionClicked", true);
            // This matches the id buildSpecialNotification posts the notification under, so the
            // dismiss receiver gets the id of the posted notification.
            int dismissId = 7;
            if (notification.getNotificationOverrideId() > 0) {
                dismissId = notification.getNotificationOverrideId();
            }
            dismissIntent.putExtra("notifId", dismissId);
            dismissIntent.putExtra("SpecialNotification", notification);
            // The request code is the notification id, so each posted notification keeps its own
            // dismiss broadcast with its own extras.
            PendingIntent hidePendingIntent = PendingIntent.getBroadcast(context, dismissId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int icon = R.drawable.hide_dark;
            // API 11 and newer get the light hide icon; older versions keep the dark one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                icon = R.drawable.hide_light;
            }
            NotificationCompat.Action hide = new NotificationCompat.Action(icon, notification.getNegativeActionText(), hidePendingIntent);
            buttons.add(hide);
        }
        if (!TextUtils.isEmpty(notification.getPositiveActionText()) && showPositiveAction) {
            // The intent is cloned so the positiveActionClicked extra appears only on the button.
            // The original intent, without the extra, stays the content intent.
            Intent positiveIntent = (Intent) intent.clone();
            positiveIntent.putExtra("positiveActionClicked", true);
            // Request code 3 is also used by the simple on-click and marketing button intents. The
            // system tells these pending intents apart only when their intents differ in action,
            // data, type, component or categories; otherwise the newest extras win.
            PendingIntent positivePendingIntent = PendingIntent.getActivity(context, 3, positiveIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int icon = R.drawable.add_to_home_dark;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                icon = R.drawable.add_to_home_light;
            }
            NotificationCompat.Action addAction = new NotificationCompat.Action(icon, notification.getPositiveActionText(), positivePendingIntent);
            buttons.add(addAction);
        }
        showSpecialNotificationWithActions(notification, intent, buttons.toArray(new NotificationCompat.Action[buttons.size()]));
    }

    public void showSpecialNotificationWithActions(SpecialNotification notification, Intent intent, NotificationCompat.Action... actions) {
        // Base notification
        int requestCode = 0;
        // Request code 0 with FLAG_UPDATE_CURRENT is shared by every special content intent built
        // here, with the same reuse rule as the chat notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        loadImageAndShowSpecial(notification, pendingIntent, actions);
    }

    /**
     * Runs on the "sp_notification" background handler because the icon is downloaded over the
     * network. Notifications with an empty id are dropped entirely. The shown-id store is created
     * here, before dispatch, because the later steps read it without checking for null.
     */
    public void loadImageAndShowSpecial(final SpecialNotification notification, final PendingIntent pendingIntent, final NotificationCompat.Action... actions) {
        BackgroundHandlers.getInstance().post("sp_notification", new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(notification.getId())) {
                    if (shownStore == null) {
                        shownStore = new ShownNotificationStore(context);
                    }
                    if (StringUtils.isBlank(notification.getIconUrl())) {
                        dispatchSpecialNotification(notification, pendingIntent, null, actions);
                    } else {
                        try {
                            // A malformed URL throws MalformedURLException, which is an
                            // IOException, so a bad icon URL also falls back to showing no icon.
                            URL imageUrl = new URL(notification.getIconUrl());
                            URLConnection urlConnection = imageUrl.openConnection();
                            InputStream inputStream = urlConnection.getInputStream();
                            Bitmap bitmap;
                            try {
                                // The icon is decoded sampled for a 104×104 target. The stream is
                                // closed even if decoding throws.
                                bitmap = ImageUploadManager.decodeSampledBitmapFromStream(inputStream, 104, 104);
                            } finally {
                                inputStream.close();
                            }
                            dispatchSpecialNotification(notification, pendingIntent, bitmap, actions);
                        } catch (IOException e) {
                            // Getting image failed, show without icon
                            dispatchSpecialNotification(notification, pendingIntent, null, actions);
                        }
                    }
                }
            }
        });
    }

    /**
     * Types 1 and 2 go through the orders path, which can also show a chat head and refresh home
     * data. Every other type is built directly. The shown-id store must already exist, as
     * loadImageAndShowSpecial ensures.
     */
    public void dispatchSpecialNotification(final SpecialNotification notification, final PendingIntent pendingIntent, final Bitmap iconBitmap, final NotificationCompat.Action... actions) {
        switch (notification.getType()) {
            case 1:
            case 2:
                showOrdersNotification(notification, pendingIntent, iconBitmap, actions);
                break;
            default:
                buildSpecialNotification(notification, pendingIntent, iconBitmap, actions);
                break;
        }
    }

    /**
     * Returns the ringtone URI stored under the key. When none is stored, it returns an
     * android.resource URI built from this package name and the given resource id.
     */
    protected Uri getRingtoneUri(String ringtonePrefKey, int resourceId) {
        return Uri.parse(prefs.getString(ringtonePrefKey, ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId));
    }

    /**
     * Builds, sounds and posts a special notification at most once per id, then records the id and
     * sends a success receipt. Any exception, including a failed big-image download, lands in the
     * outer catch and is only logged, so nothing is posted and the id is not recorded.
     */
    private void buildSpecialNotification(final SpecialNotification notification, PendingIntent pendingIntent, Bitmap bitmap, NotificationCompat.Action... actions) {
        try {
            Uri redefinedTone = null;
            String spId = notification.getId();
            Bitmap bigImage = null;
            if (notification.isBigPicture()) {
                URL imageUrl = new URL(notification.getImageUrl());
                URLConnection urlConnection = imageUrl.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    // The big picture is decoded sampled for a 512×512 target. It is cached under
                    // "notifimages" with the notification id, so other code can find it by that
                    // id.
                    bigImage = ImageUploadManager.decodeSampledBitmapFromStream(inputStream, 512, 512);
                } finally {
                    inputStream.close();
                }
                if (bigImage != null) {
                    BitmapCache.cacheBitmap(context, "notifimages", notification.getId(), bigImage);
                }
            }
            Bitmap icon;
            if (bitmap == null) {
                icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
            } else {
                icon = bitmap;
            }

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context);

            notificationBuilder.setContentTitle(notification.getContentTitle())
                    .setContentText(notification.getContentText())
                    .setSmallIcon(R.drawable.goodbox_logo_white);

            notificationBuilder.setLargeIcon(icon);

            // With a big picture, the large icon is reset to the app icon, replacing any
            // downloaded icon. Without one, big-text style is used with when = 0.
            if (notification.isBigPicture() && bigImage != null) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle(notificationBuilder)
                        .bigPicture(bigImage).setBigContentTitle(notification.getBigContentTitle())
                        .setSummaryText(notification.getBigSummaryText()));
            } else {
                notificationBuilder
                        .setTicker(notification.getContentTitle())
                        .setWhen(0)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notification.getContentText()));
            }

            JSONObject jsonObject;

            // The extra parameter is optional JSON. A parse failure leaves jsonObject null, which
            // the buzzer checks below treat the same as buzzer being false.
            try {
                String extra = notification.getExtraParam();
                jsonObject = new JSONObject(extra);
                Logger.logDebug("NotificationManager", extra);
            } catch (JSONException e) {
                jsonObject = null;
                e.printStackTrace();
            }
            // Set buzzer according to demand
            if (jsonObject != null && jsonObject.optBoolean("buzzer")) {
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            } else {
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            notificationBuilder
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            if (actions != null) {
                for (NotificationCompat.Action action : actions) {
                    notificationBuilder.addAction(action);
                }
            }

            // Sound
            switch (notification.getType()) {
                case 1:
                    if (notification.getSoundType() == 1) {
                        redefinedTone = getRingtoneUri("quick_order_tone", R.raw.arpeggio);
                    }
                    break;
                case 2:
                    if (notification.getSoundType() == 1) {
                        redefinedTone = getRingtoneUri("receipt_tone", R.raw.cash);
                    }
                    break;
                default:
                    break;
            }

            // A fresh copy of the shown ids is loaded. It is checked below and saved back after
            // posting, so an id already present makes the whole post a no-op.
            ArrayList<String> shownIds = shownStore.getShownIds();

            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && prefs.getBoolean("shouldEnableChatHead", false)) {
                if (settings.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                    applyPriorityIfUnlocked(notificationBuilder);
                }
            }

            if (!shownIds.contains(spId)) {
                if (jsonObject != null && jsonObject.optBoolean("buzzer")) {
                    SystemMessageHandler.screenLocked = true;
                }

                // With sound on, a supplier build with sound type 2 wakes the app for
                // getDuration() instead of attaching a sound. Otherwise the redefined tone wins,
                // then defaultSoundUri if isSound() is true. With sound off, no sound is set at
                // all.
                if (prefs.getBoolean("is_sound", true)) {
                    if (notification.getSoundType() == 2 && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                        BaseApplication.getInjectedInstance().onWakeup(notification.getDuration());
                    } else if (redefinedTone != null) {
                        Logger.logDebug("NotificationManager", redefinedTone.toString());
                        notificationBuilder.setSound(redefinedTone);
                    } else if (notification.isSound()) {
                        notificationBuilder.setSound(defaultSoundUri);
                    }
                }
                Notification builtNotification = notificationBuilder.build();
                // A delayed notification's rotating id (set as its override id) or the override
                // id; without either the id is 7.
                int id = 7; // Default notification
                if (notification.getNotificationOverrideId() > 0) {
                    // Override default id
                    id = notification.getNotificationOverrideId();
                }
                // Analytics, the shown-id record and the receipt all follow the notify call, so a
                // failure before it leaves the id free to be posted again.
                notificationManager.notify(id, builtNotification);
                analytics.trackEvent("SpecialNotification", "showedNotification", spId, 1);
                shownIds.add(spId);
                shownStore.saveShownIds(shownIds);
                sendNotificationReceipt(notification, true, null);
            }
        } catch (Exception e) {
            Logger.logError("NotificationManager", "Exception " + e.getMessage());
        }
    }

    /**
     * Keeps the set of special notification ids already shown, in a private preferences file, so
     * that each id is posted only once across app restarts.
     */
    public static class ShownNotificationStore {
        SharedPreferences sharedPrefs;

        public ShownNotificationStore(Context context) {
            sharedPrefs = context.getSharedPreferences("sp_notifications", Context.MODE_PRIVATE);
        }

        public ArrayList<String> getShownIds() {
            // Copying into a new list avoids modifying the set SharedPreferences returns, which
            // must not be changed. The order of the ids is not preserved.
            Set<String> stringSet = sharedPrefs.getStringSet("shown_notification_ids", new HashSet<String>());
            return new ArrayList<>(stringSet);
        }

        public void saveShownIds(ArrayList<String> shownIds) {
            // Saving goes through a new HashSet, which drops duplicate ids. commit() writes
            // synchronously before returning.
            sharedPrefs.edit().putStringSet("shown_notification_ids", new HashSet<String>(shownIds)).commit();
        }
    }

    /**
     * Does nothing unless the "isOrders" preference is true. New home data is stored as
     * "refreshHomeData" and a ClearHomeDataEvent is posted on the main looper. With chat heads
     * usable on a supplier build, the chat head and the notification are shown once per id.
     * Otherwise the chat head is reset and buildSpecialNotification applies its own once-per-id
     * check.
     */
    private void showOrdersNotification(SpecialNotification notification, PendingIntent pendingIntent, Bitmap bitmap, NotificationCompat.Action... actions) {
        boolean isOrders = settings.getDefaultPrefs().getBoolean("isOrders", false);
        if (isOrders) {
            if (notification.getHomeData() != null) {
                settings.getDefaultPrefs().edit().putString("refreshHomeData", notification.getHomeData()).commit();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.getInjectedInstance().appEventBus.post(new ClearHomeDataEvent());
                    }
                });
            }
            SharedPreferences prefs = settings.getDefaultPrefs();
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && prefs.getBoolean("shouldEnableChatHead", false)
                    && settings.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                ArrayList<String> shownIds = shownStore.getShownIds();
                if (!shownIds.contains(notification.getId())) {
                    Logger.logDebug("NotificationManager", notification.getDuration() + "");
                    Logger.logDebug("amount_chathead", notification.getAmount() + "");
                    ChatHeadManager.getInstance(context).showChatHead(context, settings, notification.getType(), notification.getAmount(),
                            notification.getSoundType(), notification.getDuration());
                    // buildSpecialNotification has already saved this id. Adding and saving it
                    // again here leaves the same set, because saveShownIds drops the repeated id.
                    buildSpecialNotification(notification, pendingIntent, bitmap, actions);
                    shownIds.add(notification.getId());
                    shownStore.saveShownIds(shownIds);
                }
            } else {
                ChatHeadManager.resetChatHead(context);
                buildSpecialNotification(notification, pendingIntent, bitmap, actions);
            }
        }
    }

    /**
     * Queues a receipt job to the topic "system/<address>/in/notificationReceipt/<session token>".
     * The JSON holds the id, the success flag, the error reason (only for a failure with a
     * non-null reason) and the current time in milliseconds. JSON errors are printed and no job is
     * sent.
     */
    public void sendNotificationReceipt(SpecialNotification notification, boolean isSuccess, String errorReason) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", notification.getId());
            params.put("isSuccess", isSuccess);
            if (!isSuccess && errorReason != null) {
                params.put("errorReason", errorReason);
            }
            params.put("published", System.currentTimeMillis());
            final OutgoingJob job = new OutgoingJob("system/" + settings.getAddress() + "/in/notificationReceipt/" + settings.getSession().getSessionToken(), params.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
            PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Id 7 is shared by special and marketing notifications without an override id, so this
     * removes whichever of them was posted last.
     */
    public void cancelDefaultNotification() {
        notificationManager.cancel(7);
    }

    /**
     * Synchronous variant without the background icon thread. Within each call it checks the shown
     * ids, may show a chat head on supplier builds, posts through showSimpleNotification and
     * records the id.
     */
    public void showSpecialNotification(SpecialNotification notification) {
        if (shownStore == null) {
            shownStore = new ShownNotificationStore(context);
        }
        ArrayList<String> shownIds = shownStore.getShownIds();
        if (!shownIds.contains(notification.getId())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && prefs.getBoolean("shouldEnableChatHead", false)) {
                if (settings.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                    ChatHeadManager.getInstance(context).showChatHead(context, settings, notification.getType(),
                            notification.getAmount(), notification.getSoundType(), notification.getDuration());
                }
            }
            showSimpleNotification(notification);
            shownIds.add(notification.getId());
            shownStore.saveShownIds(shownIds);
        }
    }

    /**
     * Any icon download happens synchronously on the calling thread. Download and URL errors are
     * printed and replaced by the app icon. The notification goes under id 9 unless an override id
     * is set, so cancelChatNotifications removes it as well.
     */
    public void showSimpleNotification(SpecialNotification notification) {
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context);
        Bitmap icon = null;
        if (!StringUtils.isBlank(notification.getIconUrl())) {
            URL imageUrl;
            try {
                imageUrl = new URL(notification.getIconUrl());
                try {
                    URLConnection urlConnection = imageUrl.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    try {
                        icon = ImageUploadManager.decodeSampledBitmapFromStream(inputStream, 104, 104);
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

        }
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        }
        notificationBuilder.setSmallIcon(R.drawable.goodbox_logo_white).setContentTitle(notification.getContentTitle()).
                setContentText(notification.getContentText()).setLargeIcon(icon);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        Intent resultIntent = new Intent(context, MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent defaultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // A non-null on-click action becomes an ACTION_VIEW intent on that URI with request code
        // 3. Without one, the main screen is opened on top of its parent stack.
        if (notification.getOnClickAction() != null) {
            Intent onClickIntent = new Intent(Intent.ACTION_VIEW);
            onClickIntent.setData(Uri.parse(notification.getOnClickAction()));
            PendingIntent onClickPendingIntent = PendingIntent.getActivity(context, 3, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(onClickPendingIntent)
                    .setAutoCancel(true);
        } else {
            notificationBuilder.setContentIntent(defaultPendingIntent)
                    .setAutoCancel(true);
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) && prefs.getBoolean("shouldEnableChatHead", false)) {
            if (settings.getBoolean("enable_chat_head", true) && ChatHeadManager.hasOverlayPermission(context)) {
                applyPriorityIfUnlocked(notificationBuilder);
            }
        }

        // Sound and vibration are applied only when the sound preference is on and
        // notification.isSound() is false; otherwise only lights are set.
        boolean isSound = prefs.getBoolean("is_sound", true) && !notification.isSound();
        if (isSound) {
            Uri redefinedTone = null;
            switch (notification.getType()) {
                case 1:
                    if (notification.getSoundType() == 1) {
                        redefinedTone = getRingtoneUri("quick_order_tone", R.raw.arpeggio);
                    }
                    break;
                case 2:
                    if (notification.getSoundType() == 1) {
                        redefinedTone = getRingtoneUri("receipt_tone", R.raw.cash);
                    }
                    break;
            }
            // Types other than 1 and 2, and sound types other than 1, fall back to the new-message
            // ringtone, which getRingtoneUri always resolves, at least to the arpeggio resource.
            if (redefinedTone == null) {
                redefinedTone = getRingtoneUri("notifications_new_message_ringtone", R.raw.arpeggio);
            }
            // Sound type 2 on supplier builds wakes the app for getDuration() instead of setting a
            // notification sound. Vibration and lights still apply.
            if (notification.getSoundType() == 2 && ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                BaseApplication.getInjectedInstance().onWakeup(notification.getDuration());

            } else if (redefinedTone != null) {
                notificationBuilder.setSound(redefinedTone);
            }
            // Set buzzer and defaults
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
        } else {
            // Set defaults for no sound
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        }
        int id = 9;
        if (notification.getNotificationOverrideId() > 0) {
            id = notification.getNotificationOverrideId();
        }
        notificationManager.notify(id, notificationBuilder.build());
    }


    /**
     * Posts the terms-update notice under id 8. Opening it launches the main screen with a
     * "SpecialNotification" bundle marking action type "eula_update". Swiping it away broadcasts
     * to NotificationDismissedReceiver.
     */
    public void showTermsUpdateNotification() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.app_icon_outline)
                .setContentTitle("Updated Terms").setContentText("Please accept the new terms to continue using this app")
                .setSound(defaultSoundUri);
        int defaults = NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE;
        notificationBuilder.setDefaults(defaults);
        // Passes 265 both as the extra and as the broadcast request code. This value is
        // independent of the posted id 8.
        PendingIntent deletePi = createDismissedIntent(context, 265);
        notificationBuilder.setDeleteIntent(deletePi);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        Intent resultIntent = MainActivity.createMainIntent(context, false, 0);
        Bundle extras = new Bundle();
        extras.putBoolean("HAS_NOTIFICATION_ACTION", true);
        extras.putString("NOTIFICATION_ACTION_TYPE", "eula_update");
        resultIntent.putExtra("SpecialNotification", extras);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent).setAutoCancel(true);

        Notification notification = notificationBuilder.build();
        notificationManager.notify(8, notification);
    }

    /**
     * Flags 0 means an existing equivalent pending intent is returned unchanged, extras included.
     * The request code is the given id, so different ids get separate pending intents. The
     * application context keeps the broadcast free of the caller's context.
     */
    private PendingIntent createDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("notificationId", notificationId);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }

    public void cancelTermsNotification() {
        notificationManager.cancel(8);
    }

    /**
     * Posts one inbox notification under id 9 that summarises all unseen users, using the same
     * text and count rule as the multi-user chat alert. Unlike showChatNotification, it has no
     * team-sender bypass of the disabled preference and no secondary mute. An empty user list
     * posts nothing.
     */
    public void showUnreadChatSummary() {
        SharedPreferences defaultPrefs = settings.getDefaultPrefs();
        boolean disabledAllNotifications = defaultPrefs.getBoolean("disabled_notifications_chat", false);
        if (!disabledAllNotifications) {
            UserRepository.getInstance(context).getUnseenUsers(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)).subscribeOn(Schedulers.io()).subscribe(new Action1<List<User>>() {
                @Override
                public void call(List<User> users) {
                    onUsersLoaded(users);
                }

                public void onUsersLoaded(List<User> users) {
                    ArrayList<String> item_list = new ArrayList<>();
                    ArrayList<String> countryCodes = new ArrayList<>();
                    if (users.size() > 0) {
                        int sum = 0;
                        for (User user : users) {
                            // Every line is prefixed with the resolved name, even when there is
                            // only one user.
                            item_list.add(user.getResolvedName() + ": " + userDisplayName(user));
                            if (user.getCountryCode() != null) {
                                countryCodes.add(user.getCountryCode());
                            }
                            sum = sum + user.getAccountType();
                        }

                        String title = appName;
                        String text = sum + " new messages from " + users.size() + " conversations";
                        Intent intent = BaseMainActivity.createMainIntent(context, false, 0);
                        String ticker = null;

                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(context);
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                        notificationBuilder
                                .setSmallIcon(R.drawable.goodbox_logo_white)
                                .setContentTitle(title)
                                .setContentText(text)
                                .setTicker(ticker)
                                .setLargeIcon(icon);

                        // Inbox style
                        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                        for (String info : item_list) {
                            inboxStyle.addLine(info)
                                    .setSummaryText(text);
                        }
                        notificationBuilder.setStyle(inboxStyle);

                        // Intent
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(MainActivity.class);
                        stackBuilder.addNextIntent(intent);
                        PendingIntent resultPendingIntent =
                                stackBuilder.getPendingIntent(
                                        0,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );
                        notificationBuilder
                                .setContentIntent(resultPendingIntent)
                                .setAutoCancel(true);

                        // Defaults
                        int id = 9;

                        int defaults = NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE;
                        notificationBuilder.setDefaults(defaults);

                        if (prefs.getBoolean("is_sound", true)) {
                            Uri defaultUri = defaultSoundUri;
                            Uri alertSound = getRingtoneUri("notifications_new_message_ringtone", R.raw.arpeggio);
                            notificationBuilder.setSound(alertSound == null ? defaultUri : alertSound);
                        }

                        notificationManager.notify(id, notificationBuilder.build());
                        notificationTracker.trackShowNotification(countryCodes);
                    }
                }
            });
        }
    }

    /**
     * Both marketing entry points parse the payload and ignore it if parsing gives null. The
     * bundle path keeps the original extras so that they are copied onto the click intents later.
     */
    public synchronized void handleCleverTapExtras(Bundle extras) {
        final Notifications notification = Notifications.fromBundle(extras);
        Logger.logDebug("NotificationManager", "CleverTap createNotificationFromExtras 1");
        if (notification != null) {
            checkExistingNotification(notification, extras);
        }
    }

    public synchronized void handleCleverTapJson(final JSONObject json) {
        final Notifications notification = Notifications.fromJsonObject(json);
        Logger.logDebug("NotificationManager", "CleverTap createNotificationFromJSONObject 1");

        if (notification != null) {
            checkExistingNotification(notification, null);
        }
    }

    /**
     * Looks the notification id up in the store. An unknown id is saved, which may then show it. A
     * known stopped one is written back through updateNotification and not shown again. Either way
     * a "Notification Receipt" event is pushed. Lookup errors are only logged.
     */
    private synchronized void checkExistingNotification(final Notifications notification, final Bundle extras) {
        Logger.logDebug("NotificationManager", "CleverTap checkExistingNotif 1");
        NotificationStore.getInstance(context).getNotificationByTarget(notification.getNotificationId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Notifications>() {
            @Override
            public void call(Notifications notif) {
                onNotificationLoaded(notif);
            }

            public void onNotificationLoaded(Notifications existing) {
                if (existing == null) {
                    Logger.logDebug("NotificationManager", "CleverTap checkExistingNotif 2");
                    saveNotification(notification, extras);
                } else {
                    if (existing.isStop()) {
                        if (context != null) {
                            NotificationStore.getInstance(context).updateNotification(existing).subscribeOn(Schedulers.io()).subscribe();
                        }
                    }
                    Logger.logDebug("NotificationManager", "CleverTap checkExistingNotif 3");
                }
                sendNotificationEvent(notification.getNotificationId(), "Notification Receipt", null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                onError(e);
            }

            public void onError(Throwable e) {
                Logger.logError("NotificationManager", "Exception checkExistingNotification CleverTap " + e.getMessage());
            }
        });
    }

    /**
     * Sends an analytics event named appEvent with the "Id" attribute, adding "Action" only when
     * one is given.
     */
    public void sendNotificationEvent(String id, String appEvent, String action) {
        AnalyticsEvent event;
        event = new AnalyticsEvent.AnalyticsEventBuilder(appEvent)
                .withAttribute("Id", id)
                .build();
        if (action != null) {
            event.putAttribute("Action", action);
        }
        CleverTapUtils.pushAnalyticsEvent(context, event);
    }

    /**
     * After a successful save on the io thread, the result is delivered on the main thread. Saved
     * notifications of type 2 are stored but never shown; all others continue to
     * showCleverTapNotification with the original extras.
     */
    private synchronized void saveNotification(final Notifications notification, final Bundle extras) {
        if (notification != null) {
            NotificationStore.getInstance(context.getApplicationContext()).saveNotification(notification).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Notifications>() {
                @Override
                public void call(Notifications notif) {
                    onNotificationSaved(notif);
                }

                public void onNotificationSaved(Notifications saved) {
                    Logger.logDebug("NotificationManager", "CleverTap saveNotif 1");
                    if (saved.getType() != 2) {
                        Logger.logDebug("NotificationManager", "CleverTap saveNotif 2");
                        showCleverTapNotification(saved, extras);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    onError(e);
                }

                public void onError(Throwable e) {
                    Logger.logError("NotificationManager", "Exception saveNotif CleverTap " + e.getMessage());
                }
            });
        }
    }

    /**
     * Builds the content intent and up to two buttons for a marketing notification that is not
     * stopped, then hands them to showMarketingWithActions. The content intent opens the deeplink
     * with click type 1. A stopped notification gets nothing built.
     */
    private synchronized void showCleverTapNotification(final Notifications notification, final Bundle extras) {
        int bgId;
        if (!notification.isStop()) {
            Logger.logDebug("NotificationManager", "CleverTap showNotif 1");

            ArrayList<NotificationCompat.Action> buttons = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            addMarketingExtras(intent, notification, notification.getDeeplink(), 1, extras);
            intent.setData(Uri.parse(notification.getDeeplink()));

            //Left Button functionality
            if (notification.isShowHideBtn() || (!StringUtils.isBlank(notification.getLeftBtn()) && !StringUtils.isBlank(notification.getLeftDL()))) {
                if (notification.isShowHideBtn()) {
                    Logger.logDebug("NotificationManager", "CleverTap showNotif Left Button 3.1");
                    Intent dismissIntent = new Intent(context, NotificationDismissReceiver.class);
                    dismissIntent.putExtra("negativeActionClicked", true);
                    bgId = 7;
                    if (notification.getOverrideId() > 0) {
                        bgId = notification.getOverrideId();
                    }
                    dismissIntent.putExtra("notifId", bgId);
                    dismissIntent.putExtra("notificationItem", notification);
                    // The broadcast request code is the posted notification id, 7 or the override
                    // id, so each notification's hide action keeps its own extras.
                    PendingIntent hidePendingIntent = PendingIntent.getBroadcast(context, bgId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    int icon = R.drawable.hide_dark;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        icon = R.drawable.hide_light;
                    }
                    NotificationCompat.Action hide = new NotificationCompat.Action(icon, "HIDE", hidePendingIntent);
                    buttons.add(hide);
                } else {
                    Logger.logDebug("NotificationManager", "CleverTap showNotif Left Button 3.2");
                    Intent leftIntent = new Intent(Intent.ACTION_VIEW);
                    addMarketingExtras(leftIntent, notification, notification.getLeftDL(), 2, extras);
                    leftIntent.setData(Uri.parse(notification.getLeftDL()));
                    // The left and right buttons both use request code 3. If both open the same
                    // deeplink, their ACTION_VIEW intents match, and building the right one
                    // replaces the left one's extras. Both buttons then report click type 3.
                    PendingIntent leftPendingIntent = PendingIntent.getActivity(context, 3, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    int addToHomeId = R.drawable.ic_notification_button;
                    // The check is a plain substring test. Any deeplink containing "add" anywhere,
                    // for example ".../cart/add" or ".../address", gets the add-to-home icon.
                    if (notification.getLeftDL().contains("add")) {
                        addToHomeId = R.drawable.add_to_home_dark;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            addToHomeId = R.drawable.add_to_home_light;
                        }
                    }
                    NotificationCompat.Action addAction = new NotificationCompat.Action(addToHomeId, notification.getLeftBtn(), leftPendingIntent);
                    buttons.add(addAction);
                }
            }

            //Right Button functionality
            if (!StringUtils.isBlank(notification.getRightBtn()) && !StringUtils.isBlank(notification.getRightDL())) {
                Logger.logDebug("NotificationManager", "CleverTap showNotif Right Button 2");
                Intent rightIntent = new Intent(Intent.ACTION_VIEW);
                addMarketingExtras(rightIntent, notification, notification.getRightDL(), 3, extras);
                rightIntent.setData(Uri.parse(notification.getRightDL()));
                PendingIntent rightPendingIntent = PendingIntent.getActivity(context, 3, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int addToHomeId = R.drawable.ic_notification_button;
                if (notification.getRightDL().contains("add")) {
                    addToHomeId = R.drawable.add_to_home_dark;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        addToHomeId = R.drawable.add_to_home_light;
                    }
                }

                NotificationCompat.Action addAction = new NotificationCompat.Action(addToHomeId, notification.getRightBtn(), rightPendingIntent);
                buttons.add(addAction);
            }

            showMarketingWithActions(notification, intent, buttons.toArray(new NotificationCompat.Action[buttons.size()]));
        }
    }

    /**
     * Puts a "marketingNotif" bundle holding the notification and the clicked deeplink on the
     * intent, plus the posted id (7 or the override id). Only on the bundle path are the original
     * extras copied in, with the click type (1 content, 2 left, 3 right) and a click timestamp.
     * putExtras copies the entries at call time, so each intent keeps its own click type even
     * though the shared extras bundle is changed for the next one.
     */
    private synchronized void addMarketingExtras(Intent intent, Notifications notification, String deeplink, int clickedType, Bundle extras) {
        Bundle marketingExtras = new Bundle();
        marketingExtras.putParcelable("notificationItem", notification);
        marketingExtras.putString("intentUri", deeplink);
        intent.putExtra("marketingNotif", marketingExtras);
        int define_id = 7;
        if (notification.getOverrideId() > 0) {
            define_id = notification.getOverrideId();
        }
        intent.putExtra("notifId", define_id);
        if (extras != null) {
            extras.putInt("wzrk_click_type", clickedType);
            intent.putExtras(extras);
            intent.putExtra("wzrk_rts", System.currentTimeMillis());
        }
    }

    private synchronized void showMarketingWithActions(Notifications notification, Intent intent, NotificationCompat.Action... actions) {
        // Base notification
        Logger.logDebug("NotificationManager", "CleverTap showMarketingNotification 1.1");
        int requestCode = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        loadMarketingImage(notification, pendingIntent, actions);
    }

    /**
     * Runs on the "marketing_notification" background handler because the icon and big image are
     * downloaded over the network. An icon download failure only drops the icon.
     */
    private synchronized void loadMarketingImage(final Notifications notification, final PendingIntent pendingIntent, final NotificationCompat.Action... actions) {
        BackgroundHandlers.getInstance().post("marketing_notification", new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("NotificationManager", "CleverTap GB showMarketingNotification ID = " + notification.getNotificationId());
                if (StringUtils.isBlank(notification.getIcon())) {
                    buildMarketingNotification(notification, pendingIntent, null, actions);
                } else {
                    try {
                        URL imageUrl = new URL(notification.getIcon());
                        URLConnection urlConnection = imageUrl.openConnection();
                        InputStream inputStream = urlConnection.getInputStream();
                        Bitmap bitmap;
                        try {
                            bitmap = ImageUploadManager.decodeSampledBitmapFromStream(inputStream, 104, 104);
                        } finally {
                            inputStream.close();
                        }
                        buildMarketingNotification(notification, pendingIntent, bitmap, actions);
                    } catch (IOException e) {
                        // Getting image failed, show without icon
                        buildMarketingNotification(notification, pendingIntent, null, actions);
                    }
                }
            }
        });
    }

    /**
     * Builds and posts a marketing notification under 7 or its override id. Only type 1 with an
     * image URL gets a big picture; the rest get big-text style from the big summary. A failed
     * big-image download or any other exception is caught and logged, and nothing is posted.
     */
    private synchronized void buildMarketingNotification(final Notifications notification, PendingIntent pendingIntent, Bitmap bitmap, NotificationCompat.Action... actions) {
        try {
            Bitmap bigImage = null;
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context);

            notificationBuilder.setContentTitle(notification.getTitle())
                    .setContentText(notification.getText())
                    .setSmallIcon(R.drawable.app_icon_outline)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            Bitmap icon = bitmap;
            if (icon == null) {
                icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                notificationBuilder.setSmallIcon(R.drawable.app_icon_outline);
            }

            notificationBuilder.setLargeIcon(icon);

            if (notification.getType() == 1 && !StringUtils.isBlank(notification.getImage())) {
                URL imageUrl = new URL(notification.getImage());
                URLConnection urlConnection = imageUrl.openConnection();
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    bigImage = ImageUploadManager.decodeSampledBitmapFromStream(inputStream, 512, 512);
                } finally {
                    inputStream.close();
                }
                if (bigImage != null) {
                    BitmapCache.cacheBitmap(context, "notifimages", notification.getNotificationId(), bigImage);
                }
            }

            if (bigImage != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle(notificationBuilder)
                        .bigPicture(bigImage).setBigContentTitle(notification.getTitle())
                        .setSummaryText(notification.getBigSummary()));
            } else {
                notificationBuilder
                        .setTicker(notification.getTitle())
                        .setWhen(0)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notification.getBigSummary()));
            }

            int soundType = notification.getSound();

            // Sound
            boolean isSound = prefs.getBoolean("is_sound", true);
            if (!isSound) {
                soundType = 1;
            }
            boolean isCustomRingtone = prefs.getBoolean("is_custom_ringtone", false);
            Uri sound = defaultSoundUri;
            String s;
            // A custom ringtone is used only when sound is on, "is_custom_ringtone" is set and a
            // ringtone string is stored. Otherwise defaultSoundUri is used.
            if (isSound && isCustomRingtone && (s = prefs.getString("notifications_new_message_ringtone", null)) != null) {
                sound = Uri.parse(s);
                if (sound == null) {
                    sound = defaultSoundUri;
                }
            }

            // Sound types: 1 gives lights and vibration; 2 gives lights plus the chosen sound
            // without vibration; 3 leaves defaults and priority untouched; any other value gives
            // all defaults plus the chosen sound. Types 1, 2 and other values set HIGH priority on
            // Jelly Bean and newer.
            switch (soundType) {
                case 1:
                    // Set buzzer and defaults
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }
                    break;
                case 2:
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }
                    notificationBuilder.setSound(sound);
                    break;
                case 3:
                    // Leave defaults and priority unset
                    break;
                default:
                    // Set default values
                    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }
                    notificationBuilder.setSound(sound);
                    break;
            }

            if (actions != null) {
                for (NotificationCompat.Action action : actions) {
                    notificationBuilder.addAction(action);
                }
            }

            Notification builtNotification = notificationBuilder.build();
            int id = 7; // Default notification
            if (notification.getOverrideId() > 0) {
                id = notification.getOverrideId();
            }

            // Each showing decrements the stored frequency, clamped at 0, and writes it back.
            // Example: 3 becomes 2, while 0 would become -1 and is clamped back to 0. A stopped
            // notification is neither posted nor updated here.
            if (!notification.isStop()) {
                sendNotificationEvent(notification.getNotificationId(), "Notification Shown", null);
                notificationManager.notify(id, builtNotification);
                int freq = notification.getFrequency() - 1;
                if (freq <= 0) {
                    freq = 0;
                }
                notification.setFrequency(freq);
                NotificationStore.getInstance(context).updateNotification(notification).subscribeOn(Schedulers.io()).subscribe();
            }
        } catch (Exception e) {
            Logger.logError("NotificationManager", "Exception " + e.getMessage());
        }
    }
}
