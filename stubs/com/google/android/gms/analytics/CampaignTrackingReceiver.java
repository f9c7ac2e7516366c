// Stand-in for Google Play services' CampaignTrackingReceiver (com.google.android.gms.analytics): the 17.0.0 AARs need AndroidX
// and cannot join this support-library app. The real one hands the install referrer to the analytics service; there
// is none here, so it does nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // no analytics service to hand the referrer to
    }
}
