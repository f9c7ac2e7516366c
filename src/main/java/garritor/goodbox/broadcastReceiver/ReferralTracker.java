/*
 * Receives the install referrer broadcast. It stores the referrer string in preferences and lets
 * the app variant handle the intent. It then passes the same intent to the Google Analytics
 * campaign receiver and to CleverTap.
 */
package garritor.goodbox.broadcastReceiver;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class ReferralTracker extends BaseBroadCastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Logger.logDebug("acmeapp", "Install referrer " + referrer);
            // A missing referrer extra skips storage, but the intent is still forwarded below.
            new PrefManager(context).setInstallReferrer(referrer);
        }
        appVariant.handleReferrer(context, intent);
        CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
        campaignTrackingReceiver.onReceive(context,intent);
        try {
            // The CleverTap metadata and permission exceptions are caught and ignored, and the
            // other handlers have already run by this point.
            com.clevertap.android.sdk.CleverTapAPI clevertap = com.clevertap.android.sdk.CleverTapAPI.getInstance(context);
            if (clevertap != null) {
                clevertap.pushInstallReferrer(intent);
            }
        } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException e) {
        } catch (com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e) {
        }
    }
}
