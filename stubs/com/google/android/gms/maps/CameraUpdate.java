// Stand-in for Google Play services' CameraUpdate (com.google.android.gms.maps): the 17.0.0 AARs need AndroidX. It says where
// the camera goes: a point (with or without a zoom) or a box to fit.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
