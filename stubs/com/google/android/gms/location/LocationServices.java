// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the 17.0.0 AARs need AndroidX and
// cannot join this support-library app. The fused provider and the settings check hand on to Android's
// LocationManager (which Robolectric lets a test set): high accuracy uses GPS (else network), balanced and low power
// the network provider (else passive), no power only the passive provider.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final Api<Api.NoOptions> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new Fused();
    public static final SettingsApi SettingsApi = new Settings2();

    private LocationServices() {
    }

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The provider a request of this priority is served from, or null when none of its providers is on. */
    static String providerFor(LocationManager manager, int priority) {
        String[] order;
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            order = new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
            order = new String[] {LocationManager.PASSIVE_PROVIDER};
        } else {
            order = new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
        for (String provider : order) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider) || manager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    private static final class Fused implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location best = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                                                         final LocationListener listener) {
            removeLocationUpdates(client, listener).await();
            final LocationManager manager = manager(client);
            String provider = providerFor(manager, request.getPriority());
            if (provider == null) {
                return new PendingResult<>(new Status(CommonStatusCodes.ERROR, "location is off", null));
            }
            android.location.LocationListener bridge = new android.location.LocationListener() {
                int delivered;

                @Override
                public void onLocationChanged(Location location) {
                    delivered++;
                    if (delivered >= request.getNumUpdates()) {
                        removeLocationUpdates(client, listener).await();
                    }
                    listener.onLocationChanged(location);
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
            listeners.put(listener, bridge);
            manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, bridge, Looper.getMainLooper());
            if (request.getExpirationDuration() != Long.MAX_VALUE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeLocationUpdates(client, listener).await();
                    }
                }, request.getExpirationDuration());
            }
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener bridge = listeners.remove(listener);
            if (bridge != null) {
                manager(client).removeUpdates(bridge);
            }
            return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
        }
    }

    private static final class Settings2 implements SettingsApi {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = manager(client);
            boolean satisfied = true;
            for (LocationRequest locationRequest : request.getLocationRequests()) {
                String provider = providerFor(manager, locationRequest.getPriority());
                boolean needsOnProvider = locationRequest.getPriority() != LocationRequest.PRIORITY_NO_POWER;
                if (provider == null || (needsOnProvider && LocationManager.PASSIVE_PROVIDER.equals(provider))) {
                    satisfied = false;
                }
            }
            if (satisfied) {
                return new PendingResult<>(new LocationSettingsResult(new Status(CommonStatusCodes.SUCCESS)));
            }
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(client.getContext(), 0, settings, PendingIntent.FLAG_IMMUTABLE);
            return new PendingResult<>(new LocationSettingsResult(
                    new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location settings off", resolution)));
        }
    }
}
