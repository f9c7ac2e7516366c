/*
 * Builds a notification helper on the base class and sets its default sound to the system's
 * default notification ringtone.
 */
package garritor.goodbox.notification;

import android.content.Context;
import android.media.RingtoneManager;

public class NotificationHelper extends BaseNotificationHelper {

    public NotificationHelper(Context context) {
        super(context);
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

}
