/*
 * Registers and removes location fences with the Google Awareness API from a list of Geofence
 * records, and handles what follows when a fence fires. start builds one shared GoogleApiClient,
 * and once it connects, handleFences walks the list. Records marked toBeActive become enter, exit
 * or dwell fences, limited to their created-to-expiry window and registered under their id;
 * records marked remove are unregistered. Each API result updates the record's status and is
 * passed to the bill package's GeofenceManager. The static helpers fetch the notification linked
 * to a fence and queue a location-fix message carrying the fence id.
 */
package garritor.goodbox.geofences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.TimeFence;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.model.Geofence;
import garritor.goodbox.model.GeofenceNotification;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class GeofenceManager {

    /**
     * Shared by every call through the single instance. Each start replaces it, and registerFence
     * and unregisterFence use whichever client is current when they run.
     */
    private static GoogleApiClient client;
    private static GeofenceManager instance;

    /**
     * Record status values, compared case-insensitively: toBeActive means waiting to be
     * registered, active means registered, and remove means waiting to be unregistered.
     */
    public static String activeStatus = "active";
    public static String toBeActiveStatus = "toBeActive";
    public static String removeStatus = "remove";

    /**
     * Values of a Geofence's type, matched case-insensitively to pick the kind of fence.
     */
    private static String enterTransition = "enter";
    private static String dwellTransition = "dwell";
    private static String exitTransition = "exit";

    /**
     * deleteAction is written as the status of a record whose fence was removed; geofenceIdKey
     * names the id field in the location-fix JSON.
     */
    public static String deleteAction = "delete";
    public static String geofenceIdKey = "geofenceId";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    /**
     * The list is not copied, so any change made to it before the connection completes is seen by
     * handleFences.
     */
    public void start(final Context context, final List<Geofence> fences, final AnalyticsTracker tracker) {

        // A previous client is disconnected first, so only the newest client stays connected.
        if (client != null) {
            client.disconnect();
        }
        client = new GoogleApiClient.Builder(context)
                .addApi(com.google.android.gms.awareness.Awareness.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Fence work starts only here, because FenceApi calls need a connected
                        // client.
                        handleFences(context, fences, tracker);

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // On failure only an error is logged; the list is not processed and no
                        // retry is made here.
                        Logger.logError("GeoFenceMaster", "GoogleApiClient Connection Failed");
                    }
                })
                .build();
        client.connect();
    }

    /**
     * Records with a blank id are skipped, and any status other than toBeActive or remove, such as
     * active, is left alone. Example: a record with status TOBEACTIVE and type Exit becomes an
     * exiting fence, while one with type dwell becomes an in-area fence using its dwell time.
     */
    private void handleFences(Context context, List<Geofence> fences, AnalyticsTracker tracker) {
        Logger.logDebug("GeoFenceMaster", "handleFences");
        for (Geofence fence : fences) {
            if (!StringUtils.isBlank(fence.getGeofenceId())) {
                String currentStatus = fence.getStatus();
                Logger.logDebug("GeoFenceMaster", "Geofence id = " + fence.getGeofenceId() + " : " + "status " + currentStatus + " : " + "expiry_time " + fence.getExpiryTime());

                if (toBeActiveStatus.equalsIgnoreCase(currentStatus)) {
                    String type = fence.getType();
                    // A blank type, or one outside enter, exit and dwell, leaves awarenessFence
                    // null, so nothing is registered for that record.
                    if (!StringUtils.isBlank(type)) {
                        AwarenessFence awarenessFence = null;
                        if (enterTransition.equalsIgnoreCase(type) || exitTransition.equalsIgnoreCase(type)) {
                            awarenessFence = createEnterExitFence(fence);
                        } else if (dwellTransition.equalsIgnoreCase(type)) {
                            Logger.logDebug("GeoFenceMaster", "Register : Expiry_time = " + fence.getExpiryTime());
                            awarenessFence = createDwellFence(fence);
                        }

                        if (awarenessFence != null) {
                            // register Google Fences with API
                            registerFence(context, fence, awarenessFence, tracker);
                        }
                    }
                } else if (removeStatus.equalsIgnoreCase(currentStatus)) {
                    Logger.logDebug("GeoFenceMaster", "Unregister : Expiry_time = " + fence.getExpiryTime());
                    // The static client is passed in explicitly; removal needs only the id, not
                    // the fence's shape.
                    unregisterFence(context, fence, fence.getGeofenceId(), client, tracker);
                }
            }
        }
    }

    /**
     * getDwellTime is taken as minutes and converted to milliseconds; for example, 5 gives 5 * 60
     * * 1000 = 300000. The fence becomes true once the device has stayed within radius metres of
     * the point for that long.
     */
    private AwarenessFence createDwellFence(Geofence newFence) {
        return com.google.android.gms.awareness.fence.LocationFence.in(newFence.getLatitude(), newFence.getLongitude(),
                newFence.getRadius(), newFence.getDwellTime() * 60 * 1000);

    }

    /**
     * Only exit produces an exiting fence; any other type passed here, in practice enter, produces
     * an entering fence.
     */
    private AwarenessFence createEnterExitFence(Geofence newFence) {
        if (exitTransition.equalsIgnoreCase(newFence.getType())) {
            return com.google.android.gms.awareness.fence.LocationFence.exiting(newFence.getLatitude(), newFence.getLongitude(),
                    newFence.getRadius());
        }
        return com.google.android.gms.awareness.fence.LocationFence.entering(newFence.getLatitude(), newFence.getLongitude(),
                newFence.getRadius());
    }

    /**
     * Registration is asynchronous: the status change and the follow-up call happen in the result
     * callback, not before this method returns.
     */
    private void registerFence(final Context context, final Geofence geofence, AwarenessFence awarenessFence, final AnalyticsTracker tracker) {
        if (!StringUtils.isBlank(geofence.getGeofenceId())) {
            // Every fence uses the same request code and an equal intent, so all of them share one
            // PendingIntent. The API tells the fences apart by the id each is added under.
            int requestCode = 1001;

            // Set a Broadcast to detect these events
            Intent intent;

            // The broadcast action depends on the build type, so the receiver must listen for the
            // action this branch picks.
            if (AppConfig2.isDebugBuild() || AppConfig2.isStagingBuild()) {
                intent = new Intent("FENCE_RECEIVE_PROD");
            } else {
                intent = new Intent("FENCE_RECEIVE_DEBUG");
            }
            // Mutable so the fence state extras can be filled in; API 34 allows that only for an explicit intent.
            intent.setPackage(context.getPackageName());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_MUTABLE);
            Logger.logDebug("GeoFenceMaster", "Geofence : " + geofence.getCreatedAt() + ", " + geofence.getExpiryTime());
            // AND-ing with a time interval makes the location fence count only between
            // getCreatedAt and getExpiryTime, both epoch milliseconds; outside that window it
            // stays false.
            AwarenessFence timedAwarenessFence = AwarenessFence.and(TimeFence.inInterval(geofence.getCreatedAt(), geofence.getExpiryTime()),
                    awarenessFence);

            // Register the fence to receive callbacks.
            // Note: You can use this fence key to remove or update the fence.
            com.google.android.gms.awareness.Awareness.FenceApi.updateFences(
                    client,
                    new com.google.android.gms.awareness.fence.FenceUpdateRequest.Builder()
                            .addFence(geofence.getGeofenceId(), timedAwarenessFence, pendingIntent)
                            .build())
                    .setResultCallback(new ResultCallback<Status>() {
                        // Runs when the API answers. Success marks the record active, and failure
                        // puts it back to toBeActive so a later pass through handleFences can
                        // register it again.
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) { // The fence has been permitted.
                                Logger.logDebug("GeoFenceMaster", "Fence successfully registered. " + geofence.getGeofenceId());
                                geofence.setStatus(activeStatus);
                            } else { // The fence has been denied.
                                Logger.logError("GeoFenceMaster", "Fence could not be registered " + status);
                                geofence.setStatus(toBeActiveStatus);
                            }

                            // In both cases the record, with its new status, is passed to the bill
                            // package's GeofenceManager.deleteGeofence. Errors are only logged,
                            // and both subscribe callbacks do nothing, so the outcome is not
                            // reported back.
                            garritor.goodbox.bill.GeofenceManager.getInstance(context)
                                    .deleteGeofence(geofence).doOnError(new rx.functions.Action1() {
                                @Override
                                public void call(Object object) {
                                    this.handleError((Throwable) object);

                                }

                                public void handleError(Throwable e) {
                                    Logger.logError("GeoFenceMaster", "Exception " + e.getMessage());

                                }
                            })
                                    .subscribe(new rx.functions.Action1() {
                                        @Override
                                        public void call(Object object) {
                                        }
                                    }, new rx.functions.Action1() {
                                        @Override
                                        public void call(Object object) {
                                        }
                                    });

                        }
                    });

        }

    }

    /**
     * Unregisters the fence with the given id.
     */
    private void unregisterFence(final Context context, final Geofence geofence, final String geofenceId, GoogleApiClient client,
                                 final AnalyticsTracker tracker) {
        // A blank id returns without any API call.
        if (!StringUtils.isBlank(geofenceId)) {
            com.google.android.gms.awareness.Awareness.FenceApi.updateFences(
                    client,
                    new com.google.android.gms.awareness.fence.FenceUpdateRequest.Builder()
                            .removeFence(geofenceId)
                            .build())
                    .setResultCallback(
                            new ResultCallbacks<Status>() {

                                 @Override
                                 public void onSuccess(Status status) {
                                     Logger.logDebug("GeoFenceMaster", geofenceId + " successfully removed.");
                                     // Only a confirmed removal changes the status and reaches
                                     // purgeGeofence. A failure just logs, and the record keeps
                                     // its remove status for a later pass.
                                     geofence.setStatus(deleteAction);

                                     // Errors from purgeGeofence are logged by doOnError and then
                                     // swallowed by the empty error action.
                                     garritor.goodbox.bill.GeofenceManager.getInstance(context)
                                             .purgeGeofence(geofence).doOnError(new rx.functions.Action1() {

                                                          @Override
                                                          public void call(Object object) {
                                                              this.handleError((Throwable) object);

                                                          }

                                                          public void handleError(Throwable e) {
                                                              Logger.logError("GeoFenceMaster", "Exception " + e.getMessage());

                                                          }
                                                      }
                                             )
                                             .subscribe(rx.functions.Actions.empty(), rx.functions.Actions.empty());
                                 }


                                 @Override
                                 public void onFailure(Status status) {
                                     Logger.logError("GeoFenceMaster", "Failure - " + geofenceId + " could NOT be removed.");
                                 }
                             }
                    );

        }
    }


    /**
     * Loads the notification for a fired fence and acts on it. Because no observeOn is applied,
     * the request and both handlers run on an io scheduler thread.
     */
    public static void fetchNotification(final String geofenceId, final Context context, final PrefManager user) {

        GoodBoxApi.getGeofenceNotification(geofenceId).subscribeOn(Schedulers.io())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        handleNotification((GeofenceNotification) object);
                    }

                    public void handleNotification(GeofenceNotification notification) {
                        // A null response does nothing; otherwise an analytics event is sent
                        // before the notification is acted on.
                        if (notification != null) {
                            HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                            eventProperties.put("Action", "received notifcation");
                            eventProperties.put("Id", notification.getNotification().getId());
                            eventProperties.put("geofence id", geofenceId);
                            CleverTapUtils.pushEvent(context, "peepli notification", eventProperties);
                            SpecialNotification notificationObject = notification.getNotification();
                            // The fence id is attached as the extra param. The object is then
                            // round-tripped through Gson to get the JSONObject that
                            // openNotificationAction takes.
                            notificationObject.setExtraParam(geofenceId);
                            Gson gson = new Gson();
                            String json = gson.toJson(notificationObject);
                            JSONObject jsonObject = null;
                            // If the JSON cannot be parsed, neither the receipt nor the action
                            // runs, and the exception is only printed.
                            try {
                                jsonObject = new JSONObject(json);
                                SystemMessageHandler.sendNotificationReceipt(notificationObject, user, context);
                                SystemMessageHandler.getInstance(context).openNotificationAction(notificationObject, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.logDebug("GeoFenceMaster", "Notification received ");
                        }

                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        this.handleError((Throwable) object);

                    }

                    // Request errors are only logged; nothing is retried.
                    public void handleError(Throwable e) {
                        Logger.logError("GeoFenceMaster", "Exception " + e.getMessage());

                    }
                });
    }


    /**
     * Builds a geo location fix message and queues it for sending.
     */
    public synchronized static void sendLocationFix(long timeTaken, String geofenceId, Context context, PrefManager user, Location location) {

        // A null context sends nothing. The method locks on the GeofenceManager class, so
        // concurrent fixes are built and queued one at a time.
        if (context != null) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(geofenceIdKey, geofenceId);
                // Without a fresh Location, the last saved location JSON is used. Example:
                // geofenceId g1 with timeTaken 1200 gives
                // {"geofenceId":"g1","location":{...},"timeTaken":1200}.
                if (location != null) {
                    jsonObject.put("location", LocationMaster.locationToJson(location));
                } else {
                    jsonObject.put("location", LocationMaster.getInstance(context).getSavedLocationJson());
                }
                jsonObject.put("timeTaken", timeTaken);

                Logger.logDebug("GeoFenceMaster", "Location " + jsonObject);
                // The job is addressed to system/<address>/in/geoLocationFix/<userId>, built from
                // the preferences, at job level zero and already marked inQueue.
                OutgoingJob job = new OutgoingJob("system/" +
                        user.getAddress() + "/in/geoLocationFix/" + user.getSession().getUserId(),
                        jsonObject.toString(), false,
                        OutgoingJob.JobLevel.zero, OutgoingJob.JobState.inQueue);

                // Success is ignored, and a send error is only logged.
                PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        Logger.logError("GeoFenceMaster", "Exception " + ((Throwable) object).getMessage());
                    }
                });

            } catch (JSONException e) {

                // A JSON error drops the fix after logging, so no job is queued.
                Logger.logError("GeoFenceMaster", "JSONException " + e.getMessage());
            }

        }
    }

}
