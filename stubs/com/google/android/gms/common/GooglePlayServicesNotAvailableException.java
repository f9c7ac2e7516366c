// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (com.google.android.gms.common): the 17.0.0 AARs
// need AndroidX and cannot join this support-library app.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + GooglePlayServicesUtil.getErrorString(errorCode));
        this.errorCode = errorCode;
    }
}
