// Part of the stand-in for Google Play services' Awareness API (com.google.android.gms.awareness): the 17.0.0 AARs
// need AndroidX and cannot join this support-library app. The stand-in FenceApi (Awareness.FenceApi) keeps the
// registered fences in this process, follows the device's location through Android's LocationManager (passive provider, so it turns nothing on), and sends a
// fence's PendingIntent, with its FenceState, each time the fence's state changes.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.awareness.FenceApi;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FenceRegistry implements FenceApi {
    private static final int ACL_ACCESS_DENIED = 7503;

    private final Map<String, Object[]> fences = new LinkedHashMap<>(); // key -> {fence, pendingIntent, state}
    private Context context;
    private LocationManager manager;
    private Location lastLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            evaluateAll();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public synchronized PendingResult<Status> updateFences(GoogleApiClient client, FenceUpdateRequest request) {
        context = client.getContext();
        for (String key : request.removals) {
            fences.remove(key);
        }
        for (Object[] addition : request.additions) {
            fences.put((String) addition[0], new Object[] {addition[1], addition[2], FenceState.UNKNOWN});
        }
        try {
            if (fences.isEmpty() && manager != null) {
                manager.removeUpdates(listener);
                manager = null;
            } else if (!fences.isEmpty() && manager == null) {
                manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                lastLocation = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            for (Object[] addition : request.additions) {
                fences.remove((String) addition[0]);
            }
            manager = null;
            return new PendingResult<>(new Status(ACL_ACCESS_DENIED, "location permission missing", null));
        }
        evaluateAll();
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    private synchronized void evaluateAll() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object[]> entry : fences.entrySet()) {
            Object[] value = entry.getValue();
            int previous = (Integer) value[2];
            int current = ((AwarenessFence) value[0]).evaluate(lastLocation, now) ? FenceState.TRUE : FenceState.FALSE;
            if (current != previous) {
                value[2] = current;
                try {
                    ((PendingIntent) value[1]).send(context, 0, FenceState.toIntent(entry.getKey(), current, previous, now));
                } catch (PendingIntent.CanceledException e) {
                    // the app took its intent back; nothing to tell
                }
            }
        }
    }
}
