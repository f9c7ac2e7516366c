// Stand-in for Google Play services' AwarenessFence (com.google.android.gms.awareness.fence): the 17.0.0 AARs need AndroidX
// and cannot join this support-library app. Each stand-in fence says whether it holds for a location fix at a time.
package com.google.android.gms.awareness.fence;

import android.location.Location;

public abstract class AwarenessFence {
    /** Whether the fence holds for this fix (null when no fix is known yet) at this time. */
    abstract boolean evaluate(Location location, long nowMillis);

    public static AwarenessFence and(final AwarenessFence... fences) {
        return new AwarenessFence() {
            @Override
            boolean evaluate(Location location, long nowMillis) {
                boolean all = true;
                for (AwarenessFence fence : fences) {
                    all &= fence.evaluate(location, nowMillis); // each fence sees every fix
                }
                return all;
            }
        };
    }
}
