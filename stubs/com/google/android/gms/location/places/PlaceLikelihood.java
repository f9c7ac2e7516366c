// Stand-in for Google Play services' PlaceLikelihood (com.google.android.gms.location.places): the 17.0.0 AARs need AndroidX.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    float getLikelihood();

    Place getPlace();
}
