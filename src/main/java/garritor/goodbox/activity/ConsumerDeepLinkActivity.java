/*
 * Entry point for links opened from outside the app and from notifications. Without a stored
 * session it only opens the main screen. With a session it dismisses the originating notification
 * if one is named, then hands a VIEW link's URI to the shared deeplink master. Any other action
 * opens the main screen. The master is released when the user backs out or the screen pauses.
 */
package garritor.goodbox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.BaseUserChatMessageActivity.Source;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class ConsumerDeepLinkActivity extends android.support.v7.app.AppCompatActivity {

    boolean showDialog = true;
    boolean inAppDeepLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags come from the launching intent. showDialog is passed on to the deeplink
        // master.
        showDialog = getIntent().getBooleanExtra("showDialog", true);
        inAppDeepLink = getIntent().getBooleanExtra("inAppDeepLink", false);
        setContentView(R.layout.activity_consumer_deeplink);
        PrefManager pref = new PrefManager(getApplicationContext());
        if(pref.hasSession())
        	handleIntent(getIntent());
        else {
        	Intent intent = MainActivity.createIntent(getApplicationContext(), false, 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Source source = Source.DEEPLINK;
        try {
            // -1 is the "no notification" sentinel. Any other id is cancelled, and the link counts
            // as coming from a NOTIFICATION rather than a DEEPLINK.
            int notifId = getIntent().getIntExtra("notifId", -1);
            if(notifId != -1) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notifId);
                source = Source.NOTIFICATION;
            }
        } catch (Exception e) {
            // A failure to cancel only gets logged, and link handling goes on with whatever source
            // was set before the failure.
            Logger.logError("ConsumerDeepLinkActivity", "Exception " +e.getMessage());
        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            // Sets the application-wide isOffline flag before the link is handled.
            BaseApplication.from(getApplicationContext()).isOffline = true;
            DeeplinkMaster.getInstance(this).handleDeeplink(data.toString(), true, showDialog, source);
        }
        else {
        	// Intents without ACTION_VIEW carry no link to follow, so the user lands on the main
        	// screen instead.
        	Intent i = MainActivity.createIntent(getApplicationContext(), false, 0);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the deeplink master, which holds this activity, so nothing reports back into a
        // screen that is closing.
        DeeplinkMaster.releaseInstance();
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the master on every pause too, so a screen that goes to the background no
        // longer holds it.
        DeeplinkMaster.releaseInstance();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
