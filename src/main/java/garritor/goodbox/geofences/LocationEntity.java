/*
 * Turns an android.location.Location into a plain Gson-serializable copy of its latitude,
 * longitude, accuracy, altitude, bearing, speed, time and provider. This lets the fix be written
 * as JSON without the platform class.
 */
package garritor.goodbox.geofences;

import garritor.goodbox.utility.GsonSerializable;

public class LocationEntity implements GsonSerializable {


    private Location location;

    /**
     * A null location makes toLocation throw a NullPointerException.
     */
    public LocationEntity(android.location.Location locationParam) {
        location = toLocation(locationParam);
    }


    /**
     * The model class.
     */
    public static class Location implements GsonSerializable {

        /**
         * The fields keep the platform's units: degrees for position and bearing, metres for
         * accuracy and altitude, metres per second for speed, and epoch milliseconds for time.
         */
        double latitude;
        double longitude;
        float accuracy;
        double altitude;
        float bearing;
        long time;
        float speed;
        String provider;

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }


        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public void setBearing(float bearing) {
            this.bearing = bearing;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }


    }

    /**
     * Each getter's value is copied unchanged, with no check on whether the fix actually has
     * altitude, bearing or speed.
     */
    public static Location toLocation(android.location.Location locationParam) {
        Location location = new Location();
        location.setLatitude(locationParam.getLatitude());
        location.setLongitude(locationParam.getLongitude());
        location.setAccuracy(locationParam.getAccuracy());
        location.setAltitude(locationParam.getAltitude());
        location.setBearing(locationParam.getBearing());
        location.setSpeed(locationParam.getSpeed());
        location.setTime(locationParam.getTime());
        location.setProvider(locationParam.getProvider());

        return location;
    }
}
