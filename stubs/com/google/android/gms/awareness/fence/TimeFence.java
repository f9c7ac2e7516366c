// Stand-in for Google Play services' TimeFence (com.google.android.gms.awareness.fence): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.awareness.fence;

import android.location.Location;

public final class TimeFence {
    private TimeFence() {
    }

    public static AwarenessFence inInterval(final long startTimeMillis, final long stopTimeMillis) {
        return new AwarenessFence() {
            @Override
            boolean evaluate(Location location, long nowMillis) {
                return startTimeMillis <= nowMillis && nowMillis <= stopTimeMillis;
            }
        };
    }
}
