/*
 * Wakes the chat connection after a push message or an alarm. onReceive builds a wake-reason
 * string from the FROM_EXTRA extra or, for pushes, from parseNotification. That method decodes the
 * notification JSON and, when MQTT is down or the push is forced and its "to" matches the stored
 * address, hands it to showNotification. showNotification holds a wake lock and shows the
 * notification only if the message is absent from the chat list and its id has not been stored
 * yet, sending an analytics hit for each outcome. onReceive then starts ChatConnectionService, and
 * scheduleWakeupAlarm sets the repeating alarm that re-enters onReceive.
 */
package garritor.goodbox.broadcastReceiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.analytics2.AnalyticsHit;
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
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class ConnectionBroadcastReceiver extends BaseWakefulBroadCastReceiver {


    /**
     * Hides the base field of the same name and is filled by the second injection in onReceive.
     * parseNotification compares the push target against this instance's address.
     */
    @Inject
    PrefManager settings;

    @Inject
    NotificationHelper notificationHelper;

    @Inject
    AccountStore prefs;

    /**
     * Recreated on each receive and used by startChatService to record the wake reason with each
     * service start.
     */
    GcmTracker registrar;

    @Override
    public void onReceive(final Context context, Intent intent) {

        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Must run before notifier is used on the next line, because the base call is what injects
        // notifier and eventBus.
        super.onReceive(context, intent);
        notifier.trackAutostartScreen();

        Logger.logDebug("ConnectionBroadcastReceiver_GCM", "onReceive");

        registrar = new GcmTracker(context);

        // Injects again with this class as the static type, so the fields declared here (settings,
        // notificationHelper, prefs) are filled. The base call sees only the base type.
        BaseApplication.from(context).getAppComponent().inject(this);

        String source;

        String fromExtra = intent.getStringExtra("FROM_EXTRA");
        boolean forceReconnect = false;

        // An intent without FROM_EXTRA is treated as a push wake-up. Only the alarm sets this
        // extra.
        if (fromExtra == null) {
            registrar.trackGcmReceived();
            source = "ConnectionBroadcastReceiver";
            Logger.logDebug("ConnectionBroadcastReceiver_GCM", "GCM reason 1 received = ");
            // I guess we woke up from GCM message.

            final Bundle extras = intent.getExtras();

            if (extras != null) {
                // parseNotification returns a reason only when it showed a notification. Otherwise
                // it returns null, which the blank check below replaces with the default reason.
                source = parseNotification(context, extras);

                Logger.logDebug("ConnectionBroadcastReceiver_GCM", "GCM reason = " + source);

                if (StringUtils.isBlank(source)) {
                    source = "ConnectionBroadcastReceiver";
                }

            }

        } else {
            if ("FromAlarmManager".equals(fromExtra)) {
                source = "ConnectionBroadcastReceiver";
            } else {
                source = "ConnectionBroadcastReceiver";
            }
        }

        // For an alarm wake-up, the reason becomes "ConnectionBroadcastReceiver_FromAlarmManager".
        // Push wake-ups never get a suffix.
        if (fromExtra != null) {
            source += "_" + fromExtra;
        }

        // A connectAllowed extra of "true" in any letter case sets forceReconnect. An absent or
        // blank value leaves it false, and any failure reading extras is only logged.
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String connectAllowed = extras.getString("connectAllowed");
                if (!StringUtils.isBlank(connectAllowed)) {
                    forceReconnect = "true".equalsIgnoreCase(connectAllowed);
                }
            }
        } catch (Exception ex) {
            Logger.logError("ConnectionBroadcastReceiver_GCM", "Exception " + ex.getMessage());
        }

        // Starts the service wakefully with the chosen reason. This runs even when
        // showNotification has also started it from its own callback.
        startChatService(context, source);

        // Reports success back to the sender when the broadcast is ordered.
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Returns "ConnectionBroadcastReceiver_NOTIFICATION" if the "notification" extra is valid JSON
     * that passes the show rule, and null otherwise. Malformed JSON or a missing required key
     * returns null without any analytics hit.
     */
    private String parseNotification(final Context context, Bundle extras) {
        if (extras != null) {
            String notification = extras.getString("notification");
            if (notification != null) {
                try {
                    boolean isMqttConnected = false;
                    // Any failure while looking up the MQTT client leaves isMqttConnected false.
                    // The push is then treated as if no live connection exists.
                    try {
                        MqttConnection mqttConnection = MqttConnection.getInstance(context);
                        MqttAsyncClient mqttAsyncClient = mqttConnection.getClient();
                        if (mqttAsyncClient != null)
                            isMqttConnected = mqttAsyncClient.isConnected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(notification);
                    // getString throws JSONException when a key is missing. A push lacking title,
                    // text, notificationId or to therefore lands in the catch and shows nothing.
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
                    // The extras object is optional. Without it, force stays false and the
                    // notification keeps its default fields.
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
                    Logger.logDebug("ConnectionBroadcastReceiver_GCM", "GCM isMqttConnected = " + isMqttConnected);
                    Logger.logDebug("ConnectionBroadcastReceiver_GCM", "GCM " + jsonObject);
                    Logger.logDebug("ConnectionBroadcastReceiver_GCM", "GCM " + extra);
                    // Shows when MQTT is disconnected, or force is true, and "to" equals the
                    // stored address. For example, MQTT connected with force=false gives the "Mqtt
                    // Connected" hit, while MQTT disconnected with a different "to" gives the
                    // wrong-parameters hit.
                    if (title != null && text != null && (!isMqttConnected || isForce)
                            && notificationId != null && to != null && to.equals(settings.getAddress())) {
                        showNotification(context, specialNotification);
                        return "ConnectionBroadcastReceiver_NOTIFICATION";
                    } else if (isMqttConnected) {
                        notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush",
                                "Notification ignored", "Mqtt Connected")
                                .withReferrer(notificationId)
                                .build());
                    } else {
                        notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush",
                                "Notification ignored", "Wrong Paramaeters")
                                .withReferrer(notificationId)
                                .build());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Shows one special notification at most once per id. The decision waits for an asynchronous
     * chat-list lookup, and a CPU wake lock keeps the device awake until one of the two subscriber
     * callbacks releases it.
     */
    private void showNotification(final Context context, final SpecialNotification specialNotification) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout. Both subscriber callbacks release it, so the lock is freed
        // only if the observable emits or errors.
        final PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(1, "GCM_NOTIFICATION_PUSH");
        wl_cpu.acquire();


        // The home data is committed synchronously before the event is posted, so subscribers of
        // ClearHomeDataEvent can read the new refreshHomeData value.
        if(specialNotification.getHomeData() != null) {
            settings.getDefaultPrefs().edit().putString("refreshHomeData", specialNotification.getHomeData()).commit();
            // Posting through a main-looper Handler makes the bus post run on the main thread,
            // whatever thread this receiver is on.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    eventBus.post(new ClearHomeDataEvent());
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
                // A null message means the chat list has no message with this id, so the push
                // carries news the user has not seen.
                if (message == null) {
                    // This message has not been delivered to the user. Notify!
                    // Persist notification data, so that we can de dup it later.
                    GcmNotificationStore notificationStore = new GcmNotificationStore(context);
                    TimestampedValue persisteStringDat = new TimestampedValue();
                    persisteStringDat.setValue(specialNotification.getId());

                    // Check if this messag efrom the request has already been shown.
                    List<TimestampedValue> values = notificationStore.listByExample(persisteStringDat);
                    // Deduplicates on the id. The first push with id "42" inserts a row and shows
                    // the notification, and a later push with "42" finds that row and only sends
                    // the "Duplicate ID" hit.
                    if (values.size() == 0) {
                        // Insert the value into database.
                        notificationStore.insert(persisteStringDat);
                        // Show notification
                        notificationHelper.showSpecialNotification(specialNotification);

                        notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush",
                                "Showed Notification",
                                null)
                                .withReferrer(specialNotification.getId())
                                .build());

                        // Staert chat connection service.
                        startChatService(context, "ConnectionBroadcastReceiver_NOTIFICATION");
                        notificationShown = true;
                    } else {
                        notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush",
                                "Notification ignored", "Duplicate ID")
                                .withReferrer(specialNotification.getId())
                                .build());
                    }
                } else {
                    notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GCMNotificationPush",
                            "Notification ignored", "Chat Present")
                            .withReferrer(specialNotification.getId())
                            .build());
                }
                // Every path that did not show a notification still starts the service, with the
                // plain reason.
                if (!notificationShown) {
                    startChatService(context, "ConnectionBroadcastReceiver");
                }
                // The isHeld check keeps the release from failing when the lock is no longer held.
                if (wl_cpu != null && wl_cpu.isHeld()) {
                    wl_cpu.release();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {

                Logger.logDebug("ConnectionBroadcastReceiver_GCM", "Sup is SAD 2.2");
                // On a lookup error no notification is shown, but the service is still started and
                // the wake lock released.
                startChatService(context, "ConnectionBroadcastReceiver");
                if (wl_cpu != null && wl_cpu.isHeld()) {
                    wl_cpu.release();
                }
                ((Throwable) throwable).printStackTrace();
            }
        });


    }


    /**
     * Passes this receiver to startWakeful and records the same reason with the tracker.
     */
    private void startChatService(Context context, String wakeReason) {
        ChatConnectionService.startWakeful(context, this, wakeReason);
        registrar.trackGcmToken(wakeReason);
    }

    /**
     * Schedules an inexact repeating RTC_WAKEUP alarm that re-sends this receiver an intent marked
     * FromAlarmManager.
     */
    public static void scheduleWakeupAlarm(final Context context, PrefManager settings) {

        Logger.logDebug("ConnectionBroadcastReceiver_GCM", "setRepeatingWakeupAlarm");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        GregorianCalendar calendar = new GregorianCalendar();
        // The first trigger is now plus the mqttConnectThreshold preference. If that preference is
        // unset and now is T ms, the first alarm fires near T + 3,600,000 ms.
        long mqttWakeupTime = calendar.getTimeInMillis() + settings.getLongOr("mqttConnectThreshold", 3600000L);

        Intent intent = new Intent(context, ConnectionBroadcastReceiver.class);
        intent.putExtra("FROM_EXTRA", "FromAlarmManager");

        // A fixed request code and an equal intent map to the same PendingIntent, so calling this
        // again replaces the earlier alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 14, intent, 0);
        // After the first trigger the alarm repeats about every 3,600,000 ms, regardless of the
        // threshold preference.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mqttWakeupTime, 3600000L, pIntent);
    }
}
