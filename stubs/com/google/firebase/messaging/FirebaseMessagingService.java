// Stand-in for Firebase Messaging's FirebaseMessagingService (com.google.firebase.messaging), which no registry serves
// for this support-library app. As in the real one, a push arrives as an intent with action
// com.google.firebase.MESSAGING_EVENT whose extras are the message; it is handed to onMessageReceived off the main
// thread. There is no Firebase server here: a test delivers a push itself, either by starting the app's service with
// createDeliveryIntent(context, serviceClass, message), or synchronously with service.handleIntent(that intent).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Intent createDeliveryIntent(Context context, Class<? extends FirebaseMessagingService> service, RemoteMessage message) {
        return new Intent(context, service).setAction(ACTION_MESSAGING_EVENT).putExtras(message.toBundle());
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void handleIntent(Intent intent) {
        if (intent == null || !ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            return;
        }
        if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            onDeletedMessages();
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
