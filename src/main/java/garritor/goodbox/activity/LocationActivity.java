/*
 * Shows another party's live location on a Google map, alongside this device's own position.
 * Tracked positions arrive as JSON payloads on an MQTT topic read from the launching intent;
 * onMessageReceivedEvent turns each payload into a Location, optionally with a marker icon loaded
 * by Picasso, and updateLocation moves a single marker toward it with a timed animation. This
 * device's fixes come from the fused location provider and feed the distance text. onResume starts
 * location updates and the topic subscription, and onPause stops both. A share dialog queues a job
 * that forwards the same intent payload to a phone number.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.goodbox.summerkingapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.MessageReceivedEvent;
import garritor.goodbox.bill.MqttConnection;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.SubscriptionRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.TopicFilter;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.LiveLocationTrackers;

public class LocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * topic starts empty so parseIntent can reject an intent that never sets it; message keeps the
     * raw intent text, which buildShareMessage forwards unchanged.
     */
    String topic = "", title = "", message = "";
    private GoogleMap googleMap;
    private Marker mapMarker;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Both values are compared in scheduleStaleCheck's delayed runnable.
     */
    int statusCode = 0;
    int retryCount = 0;
    Location ownLocation;
    Location trackedLocation;
    /**
     * Time in milliseconds of the newest tracked fix accepted; updateLocation ignores fixes that
     * are not strictly newer, and a posted animation stops once this value changes.
     */
    long lastUpdateTime = 0;
    @InjectView(R.id.gtime) TextView timeUpdate;
    @InjectView(R.id.distace) TextView dist;
    @InjectView(R.id.location_hawkeye) CheckBox followMarker;
    /**
     * Mirrors the hawkeye checkbox: when true the camera follows the tracked marker, otherwise it
     * frames both positions.
     */
    boolean followEnabled = true;
    /**
     * Both handlers use the main looper, so their runnables can touch the map and views.
     */
    Handler timeoutHandler;
    Handler animationHandler;
    /**
     * Non-null while a marker animation may still be posted; the checkbox listener cancels the
     * animation through this reference.
     */
    Runnable moveMarkerRunnable;
    String markerMessage;
    String markerUrl;
    /**
     * Starts true so startLocationUpdates can request updates before any subscription attempt; it
     * becomes false when the MQTT subscribe throws, and startLocationUpdates then stops requesting
     * updates.
     */
    boolean subscribed = true;

    /**
     * Order: bind views, ask for the map, build the API client and location request, then create
     * both handlers before reading the intent. If parseIntent fails, the activity shows a toast
     * and calls finish.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        ButterKnife.inject(this);
        initMap();
        buildApiClient();
        createLocationRequest();
        timeoutHandler = new Handler(Looper.getMainLooper());
        animationHandler = new Handler(Looper.getMainLooper());
        if (!parseIntent(getIntent())) {
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Toggling follow cancels any running animation and snaps the marker to the latest tracked
        // fix. It then either centers on that fix at zoom 14 or, when this device's position is
        // known, fits both points with 150 px padding.
        followMarker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                followEnabled = followMarker.isChecked();
                if (trackedLocation != null) {
                    if (moveMarkerRunnable != null) {
                        animationHandler.removeCallbacks(moveMarkerRunnable);
                        mapMarker.setPosition(new LatLng(trackedLocation.getLatitude(), trackedLocation.getLongitude()));
                    }
                    if (followEnabled) {
                        CameraUpdate c = CameraUpdateFactory.newLatLngZoom(new LatLng(trackedLocation.getLatitude(), trackedLocation.getLongitude()), 14);
                        googleMap.animateCamera(c);
                    } else if (ownLocation != null) {
                        CameraUpdate c = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder()
                                .include(new LatLng(ownLocation.getLatitude(), ownLocation.getLongitude()))
                                .include(new LatLng(trackedLocation.getLatitude(), trackedLocation.getLongitude()))
                                .build(), 150);
                        googleMap.animateCamera(c);
                    }
                }
            }
        });
        LiveLocationTrackers.LiveLocationEvents.logActivityOpened(analyticsTracker, title);
    }

    /**
     * getMapAsync hands the map to onMapReady; until then googleMap stays null and
     * showMarkerFromJson drops payloads.
     */
    private void initMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

    /**
     * Turns on the my-location layer, which startLocationUpdates reads through getMyLocation when
     * the fused provider has no last location.
     */
    @Override public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        } else {
            Toast.makeText(getApplicationContext(), "Google maps not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads EXTRA_TEXT as JSON. topic is required, and a missing one throws and returns false;
     * title and markerUrl are optional and become empty strings when absent. A null intent also
     * returns false, because topic then keeps its initial empty value.
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            try {
                message = intent.getStringExtra(Intent.EXTRA_TEXT);
                JSONObject obj = new JSONObject(message);
                topic = obj.getString("topic");
                title = obj.optString("title");
                markerUrl = obj.optString("markerUrl");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return !topic.isEmpty();
    }

    /**
     * Starts the activity with the JSON message as EXTRA_TEXT only when Play services report
     * SUCCESS. Otherwise it shows the services error dialog, if there is one, which requires
     * context to be an Activity because of the cast.
     */
    public static void start(Context context, String message) {
        int checkPlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (checkPlayServices == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(context, LocationActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(intent);
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(checkPlayServices, (Activity) context, 0);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Tracking restarts on every resume and stops on every pause, so location updates and the
     * topic subscription run only while the activity is in the foreground.
     */
    @Override public void onResume() {
        super.onResume();
        resumeTracking();
        eventBus.post(new ActionBarTextChangeEvent("Live Location", title, true, false, false));
    }


    @Override public void onPause() {
        super.onPause();
        stopTracking();
    }

    /**
     * Location updates start before the topic subscription, so this call sees subscribed as left
     * by the previous attempt, or its initial true.
     */
    private void resumeTracking() {
        startLocationUpdates();
        subscribeToTopic();
    }

    /**
     * First saves the topic in the repository, marked toBeUnSubscribed with visibility none. Only
     * after that save emits, on the main thread so a toast can be shown, does it subscribe the
     * MQTT client at QoS 0. With no connected client, nothing is saved and a toast is shown.
     */
    private void subscribeToTopic() {
        final MqttAsyncClient client = MqttConnection.getInstance(LocationActivity.this).getClient();
        if (client != null && client.isConnected()) {
            SubscriptionRepository.getInstance(LocationActivity.this)
                    .saveSubscription(new TopicFilter(topic, ChatConstants.SubscriptionStatus.toBeUnSubscribed,
                            ChatConstants.ChatVisibility.none))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override public void call(Long aLong) {
                            try {
                                client.subscribe(topic, 0);
                                subscribed = true;
                            } catch (MqttException e) {
                                subscribed = false;
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Failed to connect to server", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(LocationActivity.this, "Failed to connect to server", Toast.LENGTH_SHORT).show();
        }
    }

    // Connects the API client, or starts location updates once it is connected.
    protected void startLocationUpdates() {
        // The first call only connects; onConnected then calls this method again, which takes the
        // second branch.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        } else if (apiClient.isConnected() && subscribed) {
            // Updates go to this activity through asLocationListener, the same object that
            // stopLocationUpdates removes.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, asLocationListener());
            ownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // ownLocation can still be null here when the map is not ready; distance text then
            // waits for onLocationChanged.
            if (ownLocation == null && googleMap != null) {
                ownLocation = googleMap.getMyLocation();
            }
        }
    }

    private void stopTracking() {
        stopLocationUpdates();
        unsubscribeFromTopic();
    }

    /**
     * Unsubscribes from the topic and, only after the broker confirms, clears the stored
     * subscription in notifyUnsubscribed. A failure callback or an exception leaves the stored
     * record unchanged.
     */
    private void unsubscribeFromTopic() {
        MqttAsyncClient client = MqttConnection.getInstance(LocationActivity.this).getClient();
        if (client != null && client.isConnected()) {
            try {
                client.unsubscribe(topic, getApplicationContext(), new IMqttActionListener() {
                    @Override public void onSuccess(IMqttToken iMqttToken) {
                        notifyUnsubscribed();
                    }
                    @Override public void onFailure(IMqttToken iMqttToken, Throwable throwable) { }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a filter holding only the topic name and the toBeUnSubscribed status, then subscribes
     * to the repository's unsubscribe stream without handling its result.
     */
    private void notifyUnsubscribed() {
        TopicFilter filter = new TopicFilter();
        filter.setSubscriptionStatus(ChatConstants.SubscriptionStatus.toBeUnSubscribed);
        filter.setTopicName(topic);
        SubscriptionRepository.getInstance(LocationActivity.this).unsubscribe(filter).subscribe();
    }

    /**
     * Moves the marker in a straight line from its current position to trackedLocation, posting
     * again every 100 ms. duration is at least 20 s. When called from updateLocation,
     * lastUpdateTime already equals the fix time, so the difference is 0 and duration is 20000 ms,
     * about 200 steps. lastUpdate captures lastUpdateTime, so once a newer fix arrives an older
     * runnable stops without posting again, and the new animation starts from wherever the marker
     * is.
     */
    public void animateMarker() {
        if (trackedLocation != null) {
            final LatLng target = new LatLng(trackedLocation.getLatitude(), trackedLocation.getLongitude());
            final long duration = Math.max(20000, Math.abs(trackedLocation.getTime() - lastUpdateTime));
            final long startTime = SystemClock.uptimeMillis();
            final LatLng start = mapMarker.getPosition();
            final long lastUpdate = lastUpdateTime;
            final Interpolator interpolator = new LinearInterpolator();
            moveMarkerRunnable = new Runnable() {
                @Override public void run() {
                    if (lastUpdate == lastUpdateTime) {
                        long elapsed = SystemClock.uptimeMillis() - startTime;
                        // Example: 10000 ms into a 20000 ms run gives t = 0.5, which puts the
                        // marker halfway between start and target; t is capped at 1, so the last
                        // step lands exactly on the target.
                        float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                        double lng = t * target.longitude + (1 - t) * start.longitude;
                        double lat = t * target.latitude + (1 - t) * start.latitude;
                        mapMarker.setPosition(new LatLng(lat, lng));
                        if (followEnabled) {
                            CameraUpdate c = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
                            googleMap.animateCamera(c);
                        }
                        if (t < 1.0) {
                            // Post again 100ms later.
                            animationHandler.postDelayed(this, 100);
                        } else {
                            animationHandler.removeCallbacks(this);
                            moveMarkerRunnable = null;
                        }
                    }
                }
            };
            animationHandler.post(moveMarkerRunnable);
        }
    }

    /**
     * Requires googleMap to be set. The first fix creates the marker, jumps the camera to it at
     * zoom 14 and schedules the stale check. Later fixes replace trackedLocation only when
     * strictly newer than lastUpdateTime, then animate toward it. Older or equal fixes leave the
     * marker alone, yet the camera still pans to them while following.
     */
    public void updateLocation(Location location, BitmapDescriptor icon) {
        if (mapMarker == null) {
            mapMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(location.getProvider())
                    .visible(true)
                    .icon(icon));
            CameraUpdate c = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14);
            googleMap.moveCamera(c);
            mapMarker.showInfoWindow();
            trackedLocation = location;
            lastUpdateTime = location.getTime();
            updateTimeAndDistance();
            scheduleStaleCheck();
        } else {
            if (lastUpdateTime < location.getTime()) {
                trackedLocation = location;
                lastUpdateTime = location.getTime();
                animateMarker();
            }
            if (followEnabled) {
                CameraUpdate c = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                googleMap.animateCamera(c);
            }
        }
        updateTimeAndDistance();
    }

    /**
     * Shows the tracked fix time as month, day and a 12-hour clock with AM/PM. Once this device's
     * own position is known, it also shows the distance between the two positions.
     */
    public void updateTimeAndDistance() {
        if (trackedLocation != null) {
            Date d = new Date(trackedLocation.getTime());
            if (timeUpdate != null) {
                timeUpdate.setText("Last Updated: " + new SimpleDateFormat("MMM dd, hh:mm:ss a").format(d));
                if (ownLocation != null) {
                    // distanceTo returns metres. For example, 3456 m becomes 3.456 and shows
                    // 'About 3.5 km away.', and 123456 m becomes 123.456 and shows 'About 123 km
                    // away.'. A distance of 5000 km or more leaves disp empty, which clears the
                    // text.
                    double distance = ownLocation.distanceTo(trackedLocation) / 1000.0;
                    String disp = "";
                    if (distance < 10) {
                        disp = String.format("About %.1f km away.", distance);
                    } else if (distance < 5000) {
                        disp = String.format("About %.0f km away.", distance);
                    }
                    dist.setText(disp);
                }
            }
        }
    }

    /**
     * After 120000 ms (two minutes) it shows a toast if statusCode is not
     * LocationProvider.AVAILABLE and retryCount is at least 2. Each call posts its own one-shot
     * check.
     */
    public void scheduleStaleCheck() {
        long delayMillis = 2 * 60 * 1000;
        timeoutHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (statusCode != LocationProvider.AVAILABLE && retryCount >= 2) {
                    Toast.makeText(getApplicationContext(), "Live location updateObservable seems to have stopped or not started yet", Toast.LENGTH_SHORT).show();
                }
            }
        }, delayMillis);
    }

    /**
     * Only payloads on this activity's topic are used. The payload is kept in markerMessage so the
     * Picasso callback can read it. With a non-blank markerUrl the icon is loaded first; otherwise
     * the default marker drawable is used at once.
     */
    @Subscribe
    public void onMessageReceivedEvent(MessageReceivedEvent event) {
        if (event.item.getTopic().equals(topic)) {
            markerMessage = event.item.getPayload();
            if (markerUrl != null && !markerUrl.trim().isEmpty()) {
                Picasso.with(getApplicationContext()).load(markerUrl).into(markerTarget);
            } else {
                showMarkerFromJson(markerMessage, BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
            }
        }
    }

    /**
     * Both load outcomes draw the marker: the loaded bitmap on success, the default drawable on
     * failure. The callbacks read markerMessage when they run, so a newer payload received during
     * the load is the one shown.
     */
    private Target markerTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            showMarkerFromJson(markerMessage, BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        @Override public void onBitmapFailed(Drawable errorDrawable) {
            showMarkerFromJson(markerMessage, BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        }

        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Asks for a number that the filters limit to digits and 10 characters. Share queues the job
     * only when exactly 10 digits were entered; otherwise it shows a toast.
     */
    @OnClick(R.id.location_share_button)
    public void onLocationShareClicked(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Share LiveLocation");
        alert.setMessage("Enter 10-digit mobile no to share with:");

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(this);
        input.setText("");
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), DigitsKeyListener.getInstance()});
        input.setKeyListener(DigitsKeyListener.getInstance());
        mainLayout.addView(input);

        TextView subLabel = new TextView(this);
        subLabel.setPadding(10, 0, 10, 0);
        subLabel.setText("(This number should have Lumora app installed)");
        subLabel.setTypeface(null, Typeface.ITALIC);
        mainLayout.addView(subLabel);

        alert.setCancelable(false);
        alert.setView(mainLayout);

        alert.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                if (!TextUtils.isEmpty(value) && value.length() == 10) {
                    // Queueing runs on scheduler, and the returned stream is subscribed without
                    // handling its result.
                    PendingMessageSender.getInstance(LocationActivity.this).queueMessageAsync(buildShareMessage(value))
                            .subscribeOn(scheduler).subscribe();
                    Toast.makeText(LocationActivity.this, "Message queued for sharing with " + value, Toast.LENGTH_LONG).show();
                    LiveLocationTrackers.LiveLocationEvents.logMsgShared(analyticsTracker, title);
                    dialog.dismiss();
                } else {
                    Toast.makeText(LocationActivity.this, "10-digit mobile number only!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * The payload holds type, the original intent message as a string, and the target number. If
     * building the JSON throws, the job goes out with an empty payload. The endpoint embeds the
     * current session id, and the job is created at level one in the inQueue state.
     */
    private OutgoingJob buildShareMessage(String mobileNo) {
        JSONObject obj = new JSONObject();
        String outgoingPayload = "";
        try {
            obj.put("type", ChatConstants.ChatKind.location.toString());
            obj.put("message", message);
            obj.put("to", mobileNo);
            outgoingPayload = obj.toString();
        } catch (Exception e) {
        }
        OutgoingJob job = new OutgoingJob();
        job.setEndpoint("system/" + preferences.getSession().getId() + "/in/sharemessage");
        job.setPayload(outgoingPayload);
        job.setLevel(OutgoingJob.JobLevel.one);
        job.setState(OutgoingJob.JobState.inQueue);
        return job;
    }


    /**
     * latitude, longitude, timestamp and speed are required, and a missing one drops the payload.
     * timestamp is in seconds and is scaled to milliseconds, so 1000 becomes 1000000. A missing
     * source names the provider 'Source', which becomes the marker title. JSON errors are logged,
     * and a payload that arrives before the map is ready is also dropped.
     */
    private void showMarkerFromJson(String message, BitmapDescriptor icon) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject object = new JSONObject(message);
                Location location = new Location(object.optString("source", "Source"));
                location.setLatitude(object.getDouble("latitude"));
                location.setLongitude(object.getDouble("longitude"));
                location.setTime(object.getLong("timestamp") * 1000);
                location.setSpeed(object.getLong("speed"));
                if (googleMap != null) {
                    updateLocation(location, icon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies action bar changes posted on the bus, such as the one onResume sends with the title.
     */
    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {
        applyActionBarConfig(event);
    }

    /**
     * Second step of startLocationUpdates: now that the client is connected, calling it again
     * requests updates.
     */
    @Override public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override public void onConnectionSuspended(int i) {

    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks for a fix every 30 s and accepts fixes as often as every 10 s. Priority is high
     * accuracy when the device has GPS, and low power otherwise.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(10000L);
        if (new NetworkStatus(getApplicationContext()).hasGpsFeature()) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else {
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }
    }

    /**
     * Removing the listener is attempted only while the client is connected.
     */
    protected void stopLocationUpdates() {
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * When this device's first fix arrives while not following and a tracked fix exists, the
     * camera frames both with 150 px padding. Later fixes only refresh ownLocation and the
     * distance text.
     */
    @Override public void onLocationChanged(Location location) {
        if (location != null) {
            if (ownLocation == null && trackedLocation != null && !followEnabled) {
                CameraUpdate c = CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder()
                        .include(new LatLng(location.getLatitude(), location.getLongitude()))
                        .include(new LatLng(trackedLocation.getLatitude(), trackedLocation.getLongitude()))
                        .build(), 150);
                googleMap.animateCamera(c);
            }
            // ownLocation always holds this device's own position; trackedLocation holds the
            // tracked one from the topic.
            ownLocation = location;
            updateTimeAndDistance();
        }
    }

    /**
     * Returns this activity, so registering and removing updates use the same listener object.
     */
    public LocationListener asLocationListener() {
        return this;
    }

}
