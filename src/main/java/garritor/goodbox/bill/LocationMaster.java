/*
 * Gets device locations from the fused location provider, saves the latest one and passes it to
 * the rest of the app. Passive updates, a one-shot low-power request and a one-shot high-accuracy
 * request all feed handleLocation. handleLocation checks geofence distance, stores the fix as JSON
 * under "locationKey", posts a LocationEvent and may reverse-geocode it. updateLocationIfNeeded
 * decides whether to ask again, using lastRequestTime and the GPS state cached in gpsEnabled at
 * the last request. Requests that time out fall back to emitting a single null location, which
 * every subscriber here skips. One instance per application comes from getInstance.
 */
package garritor.goodbox.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.model.LatLng;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.LocationEvent;
import garritor.goodbox.geofences.GeoFenceEntity;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.model.Geofence;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.Logger;

/**
 * context, appSession, bus, analytics and appVariant are not declared here; they are inherited
 * through RepositoryHolder.
 */
public class LocationMaster extends RepositoryHolder {
    ReactiveLocationProvider fusedLocationClient;
    /**
     * powerSubscription holds the open-ended passive stream. The low-power and high-accuracy
     * subscriptions are one-shot and are unsubscribed from inside their own callbacks.
     */
    Subscription powerSubscription;
    Subscription lowPowerSubscription;
    Subscription highAccuracySubscription;
    /**
     * lastLocationTime is set after each handled location. lastRequestTime limits
     * updateLocationIfNeeded to one full request per ten minutes.
     */
    private long lastLocationTime;
    private long lastRequestTime;
    /**
     * GPS provider state captured when the last low-power or high-accuracy request was built.
     * updateLocationIfNeeded compares it with the current state to detect GPS being switched on
     * since then.
     */
    boolean gpsEnabled;
    boolean lowPowerRunning = false;
    boolean highAccuracyRunning = false;
    LocationManager locationManager;
    LocationResultHandler locationResultHandler;
    /**
     * Throttle state for reverse geocoding. It changes only after a non-null geocode result.
     */
    long lastGeocodeTime = 0;
    Location lastGeocodedLocation = null;

