/*
 * Schedules and receives alarm broadcasts for delayed notifications. scheduleAlarm sets a wake-up
 * alarm that carries an entity id. When the alarm fires, onReceive takes a partial wake lock and
 * hands that id to DelayedNotificationMaster for processing.
 */
package garritor.goodbox.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import garritor.goodbox.bill.DelayedNotificationMaster;

public class ScheduledNotificationReceiver extends BaseBroadCastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        int requestCode = intent.getIntExtra("requestCode", 11);
        long id = intent.getLongExtra("id", 0);
        // getLongExtra defaults to 0, so an id of 0 means none was sent and the broadcast is
        // ignored.
        if (id != 0) {
            holdWakeLock(context);
            DelayedNotificationMaster.getInstance(context).processNotification(id);
        }
    }

    public static void scheduleAlarm(Context context, long entityId, long scheduleEvent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alertIntent = new Intent(context, ScheduledNotificationReceiver.class);
        alertIntent.putExtra("id", entityId);
        // The entity id, narrowed to int, is used as the request code, so alarms for different ids
        // get separate PendingIntents; FLAG_ONE_SHOT lets each PendingIntent be used once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) entityId, alertIntent, PendingIntent.FLAG_ONE_SHOT);
        // From KitKat on, set() may be deferred by the system, so setExact is used to keep the
        // requested time; scheduleEvent is wall-clock milliseconds, as RTC_WAKEUP expects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, scheduleEvent, pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, scheduleEvent, pendingIntent);
    }

    // Keeps the CPU awake for five seconds while the notification is processed
    private void holdWakeLock(Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "scheduled_notificatiopn");
        wakeLock.acquire();

        // The release is posted to the main looper for five seconds later, after onReceive has
        // returned, and the lock is released only if it is still held.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock.isHeld()) {
                    try {
                        wakeLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 5000);
    }
}
