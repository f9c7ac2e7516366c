package garritor.goodbox.notification;

import android.content.Context;
import android.media.RingtoneManager;

public class NotificationHelper extends NotificationHelper2 {

    public NotificationHelper(Context context) {
        super(context);
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

}
