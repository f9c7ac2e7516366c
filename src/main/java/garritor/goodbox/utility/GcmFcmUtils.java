/*
 * Persists the push registration id together with the app version code in a private
 * SharedPreferences file named after BaseApplication, and hands stored ids to CleverTap once the
 * EULA is agreed. getRegistrationId returns an empty string unless a stored id exists and was
 * saved under the current version code. After the version code changes, it reports no id until
 * storeRegistrationId runs again. The remaining methods are thin wrappers over device identifiers
 * from Settings.Secure, TelephonyManager and Build.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;

public class GcmFcmUtils {
    public static String getRegistrationId(Context context) {
        final Context appContext = context.getApplicationContext();
        final SharedPreferences prefs = getPrefs(appContext);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Logger.logInfo("GCMorFCMUtils", "Registration not found.");
            return "";
        }
        // Ignore a registration ID stored by another app version
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(appContext);
        if (registeredVersion != currentVersion) {
            Logger.logInfo("GCMorFCMUtils", "App version changed.");
            return "";
        }
        return registrationId;
    }

    public static void storeRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = getPrefs(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        Logger.logDebug("GCMorFCMUtils", "FCM Id = " + registrationId);
        // CleverTap registration runs before the commit and inside its own catch-all, so a failure
        // there does not stop the preferences write.
        registerCleverTap(context, registrationId);

        // commit writes synchronously, so the new id and version are on disk when this method
        // returns.
        editor.commit();
    }


    public static void registerCleverTap(Context context, String registrationId) {
        try {
            PrefManager prefManager = new PrefManager(context.getApplicationContext());
            // Blank ids are skipped, as are users who have not agreed to the EULA. Any exception
            // from the SDK is swallowed and only logged.
            if (prefManager.isEulaAgreed() && !StringUtils.isBlank(registrationId)) {
                com.clevertap.android.sdk.CleverTapAPI.getInstance(context.getApplicationContext()).data.pushGcmRegistrationId(registrationId,true);
            }
        } catch (Exception e) {
            Logger.logError("GCMorFCMUtils","CleverTap registration failed");
        }

    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getImei(Context context) {
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getSubscriberId();
    }

    public static String getDeviceInfo(Context context) {
        // Joins brand, model and OS release with commas, e.g. "brand,model,12".
        return Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(BaseApplication.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static int getAppVersion(Context context) {
        return AppConfig2.getVersionCode();
    }

}
