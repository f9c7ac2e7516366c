/*
 * Reacts to boot and other wake-up broadcasts. It tracks the event, and when reconnect is allowed
 * or the device just booted, it starts the chat connection service and refreshes the push token.
 * It also stops the app variant's service when there is one, and re-registers active geofences
 * after boot.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.bill.GeofenceManager;
import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.Logger;

public class ToConnectReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        notifier.trackAutostartScreen();
        String reason = "ToConnectReceiver";

        String action = intent.getAction();
        if(action != null) {
            // The reason becomes, for example,
            // "ToConnectReceiver_android.intent.action.BOOT_COMPLETED" and is passed to the
            // service and the token tracker.
            reason += "_" + action;
        }

        boolean reconnectEnabled = settings.getBoolean("unlockReconnectAllowed", false);
        // A boot always reconnects; any other action reconnects only when unlockReconnectAllowed
        // is true, and it defaults to false.
        if(reconnectEnabled || Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
            ChatConnectionService.start(context, reason);
            new GcmTracker(context).trackGcmToken(reason);
        }
        Logger.logDebug("ToConnectReceiver", "GCM Boot Complete Received Reason = " + reason);
        Intent notificationIntent = appVariant.getServiceIntent(context);
        if(notificationIntent != null) {
            context.stopService(notificationIntent);
        }
        if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
            // Geofence re-registration is subscribed on the io scheduler, so this call does not
            // wait for it.
            GeofenceManager.getInstance(context).reregisterActiveGeofences().subscribeOn(Schedulers.io()).subscribe();
        }
    }
}
