package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.awareness.fence.FenceState;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.geofences.GeofenceManager;
import garritor.goodbox.utility.Logger;

/**
 * Handles Awareness fence broadcasts for consumer builds without supplier mode. When a fence is
 * entered and the peepliEnabledNew preference is on, it fetches a notification for that fence,
 * rate-limited by a process-wide timestamp and a configurable threshold.
 */
public class GeofenceBroadCastReceiver extends BaseBroadCastReceiver {

    public final static String TAG = GeofenceBroadCastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        String action = intent.getAction();


        Logger.logDebug(GeofenceBroadCastReceiver.class.getSimpleName(),intent.getAction());

        // Only a consumer default role with supplier mode off does anything. For all other
        // variants the broadcast is logged and dropped.
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) && !appVariant.isSupplierEnabled()) {
            if (action.equals("FENCE_RECEIVE_PROD")) {
                // The PROD action is handled only on staging or debug builds. The DEBUG action is
                // accepted but has no effect.
                if (AppConfig2.isStagingBuild() || AppConfig2.isDebugBuild()) {

                    handleFenceState(context, intent);
                }
            } else if (action.equals("FENCE_RECEIVE_DEBUG")) {

            }
        }
    }

    public void handleFenceState(Context context, Intent intent) {

        FenceState fenceState = FenceState.extract(intent);

        // Minimum gap between fetches, read from preferences with a default of 900,000 ms.
        long fenceTripThresHold = settings.getLongOr("fenceTripThresHold", 900000L);

        String message;

        switch (fenceState.getCurrentState()) {
            case FenceState.UNKNOWN:
                message = "Geofence unknown " + fenceState.getFenceKey();
                Logger.logDebug(GeofenceBroadCastReceiver.class.getName(), message);
                break;
            case FenceState.TRUE:

                notifier.sendHit(new AnalyticsHit.AnalyticsHitBuilder("Location Marketing", "Fence Hit", "Fence Hit")
                        .withReferrer(fenceState.getFenceKey())
                        .build());
                boolean isDa = settings.getBoolean("peepliEnabledNew", false);
                if (isDa) {
                    Logger.logDebug(TAG, "" + (System.currentTimeMillis() - BaseApplication.lastSyncTime));
                    // BaseApplication.lastSyncTime is static, so the limit applies across every
                    // fence and receiver in the process. With the default threshold, a hit 10
                    // minutes after the last fetch is skipped, and one 16 minutes after it fetches
                    // and resets the timestamp.
                    if (System.currentTimeMillis() - BaseApplication.lastSyncTime > fenceTripThresHold) {
                        Logger.logDebug(TAG, "trigger");
                        GeofenceManager.fetchNotification(fenceState.getFenceKey(), context, settings);
                        BaseApplication.lastSyncTime = System.currentTimeMillis();

                    }
                }
                message = "Geofence entered " + fenceState.getFenceKey();
                Logger.logDebug(GeofenceBroadCastReceiver.class.getName(), message);
                break;
            case FenceState.FALSE:
                message = "Geofence exited " + fenceState.getFenceKey();
                Logger.logDebug(GeofenceBroadCastReceiver.class.getName(), message);
                break;
        }
    }
}
