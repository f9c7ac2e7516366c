/*
 * Decides whether a map point lies in any of a list of service areas by testing it against each
 * area's viewport box, read from its geocode output. The test is a plain latitude and longitude
 * rectangle with inclusive edges, and an area that lacks geocode output, geometry or viewport is
 * passed over.
 */
package garritor.goodbox.goodboxMenu.address;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.GeocodeOutputEntity;
import garritor.goodbox.goodboxMenu.model.GeometryEntity;
import garritor.goodbox.goodboxMenu.model.ViewPortEntity;
import garritor.goodbox.utility.Logger;

public final class AddressValidator {


    public static boolean isInServiceArea(LatLng latLng, List<AreaEntity> areaList) {

        // A null point or list counts as outside, and an empty list ends at the false below.
        if (areaList == null || latLng == null)
            return false;

        for (AreaEntity area : areaList) {
            GeocodeOutputEntity geocodeOutputEntity = area.getGeocode_output();
            if (geocodeOutputEntity != null) {
                GeometryEntity geometryEntity = geocodeOutputEntity.getGeometry();
                if (geometryEntity != null) {
                    ViewPortEntity viewPortEntity = geometryEntity.getViewport();
                    // Example: a viewport with south 12.9, north 13.1, west 77.5 and east 77.7
                    // accepts 13.0, 77.6, and also a point lying exactly on 13.1; the first
                    // matching area ends the search.
                    if (viewPortEntity != null &&
                            (viewPortEntity.getSouth() <= latLng.latitude && latLng.latitude <= viewPortEntity.getNorth()) &&
                            (viewPortEntity.getWest() <= latLng.longitude && latLng.longitude <= viewPortEntity.getEast())) {

                        Logger.logDebug("AddressValidator", "Name = " + area.getName() + " PlaceId = " + area.getPlaceId());

                        return true;
                    }
                }
            }

        }


        return false;
    }
}
