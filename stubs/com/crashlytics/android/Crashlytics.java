// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves. There is no crash-report server here,
// so identifiers and logged exceptions go nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    public static void setUserIdentifier(String identifier) {
    }

    public static void logException(Throwable throwable) {
    }
}
