/*
 * Gson model of a geofence payload, holding an action string and the list of fences that getFences
 * returns.
 */
package garritor.goodbox.geofences;

import java.util.ArrayList;

import garritor.goodbox.model.Geofence;
import garritor.goodbox.utility.GsonSerializable;

public class GeoFenceEntity implements GsonSerializable {

    private String action;
    ArrayList<Geofence> fences;


    public ArrayList<Geofence> getFences() {
        return fences;
    }
}
