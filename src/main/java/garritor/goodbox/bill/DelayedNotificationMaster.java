/*
 * Stores delayed chat notifications and special notifications, schedules an alarm for each, and
 * shows them when the alarm comes back with the stored id. scheduleNotification saves a
 * notification only while its validity window is open and passes the row id to
 * ScheduledNotificationReceiver. processNotification later reads that row, dispatches it if it is
 * still within its window, and deletes it. Both paths record analytics events.
 */
package garritor.goodbox.bill;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.broadcastReceiver.ScheduledNotificationReceiver;
import garritor.goodbox.chat.MessageDispatcher;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.model.ChatNotification;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.model.db.EntityHelper;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.CrashlyticsManager;

/**
 * Processes delayed notifications
 */
public class DelayedNotificationMaster extends RepositoryHolder {

    private static DelayedNotificationMaster instance = null;

    EntityHelper store;

    public DelayedNotificationMaster(Context context) {
        super(context);
        store = new EntityHelper(context);
    }

    /**
     * Not synchronized. The application context is kept so that the instance does not hold on to
     * an activity.
     */
    public static DelayedNotificationMaster getInstance(Context context) {
        if (instance == null) {
            instance = new DelayedNotificationMaster(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Saves the notification while it is still valid and schedules it
     */
    public void scheduleNotification(String chatId, String message, long scheduledTime, ChatNotification.NotificationKind kind, String tag) {
        try {
            JSONObject body = new JSONObject(message);
            // threshold comes from the message JSON and defaults to 30000 ms. A message that is
            // not JSON throws before anything is stored or logged.
            long threshold = body.optLong("threshold", 30000L);
            ChatNotification notification = new ChatNotification(scheduledTime, threshold, chatId, message, kind, tag);
            long now = System.currentTimeMillis();
            // check if validity has expired? store : drop
            if (now <= (notification.getCreatedAt() + notification.getUpdatedAt())) {
                long notificationId = store.insert(notification);
                ScheduledNotificationReceiver.scheduleAlarm(context, notificationId, scheduledTime);
            }
            // True only when the message arrives more than 10 seconds early. Example:
            // scheduledTime 100000 and now 85000 give true, while now 95000 gives false.
            boolean reachedCorrectly = now < (scheduledTime - 10 * 1000L); // 10 seconds before
            logReceipt(notification.getChatId(), reachedCorrectly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void processNotification(long notificationId) {
        try {
            ChatNotification notification = store.get(notificationId);
            if (notification != null) {
                long now = System.currentTimeMillis();
                // The valid window is centred on getCreatedAt() and extends by getUpdatedAt() on
                // each side.
                long earliestTime = notification.getCreatedAt() - notification.getUpdatedAt();
                long latestTime = notification.getCreatedAt() + notification.getUpdatedAt();
                if (now >= earliestTime && now <= latestTime) {
                    switch (notification.getKind()) {
                        case chat:
                            MqttItem mqttItem = new MqttItem(notification.getTitle(), notification.getBody());
                            OutgoingMessage item = MqttMessageFactory.parseChatMessage(mqttItem, false);
                            MessageDispatcher dispatcher = new MessageDispatcher(context);
                            dispatcher.handleChat(context, item, false);
                            break;
                        case specialNotification:
                            try {
                                JSONObject payload = new JSONObject(notification.getBody());
                                SpecialNotification specialNotification = SpecialNotification.fromJson(payload);
                                // A special notification acts only when it has a notify time and a
                                // type. Any exception here is logged, and the notification still
                                // counts as shown.
                                if (specialNotification.hasNotifyAt() && specialNotification.getNotificationType() != null) {
                                    SystemMessageHandler.getInstance(context).openNotificationAction(specialNotification, payload);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashlyticsManager.logException(e);
                            }
                            break;
                    }
                    logShown(notification.getChatId());
                }
                // The row is deleted whether or not it was shown, so an expired alarm is not
                // retried. A JSONException raised earlier in this block skips the delete.
                store.delete(notificationId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logShown(String chatId) {
        NetworkStatus networkStatus = new NetworkStatus(context);
        // The label records whether the device was connected when the notification was shown.
        boolean isNetworkAvailable = networkStatus.isConnected();
        analytics.trackEvent("delayedNotification",
                "shown",
                isNetworkAvailable ? "networkIsAvailable" : "networkNotAvailable",
                chatId);
    }

    public void logReceipt(String chatId, boolean reachedCorrectly) {
        analytics.trackEvent("delayedNotification",
                "receipt",
                reachedCorrectly ? "reachedBeforeScheduledTime" : "reachedAfterScheduledTime",
                chatId);
    }
}
