// Stand-in for CleverTap's CleverTapAPI (com.clevertap.android.sdk), which no registry serves. There is no CleverTap
// account or server here, so events, profiles, locations and push ids are checked as the SDK checks them and then
// dropped. Pushes: getNotificationInfo tells a CleverTap push by its "wzrk_pn" key, and createNotification shows one
// as a plain notification (title "nt", text "nm").
package com.clevertap.android.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.clevertap.android.sdk.exceptions.InvalidEventNameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CleverTapAPI {
    public static final String CHARGED_EVENT = "Charged";

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final DataHandler data = new DataHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (context == null) {
            throw new CleverTapPermissionsNotSatisfied("context is null");
        }
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public void flush() {
    }

    public void setLocation(Location location) {
    }

    public void pushInstallReferrer(Intent intent) {
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        boolean fromCleverTap = extras != null && extras.containsKey("wzrk_pn");
        return new NotificationInfo(fromCleverTap, fromCleverTap && extras.containsKey("nm"));
    }

    public static void createNotification(Context context, Bundle extras) {
        if (context == null || extras == null || extras.getString("nm") == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("clevertap", "Offers", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "clevertap");
        } else {
            builder = new Notification.Builder(context);
        }
        String title = extras.getString("nt", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        builder.setContentTitle(title)
                .setContentText(extras.getString("nm"))
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setAutoCancel(true);
        String id = extras.getString("wzrk_id", extras.getString("nm"));
        manager.notify(id.hashCode(), builder.build());
    }

    public static final class NotificationInfo {
        public final boolean fromCleverTap;
        public final boolean shouldRender;

        NotificationInfo(boolean fromCleverTap, boolean shouldRender) {
            this.fromCleverTap = fromCleverTap;
            this.shouldRender = shouldRender;
        }
    }

    public static final class EventHandler {
        public void push(String eventName, Map<String, Object> eventActions) {
        }

        public void push(String eventName, HashMap<String, Object> chargeDetails, ArrayList<HashMap<String, Object>> items)
                throws InvalidEventNameException {
            if (!CHARGED_EVENT.equals(eventName)) {
                throw new InvalidEventNameException("Not a charged event: " + eventName);
            }
        }
    }

    public static final class DataHandler {
        public void pushGcmRegistrationId(String gcmId, boolean register) {
        }
    }

    public static final class ProfileHandler {
        public void push(Map<String, Object> profile) {
        }
    }
}
