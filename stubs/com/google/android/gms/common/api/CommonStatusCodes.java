// Stand-in for Google Play services' CommonStatusCodes (com.google.android.gms.common.api): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int ERROR = 13;
    public static final int API_NOT_CONNECTED = 17;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case RESOLUTION_REQUIRED: return "RESOLUTION_REQUIRED";
            case NETWORK_ERROR: return "NETWORK_ERROR";
            case INTERNAL_ERROR: return "INTERNAL_ERROR";
            case ERROR: return "ERROR";
            case API_NOT_CONNECTED: return "API_NOT_CONNECTED";
            default: return "unknown status code: " + statusCode;
        }
    }
}
