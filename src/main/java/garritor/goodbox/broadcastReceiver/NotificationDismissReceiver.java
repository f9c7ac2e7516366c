/*
 * Handles a user dismissing a notification. It cancels the notification by id, logs an analytics
 * event for some special notifications, and builds a JSON payload describing the dismissed item.
 * The payload is queued as an OutgoingJob addressed to a per-user system topic and sent
 * asynchronously through PendingMessageSender. Any exception along the way is printed and
 * swallowed.
 */
package garritor.goodbox.broadcastReceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.SpecialNotification;
import garritor.goodbox.utility.StringUtils;

public class NotificationDismissReceiver extends BaseBroadCastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // When the intent carries no notifId extra, id 7 is cancelled instead.
            int notifId = intent.getIntExtra("notifId", 7);
            mNotifyMgr.cancel(notifId);
            JSONObject obj = null;

            SpecialNotification specialNotif = intent.getParcelableExtra("SpecialNotification");
            if (specialNotif != null) {
                String id = specialNotif.getId();
                // The CleverTap event fires only for ids starting with "PPLI" that also carry a
                // non-blank extra parameter, which is reported as the geofence id.
                if(!StringUtils.isBlank(id) && id.startsWith("PPLI") && !StringUtils.isBlank(specialNotif.getExtraParam())) {
                    HashMap<String, Object> trackBundle = new HashMap<String, Object>();
                    trackBundle.put("Action", "dismiss notification");
                    trackBundle.put("Id", specialNotif.getId());
                    trackBundle.put("geofence id", specialNotif.getExtraParam());
                    CleverTapUtils.pushEvent(context,"peepli notification", trackBundle);
                }
                // This payload is built for every special notification, whether or not the event
                // above fired; the id is left out when it is null.
                obj = new JSONObject();
                if (specialNotif.getId() != null)
                    obj.put("id", specialNotif.getId());
                obj.put("clickedAt", System.currentTimeMillis());
                obj.put("userName", specialNotif.getUserName());
            }

            Notifications notifications = intent.getParcelableExtra("notificationItem");
            if (notifications != null) {
                // If the intent carries both extras, this payload replaces the one built from the
                // special notification, so only the plain notification is reported.
                obj = new JSONObject();
                if (notifications.getNotificationId() != null)
                    obj.put("id", notifications.getNotificationId());
                obj.put("clickedAt", System.currentTimeMillis());
            }

            // With neither extra present, obj stays null and nothing is sent.
            if(obj != null) {
                // The topic has the form "system/<address>/in/onNotificationDismiss/<userId>"; a
                // failure while building it ends up in the catch below.
                OutgoingJob job = new OutgoingJob("system/" + settings.getAddress() + "/in/onNotificationDismiss"
                        + "/" + settings.getSession().getUserId(), obj.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                // subscribe() starts the queued send, and its result is not observed here.
                PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
