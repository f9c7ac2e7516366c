/*
 * Stores each refreshed FCM token through GcmFcmUtils, then starts the chat connection service
 * with a reason naming the token refresh.
 */
package garritor.goodbox.broadcastReceiver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import garritor.goodbox.service.connectionService.ChatConnectionService;
import garritor.goodbox.utility.GcmFcmUtils;

public class FireBaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        GcmFcmUtils.storeRegistrationId(this, FirebaseInstanceId.getInstance().getToken());
        ChatConnectionService.start(getApplicationContext(),"FCM Token refresh");
    }
}
