package garritor.goodbox.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import garritor.goodbox.utility.Logger;

/**
 * Sends the MQTT keep-alive pings from AlarmManager alarms, so they go out while the device sleeps:
 * each alarm wakes the device, sends a ping and holds a wake lock until the broker answers.
 */
public class PingSender implements MqttPingSender {

    private static final String TAG = "PingSender";
    private static final String ACTION_PING = "garritor.chatclient.service.action.ping";

    private final Service service;
    private ClientComms comms;
    private BroadcastReceiver alarmReceiver;
    private PendingIntent pendingIntent;
    private volatile boolean started = false;

    public PingSender(Service service) {
        this.service = service;
    }

    @Override
    public void init(ClientComms comms) {
        this.comms = comms;
        this.alarmReceiver = new AlarmReceiver();
    }

    @Override
    public void start() {
        String action = ACTION_PING + "." + comms.getClient().getClientId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            service.registerReceiver(alarmReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(alarmReceiver, new IntentFilter(action));
        }
        Intent intent = new Intent(action);
        intent.setPackage(service.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        schedule(comms.getKeepAlive());
        started = true;
    }

    @Override
    public void stop() {
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (started) {
            started = false;
            try {
                service.unregisterReceiver(alarmReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
        }
    }

    /**
     * Sends one ping; the wake lock is held until the broker has answered or the ping failed.
     */
    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire(60000L);
            MqttToken token = comms.checkForActivity(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logger.logDebug(TAG, "ping answered");
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.logDebug(TAG, "ping failed: " + exception);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            });
            if (token == null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
