/*
 * On every connectivity broadcast, records whether a network is connected or connecting, starts
 * the chat connection service, and posts a NetworkChangedEvent. The service start is wakeful when
 * connected and plain otherwise, and the reason is logged with a GcmTracker.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import garritor.goodbox.analytics.GcmTracker;
import garritor.goodbox.analytics.NetworkTracker;
import garritor.goodbox.event.NetworkChangedEvent;
import garritor.goodbox.service.connectionService.ChatConnectionService;

public class NetworkChangeReceiver extends BaseWakefulBroadCastReceiver {

    NetworkTracker connectivityHelper;

    @Override
    public void onReceive(final Context context, Intent intent) {

        super.onReceive(context, intent);

        notifier.trackAutostartScreen();

        connectivityHelper = new NetworkTracker(context);

        GcmTracker registrar = new GcmTracker(context);

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();


        // The receiver stays registered on the bus only for the length of this call, because it is
        // unregistered right after the post below.
        eventBus.register(this);
        // A network that is still connecting already counts as connected here.
        boolean isConnected = info != null && info.isConnectedOrConnecting();


        connectivityHelper.trackNetworkChanged(isConnected, info != null ? info.toString() : null);

        // Both branches start the service, but only the connected branch passes this receiver for
        // a wakeful start.
        if (isConnected) {
            ChatConnectionService.startWakeful(context, this, "NetworkChangeReceiver_Connected");
            registrar.trackGcmToken("NetworkChangeReceiver_Connected");
        } else {
            ChatConnectionService.start(context, "NetworkChangeReceiver_No_Connection");
            registrar.trackGcmToken("NetworkChangeReceiver_No_Connection");

        }
        eventBus.post(new NetworkChangedEvent());
        eventBus.unregister(this);
    }
}
