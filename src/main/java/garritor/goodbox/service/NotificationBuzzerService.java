package garritor.goodbox.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import in.goodbox.summerkingapp.R;

/**
 * The buzzer of a notification that asks for an answer: while it runs it rings the alert tone in a
 * loop. It is stopped when the notification is answered or dismissed (NotificationBuzzerView) and
 * when the device is unlocked again (ToConnectReceiver).
 */
public class NotificationBuzzerService extends Service {

    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player == null) {
            player = MediaPlayer.create(this, R.raw.arpeggio);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