    private LocationMaster(Context context) {
        super(context);
        // Injection fills locationResultHandler and the superclass members. It must happen before
        // any location is handled, because geocodeLocation calls that handler.
        BaseApplication.from(context).getAppComponent().inject(this);
        fusedLocationClient = new ReactiveLocationProvider(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Synchronized, so concurrent callers share one instance kept on the BaseApplication. The
     * instance is built with the application context rather than the caller's context.
     */
    public static synchronized LocationMaster getInstance(Context context) {
        BaseApplication application = BaseApplication.from(context);
        if (application.locationMaster == null) {
            application.locationMaster = new LocationMaster(context.getApplicationContext());
        }
        return application.locationMaster;
    }

    public void startPassiveLocationUpdates() {
        // Nothing is subscribed, and no receiver is registered, unless isGooglePlayServicesAvailable returns
        // ConnectionResult.SUCCESS.
        if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return;
        }
        // Uses PRIORITY_NO_POWER, and the fastest interval gets 10 * 1000 = 10 000 ms.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_NO_POWER)
                .setFastestInterval(10 * DateUtils.SECOND_IN_MILLIS);
        // Stays subscribed for as long as the stream runs, sending each non-null fix through
        // handleLocation. An error only gets logged, and per Rx rules it ends this stream.
        powerSubscription = fusedLocationClient
                .getUpdatedLocation(request)
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        if (location != null) {
                            handleLocation(location);
                            Logger.logDebug(this, "got no power location");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug(this, "Exception");
                    }
                });
        // Each call of startPassiveLocationUpdates registers one more receiver for provider
        // changes.
        registerProviderReceiver();
    }

    private void updateLastLocationTime() {
        lastLocationTime = System.currentTimeMillis();
    }

    /**
     * Order matters. The geofence check reads the previous geofence fix before anything is stored.
     * Then the fix is saved so getSavedLocation returns it, listeners are notified, and geocoding
     * is tried. If locationToJson throws, for example on a NaN value that org.json rejects, the
     * event, geocoding and time update are skipped. A null input does nothing.
     */
    public void handleLocation(Location location) {
        if (location != null) {
            try {
                checkGeofenceDistance(location);
                appSession.putString("locationKey", locationToJson(location).toString());
                bus.post(new LocationEvent(location));
                geocodeLocation(location, false);
                Logger.logDebug(this, "Search got location: " + getSavedLocationJson().toString());
                updateLastLocationTime();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early without Play Services or before the EULA is agreed. Example: with
     * lastRequestTime 0 the first call always requests. A call 5 minutes (300 000 ms, not over 600
     * 000) after a request proceeds only if GPS is on now, was off at that request, and the saved
     * fix is missing or 100 m or worse. In that case only a high-accuracy request is made.
     */
    public void updateLocationIfNeeded() {
        if (com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS || !appSession.isEulaAgreed()) {
            return;
        }
        long now = System.currentTimeMillis();
        boolean timeUp = (now - lastRequestTime) > 10 * DateUtils.MINUTE_IN_MILLIS;
        if (timeUp) {
            lastRequestTime = now;
            startLocationUpdates();
        } else {
            // Holds whether GPS is enabled right now. Combined with the cached gpsEnabled being
            // false, it means GPS was turned on after the last request.
            boolean gpsStatusChanged = isGpsEnabled();
            boolean isAccurate = isAccurate(getSavedLocation());
            if (gpsStatusChanged && !gpsEnabled && !isAccurate) {
                lastRequestTime = now;
                requestHighAccuracyLocation();
            }
        }
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void startLocationUpdates() {
        // Stamps lastRequestTime itself, so a direct call also restarts the ten-minute window of
        // updateLocationIfNeeded. Both requests then run side by side, and each may deliver a fix
        // to handleLocation.
        lastRequestTime = System.currentTimeMillis();

        requestLowPowerLocation();
        requestHighAccuracyLocation();
    }

    private void requestLowPowerLocation() {
        // Stays true until the callback below runs, either with a real fix or with the null
        // fallback.
        lowPowerRunning = true;
        gpsEnabled = isGpsEnabled();

        // numUpdates gets 1 and the expiration duration gets 30 * 1000 = 30 000 ms.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setNumUpdates(1)
                .setExpirationDuration(30 * DateUtils.SECOND_IN_MILLIS);

        // If no fix arrives within 30 000 ms, timeout switches to nullLocationObservable. The
        // callback then still runs, with null, and releases the subscription.
        lowPowerSubscription = fusedLocationClient
                .getUpdatedLocation(request)
                .timeout(30 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS, nullLocationObservable())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        if (location != null) {
                            handleLocation(location);
                            Logger.logDebug(this, "got low power location");
                        }
                        // Unsubscribes after the first emission, real or null, so each call takes
                        // at most one fix.
                        lowPowerSubscription.unsubscribe();
                        lowPowerRunning = false;
                        Logger.logDebug(this, "low power done");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug(this, "Exception");
                    }
                });
    }

    /**
     * Sends a settings check for a single low-power request to Play Services; the outcome goes to
     * callback. The returned observable requests nothing until the caller subscribes, and it emits
     * null if no fix comes within 30 000 ms.
     */
    public Observable<Location> requestLocationSettings(GoogleApiClient apiClient, ResultCallback<LocationSettingsResult> callback) {
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setNumUpdates(1)
                .setExpirationDuration(30 * DateUtils.SECOND_IN_MILLIS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
                .setResultCallback(callback);

        return fusedLocationClient
                .getUpdatedLocation(request)
                .timeout(30 * DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS, nullLocationObservable());
    }

    public Observable<Location> requestLocationWithInterval(long timeOut, int numUpdates) {
        // requestHighAccuracyLocation clears highAccuracyRunning in its callback; for other
        // callers that is left to the caller's subscriber.
        highAccuracyRunning = true;
        gpsEnabled = isGpsEnabled();

        // Here timeOut sets both the request's expiration and the Rx timeout. Rx timeout measures
        // the gap before each emission, so the null fallback appears only when no fix arrives
        // within timeOut of subscribing or of the previous fix.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(numUpdates)
                .setExpirationDuration(timeOut);

        // With GPS on, updates are asked for every 8000 ms and accepted no faster than every 5000
        // ms. With GPS off, the request keeps the provider's default intervals.
        if (isGpsEnabled()) {
            request.setInterval(8000L).setFastestInterval(5000L);
        }

        return fusedLocationClient
                .getUpdatedLocation(request)
                .timeout(timeOut, TimeUnit.MILLISECONDS, nullLocationObservable());
    }

    public Observable<Location> requestLocationOnce(long timeOut, int numUpdates) {
        highAccuracyRunning = true;
        gpsEnabled = isGpsEnabled();

        // Unlike requestLocationWithInterval, the expiration duration is fixed at 60 000 ms here. timeOut governs only
        // the Rx timeout.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(numUpdates)
                .setExpirationDuration(60 * DateUtils.SECOND_IN_MILLIS);
        return fusedLocationClient
                .getUpdatedLocation(request)
                .timeout(timeOut, TimeUnit.MILLISECONDS, nullLocationObservable());
    }

    private void requestHighAccuracyLocation() {

        // One update with a 60 000 ms timeout. The callback unsubscribes after the first emission
        // and clears highAccuracyRunning, whether or not a fix came.
        highAccuracySubscription = requestLocationOnce(60 * DateUtils.SECOND_IN_MILLIS, 1)
                .subscribe(new Action1<Location>() {
                               @Override
                               public void call(Location location) {
                                   if (location != null) {
                                       handleLocation(location);
                                       Logger.logDebug(this, "got high accuracy location");
                                   }
                                   highAccuracySubscription.unsubscribe();
                                   highAccuracyRunning = false;
                                   Logger.logDebug(this, "high accuracy done");
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logDebug(this, "Exception");
                            }
                        });
    }

    // Timeout fallback: emits a single null location and completes.
    private Observable<? extends Location> nullLocationObservable() {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    private boolean isAccurate(Location location) {
        // The test is strictly below 100 m. A fix reported at exactly 100 m, or no fix at all,
        // counts as inaccurate.
        return location != null && location.getAccuracy() < 100f;
    }

    public Location getSavedLocation() {
        // Reads back the JSON written by handleLocation. Returns null when nothing was stored, or
        // when the stored text lacks latitude or fails to parse.
        String jsonLoc = appSession.getString("locationKey", null);
        return jsonLoc != null ? jsonToLocation(jsonLoc) : null;
    }

    public JSONObject getSavedLocationJson() {
        JSONObject location = null;
        try {
            // With no saved location this gives an empty JSONObject, because locationToJson writes
            // no keys for null. The method returns null only if serialisation throws.
            location = locationToJson(getSavedLocation());
        } catch (JSONException e) {
            CrashlyticsManager.logException(e);
        }
        return location;
    }

    private void registerProviderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks the current state on every providers change. Any change while GPS is on
                // posts the event; turning GPS off posts nothing.
                if (isGpsEnabled()) {
                    bus.post(new GpsProviderEnabledEvent());
                }
            }
        };

        context.registerReceiver(receiver, filter);
    }

    /**
     * Writes the eight keys that jsonToLocation reads back; float fields are widened to double. A
     * null location yields an empty object rather than an exception.
     */
    public static JSONObject locationToJson(Location location) throws JSONException {
        JSONObject object = new JSONObject();
        if (location != null) {
            object.put("latitude", location.getLatitude());
            object.put("longitude", location.getLongitude());
            object.put("accuracy", location.getAccuracy());
            object.put("altitude", location.getAltitude());
            object.put("bearing", location.getBearing());
            object.put("time", location.getTime());
            object.put("speed", location.getSpeed());
            object.put("provider", location.getProvider());

        }
        return object;
    }

    private Location jsonToLocation(String locString) {
        try {
            // The provider set here is replaced from the JSON below. The object is returned only
            // when the latitude key exists.
            Location location = new Location("");
            JSONObject object = new JSONObject(locString);
            if (object.has("latitude")) {
                // Every key is read with a throwing getter. A JSON object holding latitude but
                // missing, for example, speed throws, and the method returns null.
                double lat = object.getDouble("latitude");
                double longitude = object.getDouble("longitude");
                // Narrows the stored double back to the float that Location expects.
                float accuracy = BigDecimal.valueOf(object.getDouble("accuracy")).floatValue();
                double altitude = object.getDouble("altitude");
                float bearing = BigDecimal.valueOf(object.getDouble("bearing")).floatValue();
                long time = object.getLong("time");
                float speed = BigDecimal.valueOf(object.getDouble("speed")).floatValue();
                String provider = object.getString("provider");

                location.setLatitude(lat);
                location.setLongitude(longitude);
                location.setAccuracy(accuracy);
                location.setAltitude(altitude);
                location.setBearing(bearing);
                location.setTime(time);
                location.setSpeed(speed);
                location.setProvider(provider);
                return location;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Geocodes only when more than 30 000 ms have passed since the last successful geocode and the
     * fix is over 500 m from the last geocoded one. Example: a fix 40 s after the last success and
     * 300 m away is skipped; one 600 m away is geocoded.
     */
    private void geocodeLocation(final Location location, final boolean isRetry) {
        final long now = System.currentTimeMillis();
        // True once more than 30 s have passed since the last success. With lastGeocodeTime 0, the
        // first call always passes.
        final boolean recentlyFetched = (now - lastGeocodeTime) > 30 * DateUtils.SECOND_IN_MILLIS;
        final boolean isNearbyFetched = lastGeocodedLocation != null && location != null &&
                location.distanceTo(lastGeocodedLocation) <= 500.0f;

        if (location != null && recentlyFetched && !isNearbyFetched) {
            GeocodingUtils.reverseGeocodeLocation(new LatLng(location.getLatitude(), location.getLongitude()), analytics)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<LocationResult>() {
                        @Override
                        public void call(LocationResult locationResult) {
                            // Throttle state is updated only here, so null results and errors
                            // never hold back the next attempt.
                            if (locationResult != null) {
                                CleverTapUtils.pushLocation(context, location);
                                locationResultHandler.handleResult(locationResult);
                                lastGeocodeTime = System.currentTimeMillis();
                                lastGeocodedLocation = location;
                            } else {
                                // A null result is retried once, 4000 ms later on the main looper.
                                // The retry passes isRetry true, so a second null stops there, and
                                // it re-checks the time and distance rules. Errors are only
                                // logged, with no retry.
                                if (!isRetry) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            geocodeLocation(location, true);
                                        }
                                    }, 4 * DateUtils.SECOND_IN_MILLIS);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.logDebug(this, "Exception");
                        }
                    });
        }
    }

    private void checkGeofenceDistance(Location location) {
        Location prevLocation = null;

        // Only the consumer role outside supplier mode tracks geofences.
        if (!AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole) || appVariant.isSupplierMode()) {
            return;
        }

        String prevLocationStr = appSession.getString("geofenceLastLocation", null);
        if (prevLocationStr != null) {
            // The previous geofence fix is loaded first, because the stored value is overwritten
            // at the end of this method.
            prevLocation = jsonToLocation(prevLocationStr);
        }

        // Also skips when there is no session, the EULA is not agreed, the peepliEnabledNew flag
        // is off, or either coordinate is exactly 0.
        if (location == null || !appSession.hasSession() || !appSession.isEulaAgreed() || !appSession.getBoolean("peepliEnabledNew", false)
                || location.getLatitude()==0 || location.getLongitude()==0) {
            return;
        }

        if (prevLocation == null) {
            Logger.logDebug("location-distance", "trigger-1");
            fetchGeofences(location);
        } else {
            // distanceTo returns metres, and the threshold defaults to 3000. Example: 3500 m from
            // the stored fix triggers a fetch; 2000 m does not.
            float distance = location.distanceTo(prevLocation);
            Logger.logDebug("location-distance", "" + distance);
            if (distance > appSession.getInt("distanceThreshold", 3000)) {
                Logger.logDebug("LocationMaster", "location within distance threshold : geofences");
                fetchGeofences(location);
            }
        }

        // The current fix is stored whenever the guards pass, whether or not a fetch happened. The
        // next distance is therefore measured from the last handled fix, not from the last fetch
        // point.
        try {
            appSession.putString("geofenceLastLocation", locationToJson(location).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fetchGeofences(Location location) {
        // Repeats the role guard, so direct calls are also limited to the consumer role outside
        // supplier mode.
        if (!AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole) || appVariant.isSupplierMode()) {
            return;
        }

        GoodBoxApi.fetchGeofences(location)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<GeoFenceEntity>() {
                    @Override
                    public void call(GeoFenceEntity geoFenceEntity) {
                        Logger.logDebug("LocationMaster", "geofences received");
                        // A null entity or null fence list registers nothing. Otherwise the list
                        // is copied into an array of the same size and handed to GeofenceManager.
                        if (geoFenceEntity != null && geoFenceEntity.getFences() != null) {
                            Logger.logDebug("LocationMaster", "geofences : init GAPI");
                            Geofence[] fences = geoFenceEntity.getFences().toArray(new Geofence[geoFenceEntity.getFences().size()]);
                            GeofenceManager.getInstance(context).addGeofences(fences)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            Logger.logDebug("LocationMaster", "geofences inserted");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logger.logDebug("LocationMaster", "Exception " + throwable.getMessage());
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug(this, "Exception " + throwable.getMessage());
                    }
                });
    }
}
