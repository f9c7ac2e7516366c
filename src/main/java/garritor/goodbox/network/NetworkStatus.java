/*
 * Reports the device's current connectivity and its GPS hardware, using the context given at
 * construction. Each network query asks ConnectivityManager afresh for the active network, so
 * results reflect the moment of the call. With no active network, isConnected returns false and
 * both name methods return an empty string. Type and subtype codes get fixed labels, and any code
 * not listed comes back as its decimal value.
 */
package garritor.goodbox.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkStatus {

    Context context;
    /**
     * Fetched once in the constructor and reused by hasGpsFeature.
     */
    PackageManager packageManager;

    public NetworkStatus(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and each caller here checks for
     * null before use.
     */
    private NetworkInfo queryActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo ani = queryActiveNetwork(context);
        // A network can be reported while still connecting, so it must be both non-null and
        // connected to count.
        boolean isConnected = ani != null && ani.isConnected();

        return isConnected;
    }

    public String getNetworkTypeName() {
        NetworkInfo ani = queryActiveNetwork(context);
        String aniTypeStr = "";
        if (ani != null) {
            int aniType = ani.getType();
            // Only Wi-Fi and mobile get labels. Every other type comes back as its number in
            // string form.
            if (aniType == ConnectivityManager.TYPE_WIFI) {
                aniTypeStr = "WIFI";
            } else if (aniType == ConnectivityManager.TYPE_MOBILE) {
                aniTypeStr = "MOBILE";
            } else {
                aniTypeStr = String.valueOf(aniType);
            }

        }

        return aniTypeStr;
    }

    public String getNetworkSubtypeName() {
        NetworkInfo ani = queryActiveNetwork(context);
        String aniSubTypeStr = "";
        if (ani != null) {
            int aniSubType = ani.getSubtype();
            // Known subtype codes map to short radio-technology labels.
            switch (aniSubType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    aniSubTypeStr = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    aniSubTypeStr = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    aniSubTypeStr = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    aniSubTypeStr = "EVDO_0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    aniSubTypeStr = "EVDO_A";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    aniSubTypeStr = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    aniSubTypeStr = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    aniSubTypeStr = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    aniSubTypeStr = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    aniSubTypeStr = "UMTS";
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    aniSubTypeStr = "EVDO_B";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    aniSubTypeStr = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    aniSubTypeStr = "UNKNOWN";
                    break;


                default:
                    // Subtypes that only exist on newer API levels
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && aniSubType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                        aniSubTypeStr = "HSPAP";
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && aniSubType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                        aniSubTypeStr = "EHRPD";
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && aniSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                        aniSubTypeStr = "LTE";
                    } else {
                        aniSubTypeStr = String.valueOf(aniSubType);
                    }
                    break;
            }
        }

        return aniSubTypeStr;
    }

    /**
     * Reports whether the device has GPS hardware, not whether location is switched on.
     */
    public boolean hasGpsFeature() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
}
