// Stand-in for Google Play services' PlaceLikelihoodBuffer (com.google.android.gms.location.places): the 17.0.0 AARs need
// AndroidX.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceLikelihoodBuffer extends AbstractDataBuffer<PlaceLikelihood> {
    public PlaceLikelihoodBuffer(Status status, List<PlaceLikelihood> likelihoods) {
        super(status, likelihoods);
    }
}
