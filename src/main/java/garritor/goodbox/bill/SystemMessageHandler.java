package garritor.goodbox.bill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.functions.Action1;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.ChatNotification;
import garritor.goodbox.model.InboxItem;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

/**
 * System messages (MQTT "system/&lt;user&gt;/out/..." topics that no other handler takes): they are
 * kept in the SystemMessage table as soon as they arrive and turned into notifications shortly
 * after, in arrival order, on the controller's worker thread. Also hands the chat-history links to
 * the history import, syncs the contacts the sign-in returns and makes home-screen shortcuts.
 */
public class SystemMessageHandler extends RepositoryHolder {

    /**
     * Set while a full-screen notification shows over the lock screen; the next connect reports it.
     */
    public static boolean screenLocked = false;

    /**
     * Messages arriving within this time of each other are handled in one pass.
     */
    private static final long PROCESS_DELAY_MS = 1000L;

    private static SystemMessageHandler instance = null;

    private final Handler scheduler = new Handler(Looper.getMainLooper());

    private final Runnable processTask = new Runnable() {
        @Override
        public void run() {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    processSavedMessages();
                }
            });
        }
    };

    public SystemMessageHandler(Context context) {
        super(context);
    }

    public static synchronized SystemMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SystemMessageHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Handles the messages still stored (for example those saved before the app was stopped).
     */
    public void scheduleSavedMessages() {
        scheduleProcessing();
    }

    /**
     * Stores the message and schedules its handling. Returns its row id, which is above 0 once it
     * is stored.
     */
    public Long saveMessageDebounced(InboxItem item) {
        long id = inboxItemDao.insert(item);
        scheduleProcessing();
        return id;
    }

    private void scheduleProcessing() {
        scheduler.removeCallbacks(processTask);
        scheduler.postDelayed(processTask, PROCESS_DELAY_MS);
    }

    private void processSavedMessages() {
        List<InboxItem> items = inboxItemDao.listAll();
        for (InboxItem item : items) {
            try {
                handleMessage(item);
            } catch (Exception e) {
                Logger.logError("SystemMessageHandler", "Could not handle " + item.getTopic() + ": " + e.getMessage());
            }
            inboxItemDao.delete(item.getId());
        }
    }

    /**
     * The payload is a special notification: one with a time to show it at waits for that time,
     * the others show now.
     */
    private void handleMessage(InboxItem item) throws JSONException {
        JSONObject payload = new JSONObject(item.getMessage());
        SpecialNotification notification = SpecialNotification.fromJson(payload);
        if (notification.hasNotifyAt()) {
            DelayedNotificationMaster.getInstance(context).scheduleNotification(item.getTopic(), item.getMessage(),
                    notification.getNotifyAt(), ChatNotification.NotificationKind.specialNotification, notification.getId());
        } else {
            openNotificationAction(notification, payload);
        }
    }

    /**
     * Shows the notification (once per id) with its action buttons; a tap opens the home screen with the notification's
     * action, the hide button reports the dismissal. Its icon is fetched on the worker thread.
     */
    public void openNotificationAction(final SpecialNotification notification, JSONObject payload) {
        final Intent intent = garritor.goodbox.activity.MainActivity.createMainIntent(context, false, 0);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBoolean(SpecialNotification.HAS_NOTIFICATION_ACTION, true);
        extras.putParcelable(SpecialNotification.SPECIAL_NOTIFICATION, notification);
        intent.putExtra(SpecialNotification.SPECIAL_NOTIFICATION, extras);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                notificationManager.handleSpecialNotification(notification, intent);
            }
        });
    }

    /**
     * The links of the chat history to import; an empty list marks the import done.
     */
    public void scheduleBadgeUpdate(ArrayList<String> links) {
        HistorySyncMaster.getInstance(context).processHistoryTopics(links).subscribe();
    }

    /**
     * Tells the server the notification was received and shown.
     */
    public static void sendNotificationReceipt(SpecialNotification notification, PrefManager user, Context context) {
        getInstance(context).notificationManager.sendNotificationReceipt(notification, true, null);
    }

    /**
     * Saves the businesses the sign-in returned as the user's contacts, then refreshes the lists.
     */
    public static void syncContacts(Context context, PrefManager session, Bus bus, JSONArray contacts, String source) {
        if (contacts == null) {
            return;
        }
        Gson gson = new Gson();
        BusinessManager businessManager = BusinessManager.getInstance(context);
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.optJSONObject(i);
            if (contact != null) {
                Business business = gson.fromJson(contact.toString(), Business.class);
                businessManager.saveBusiness(business).subscribe();
            }
        }
        Logger.logDebug("SystemMessageHandler", source + " synced " + contacts.length() + " contacts");
        bus.post(new RefreshEvent());
    }

    /**
     * Puts a home-screen shortcut for a business or a group: it opens the deep link
     * "gdbx://c/&lt;pathType&gt;/&lt;id&gt;" and shows the name and icon of the business or group.
     */
    public static void createShortcut(final String pathType, final Context context, final Scheduler scheduler,
                                      final PrefManager session, final String id, final String type,
                                      final AppVariant appVariant, final boolean skipShortcutStats) {
        final Intent shortcutIntent = new Intent(context, appVariant.getDeepLinkClass());
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse("gdbx://c/" + pathType + "/" + id));
        if ("group".equalsIgnoreCase(type)) {
            BusinessGroupStore.getInstance(context).getGroupById(id)
                    .subscribeOn(scheduler)
                    .subscribe(new Action1<BusinessGroup>() {
                        @Override
                        public void call(BusinessGroup group) {
                            if (group != null) {
                                AppUtils.installShortcutObservable(context, shortcutIntent, group.getName(), null, false, skipShortcutStats)
                                        .subscribe();
                            }
                        }
                    });
        } else {
            BusinessManager.getInstance(context).observeBusinessByUserId(id)
                    .subscribeOn(scheduler)
                    .subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if (business != null) {
                                AppUtils.installShortcutObservable(context, shortcutIntent, business.getBusinessName(),
                                        business.getProfileIconUrl(), false, skipShortcutStats).subscribe();
                            }
                        }
                    });
        }
    }
}
