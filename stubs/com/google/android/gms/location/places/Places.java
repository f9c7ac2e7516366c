// Stand-in for Google Play services' Places (com.google.android.gms.location.places): the 17.0.0 AARs need AndroidX and
// cannot join this support-library app. Place search needs Google's servers, which are not here: as the real API does
// when it cannot reach them, every search answers with an empty buffer and a NETWORK_ERROR status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public class Places {
    public static final Api<Api.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Api.NoOptions> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            return new PendingResult<>(new AutocompletePredictionBuffer(unreachable(), Collections.<AutocompletePrediction>emptyList()));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            return new PendingResult<>(new PlaceBuffer(unreachable(), Collections.<Place>emptyList()));
        }
    };

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            return new PendingResult<>(new PlaceLikelihoodBuffer(unreachable(), Collections.<PlaceLikelihood>emptyList()));
        }
    };

    private Places() {
    }

    private static Status unreachable() {
        return new Status(CommonStatusCodes.NETWORK_ERROR, "Places servers are not reachable here", null);
    }
}
