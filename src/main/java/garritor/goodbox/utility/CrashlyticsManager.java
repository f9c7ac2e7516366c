/*
 * Gates crash reporting on AppConfig2.isDebugBuild(). When it returns true, init starts Fabric
 * with Crashlytics and tags reports with the session's phone and display name, and logException
 * sends exceptions there. Otherwise init and setUserIdentifier do nothing, and logException only
 * writes a warning through Logger.
 */
package garritor.goodbox.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import garritor.goodbox.application.AppConfig2;

public final class CrashlyticsManager {
    public static void init(Context context){
        if(AppConfig2.isDebugBuild()) {
            PrefManager prefManager = new PrefManager(context);
            io.fabric.sdk.android.Fabric.with(context, new Crashlytics());
            Crashlytics.setUserIdentifier(prefManager.getSession().getPhone() + ":" + prefManager.getSession().getDisplayName());
        }
    }

    public static void setUserIdentifier(String phone, String displayName){
        if(AppConfig2.isDebugBuild()) {
            Crashlytics.setUserIdentifier(phone + ":" + displayName);
        }
    }

    public static void logException(Exception ex){
        if(AppConfig2.isDebugBuild()) {
            Crashlytics.logException(ex);
        } else {
            Logger.logWarning("CrashlyticsManager", ex != null ? ex.toString() : "Crashlytics logged Exception");
        }
    }
}
