/*
 * Only writes a debug log line when the broadcast arrives, after the base receiver's own onReceive
 * handling.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import garritor.goodbox.utility.Logger;

public class NotificationDismissedReceiver extends BaseBroadCastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Logger.logDebug("nnn", "NotificationDismissedReceiver");
    }
}
