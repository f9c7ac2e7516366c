// Stand-in for Google Play services' LocationFence (com.google.android.gms.awareness.fence): the 17.0.0 AARs need AndroidX. As
// in the real one: in() holds once the device has stayed inside the circle for the dwell time; entering() and
// exiting() hold at the fix that crosses the circle's edge.
package com.google.android.gms.awareness.fence;

import android.location.Location;

public final class LocationFence {
    private LocationFence() {
    }

    static boolean inside(Location location, double latitude, double longitude, double radius) {
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, distance);
        return distance[0] <= radius;
    }

    public static AwarenessFence in(final double latitude, final double longitude, final double radius, final long dwellTimeMillis) {
        return new AwarenessFence() {
            long insideSince = -1;

            @Override
            boolean evaluate(Location location, long nowMillis) {
                if (location == null || !inside(location, latitude, longitude, radius)) {
                    insideSince = -1;
                    return false;
                }
                if (insideSince < 0) {
                    insideSince = nowMillis;
                }
                return nowMillis - insideSince >= dwellTimeMillis;
            }
        };
    }

    public static AwarenessFence entering(double latitude, double longitude, double radius) {
        return crossing(latitude, longitude, radius, true);
    }

    public static AwarenessFence exiting(double latitude, double longitude, double radius) {
        return crossing(latitude, longitude, radius, false);
    }

    private static AwarenessFence crossing(final double latitude, final double longitude, final double radius, final boolean entering) {
        return new AwarenessFence() {
            Boolean wasInside;

            @Override
            boolean evaluate(Location location, long nowMillis) {
                if (location == null) {
                    return false;
                }
                boolean isInside = inside(location, latitude, longitude, radius);
                boolean crossed = wasInside != null && wasInside != isInside && isInside == entering;
                wasInside = isInside;
                return crossed;
            }
        };
    }
}
