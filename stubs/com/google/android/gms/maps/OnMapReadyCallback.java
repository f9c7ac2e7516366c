// Stand-in for Google Play services' OnMapReadyCallback (com.google.android.gms.maps): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
