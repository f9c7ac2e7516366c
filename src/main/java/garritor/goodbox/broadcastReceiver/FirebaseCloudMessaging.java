/*
 * Handles incoming FCM messages. Each message creates its own preference, notification and tracker
 * helpers. A data payload carrying a "notification" JSON string may be shown through the same
 * wake-lock, chat-list and id-dedup path as the connection receiver, but with no force option and
 * no analytics hits for ignored pushes. The data map is also copied into a Bundle, and CleverTap
 * pushes are routed to handleCleverTapPush, which throttles them. Every message ends by starting
 * ChatConnectionService with channelName as the reason.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.ClearHomeDataEvent;
import garritor.goodbox.bill.MqttConnection;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.model.TimestampedValue;
import garritor.goodbox.model.db.GcmNotificationStore;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class FirebaseCloudMessaging extends FirebaseMessagingService {

    private static final String TAG = FirebaseCloudMessaging.class.getSimpleName();
    /**
     * Used as the wake reason for the unconditional service start at the end of onMessageReceived.
     */
    public String channelName = "FirebaseCloudMessaging";
    PrefManager settings;

    NotificationHelper notificationHelper;
    GcmTracker registrar;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // These helpers are built per message instead of injected, so they are set before
        // parseNotification or handleCleverTapPush read them.
        registrar = new GcmTracker(this);
        settings = new PrefManager(this);
        notificationHelper = new NotificationHelper(this);

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The data map holds only strings, so the "notification" entry must itself be a JSON
            // string that parseNotification parses a second time.
            final JSONObject data = new JSONObject(remoteMessage.getData());
            parseNotification(getApplicationContext(), data);

        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification data payload: " + remoteMessage.getNotification());
        }

        // CleverTap reads its push fields from a Bundle, so every data entry is copied as a string
        // extra.
        Bundle extras = new Bundle();
        for (Map.Entry<String,String> entry: remoteMessage.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }

        if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
            handleCleverTapPush(getApplicationContext(), extras);
        }

        // Runs for every message, whether or not a notification or CleverTap push was handled.
        startChatService(getApplicationContext(), channelName);

    }

    /**
     * Returns "FirebaseCloudMessaging_NOTIFICATION" when it shows a notification, and null
     * otherwise. A missing "notification" key, or a missing title, text, notificationId or to,
     * throws JSONException, which is caught here.
     */
    private String parseNotification(final Context context, JSONObject extras) {
        final String STR_NOTIFICATION = "notification";
        if (extras != null) {
            try {
                JSONObject jsonObject = new JSONObject(extras.getString(STR_NOTIFICATION));

                boolean isMqttConnected = false;

                // A failed MQTT lookup leaves isMqttConnected false, which lets the notification
                // through.
                try {

                    MqttConnection mqttConnection = MqttConnection.getInstance(context);

                    MqttAsyncClient mqttAsyncClient = mqttConnection.getClient();

                    if (mqttAsyncClient != null)
                        isMqttConnected = mqttAsyncClient.isConnected();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject == null)
                    return null;

                String title = jsonObject.getString("title");
                String text = jsonObject.getString("text");
                String notificationId = jsonObject.getString("notificationId");
                String to = jsonObject.getString("to");
                boolean isSound = jsonObject.optBoolean("isSilent", false);
                boolean isForce = false;
                SpecialNotification specialNotification = new SpecialNotification();
                specialNotification.setContentTitle(title);
                specialNotification.setContentText(text);
                specialNotification.setId(notificationId);
                specialNotification.setSound(isSound);
                JSONObject extra = jsonObject.optJSONObject("extras");
                if(extra != null) {
                    specialNotification.setHomeData(extra.optString("homeData", null));
                    specialNotification.setOnClickAction(extra.optString("deepLink", null));
                    isForce = extra.optBoolean("force", false);
                    specialNotification.setType(extra.optInt("type", 0));
                    specialNotification.setAmount(extra.optLong("amount", 0));
                    specialNotification.setSoundType(extra.optInt("soundType", 1));
                    specialNotification.setDuration(extra.optLong("duration", 0));
                    specialNotification.setIconUrl(extra.optString("iconUrl", null));
                    specialNotification.setNotificationOverrideId(extra.optInt("overrideId", 0));
                }
                Logger.logDebug(TAG, "GCM isMqttConnected = " + isMqttConnected);
                Logger.logDebug(TAG, "GCM " + jsonObject);
                Logger.logDebug(TAG, "GCM " + extra);
                // Unlike the broadcast receiver, force is parsed but not consulted. A push is
                // shown only while MQTT is disconnected and "to" matches the stored address, and
                // all other cases return null silently.
                if (title != null && !isMqttConnected
                        && notificationId != null && to != null && to.equals(settings.getAddress())) {
                    showNotification(context, specialNotification);
                    return "FirebaseCloudMessaging_NOTIFICATION";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Same flow as the broadcast receiver's version without analytics hits. The wake lock is held
     * until the chat-list lookup emits or errors.
     */
    private void showNotification(final Context context, final SpecialNotification specialNotification) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(1, "GCM_NOTIFICATION_PUSH");
        wl_cpu.acquire();


        if(specialNotification.getHomeData() != null) {
            // Committed before the event is posted, so subscribers see the new refreshHomeData
            // value.
            settings.getDefaultPrefs().edit().putString("refreshHomeData", specialNotification.getHomeData()).commit();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    // No bus is injected into this service, so the application instance's bus is
                    // used. The post runs on the main looper.
                    BaseApplication.getInstance().eventBus.post(new ClearHomeDataEvent());
                }
            };
            mainHandler.post(myRunnable);
        }
        UserChatListData.getInstance(context).observeMessageById(specialNotification.getId()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                OutgoingMessage message = (OutgoingMessage) o;
                // SShould check if this message ahs been recently notified.
                boolean notificationShown = false;
                if (message == null) {
                    // This message has not been delivered to the user. Notify!
                    // Persist notification data, so that we can de dup it later.
                    GcmNotificationStore notificationStore = new GcmNotificationStore(context);
                    TimestampedValue persisteStringDat = new TimestampedValue();
                    persisteStringDat.setValue(specialNotification.getId());

                    // Check if this messag efrom the request has already been shown.
                    List<TimestampedValue> values = notificationStore.listByExample(persisteStringDat);
                    // The first push for an id stores the id and shows the notification. Repeats
                    // of the same id fall through and only start the service.
                    if (values.size() == 0) {
                        // Insert the value into database.
                        notificationStore.insert(persisteStringDat);
                        // Show notification
                        notificationHelper.showSpecialNotification(specialNotification);


                        // Staert chat connection service.
                        startChatService(context, "FirebaseCloudMessaging_NOTIFICATION");
                        notificationShown = true;
                    }
                }
                // Starts the service with the plain channel reason whenever no notification was
                // shown.
                if (!notificationShown) {
                    startChatService(context, "FirebaseCloudMessaging");
                }
                if (wl_cpu != null && wl_cpu.isHeld()) {
                    wl_cpu.release();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                startChatService(context, "FirebaseCloudMessaging");
                if (wl_cpu != null && wl_cpu.isHeld()) {
                    wl_cpu.release();
                }
                ((Throwable) throwable).printStackTrace();
            }
        });


    }


    /**
     * Starts the service directly rather than wakefully, then records the reason with the tracker.
     */
    private void startChatService(Context context, String wakeReason) {
        ChatConnectionService.start(context, wakeReason);
        registrar.trackGcmToken(wakeReason);
    }

    /**
     * Returns true for any bundle with "nm" or "wzrk_d". Only "nm" bundles without "wzrk_d" may
     * produce a notification, and only when at least 10,000 ms have passed since the last
     * CleverTap notification and 5,000 ms since the recorded last activity time.
     */
    private boolean handleCleverTapPush(Context context, Bundle bundle) {
        boolean handled = false;
        if (bundle != null) {
            boolean isCleverTapPush = false;
            // The presence of this key alone marks the bundle as handled and stops it from being
            // displayed here.
            String pushTemplate = bundle.getString("wzrk_d");
            if (pushTemplate != null) {
                isCleverTapPush = true;
            }

            String originalTitle = bundle.getString("nm", null);
            if (originalTitle != null && !isCleverTapPush) {
                long lastTime = settings.getLongOr("lastCTNotification", 0);
                String cleverTapNotiId = bundle.getString("wzrk_id");
                Logger.logDebug(TAG, "CleverTap Noti Id = " + cleverTapNotiId + " : " + (System.currentTimeMillis() - lastTime));
                long lastActivityDiff = BaseApplication.getInstance().getLastActivityTime();
                // Example: last shown at T and this push at T+8,000 ms is skipped, though still
                // reported as handled. A push at T+12,000 ms passes, provided the last activity
                // time is also more than 5,000 ms old.
                if (System.currentTimeMillis() - lastTime > 10000 && System.currentTimeMillis() - lastActivityDiff > 5000) {
                    Logger.logDebug(TAG, "CleverTap Notification Id = " + cleverTapNotiId + " : " + "Shown ");

                    // Both timestamps are set to now, so another push within 5,000 ms is blocked
                    // by the activity check as well as the 10,000 ms gap.
                    settings.putLong("lastCTNotification", System.currentTimeMillis());
                    BaseApplication.getInstance().setLastActivityTime(System.currentTimeMillis());
                    // A "goodbox" value of "true", in any letter case, sends the bundle to
                    // NotificationHelper's custom handling. Any other value, or no value, lets
                    // CleverTap build the notification.
                    boolean isGBCustomPush = "true".equalsIgnoreCase(bundle.getString("goodbox", "false"));
                    if (isGBCustomPush) {
                        Logger.logDebug(TAG, "CleverTap GB Custom Notification");
                        notificationHelper.handleCleverTapExtras(bundle);
                    } else {
                        CleverTapAPI.createNotification(context.getApplicationContext(), bundle);
                    }
                }
                handled = true;
            } else {
                Logger.logDebug(TAG, "CleverTap Noti Ignored");
            }
            if (isCleverTapPush) {
                handled = true;
            }
        }
        return handled;
    }

}
