// Stand-in for Google Play services' PlaceFilter (com.google.android.gms.location.places): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    public PlaceFilter() {
    }
}
