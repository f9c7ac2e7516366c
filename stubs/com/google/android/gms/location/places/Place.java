// Stand-in for Google Play services' Place (com.google.android.gms.location.places): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface Place {
    String getId();

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();

    LatLngBounds getViewport();
}
