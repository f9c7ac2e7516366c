// Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common), which no registry serves: isRooted
// makes the checks Fabric makes (test-keys build, Superuser app, su binary; an emulator is not rooted by its su).
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public class CommonUtils {
    public static boolean isRooted(Context context) {
        boolean emulator = isEmulator(context);
        if (!emulator && Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        if (new File("/system/app/Superuser.apk").exists()) {
            return true;
        }
        return !emulator && new File("/system/xbin/su").exists();
    }

    private static boolean isEmulator(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || androidId == null;
    }
}
