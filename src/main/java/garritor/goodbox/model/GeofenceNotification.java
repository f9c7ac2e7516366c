package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;

/**
 * The notification the server sends for a geofence trip.
 */
public class GeofenceNotification implements GsonSerializable {

    private SpecialNotification notification;

    public GeofenceNotification() {
    }

    public SpecialNotification getNotification() {
        return notification;
    }

    public void setNotification(SpecialNotification notification) {
        this.notification = notification;
    }

}
