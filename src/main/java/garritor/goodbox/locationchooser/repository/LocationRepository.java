/*
 * Declares the chooser's three asynchronous lookups as RxJava Observables: place predictions for a
 * text filter, details for a picked result, and the device's current location.
 */
package garritor.goodbox.locationchooser.repository;

import java.util.ArrayList;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;

public interface LocationRepository {

    public rx.Observable<ArrayList<SearchResultItem>> searchPlaces(final String filter);

    rx.Observable<LocationResult> getPlaceDetails(final SearchResultItem spot);

    rx.Observable<LocationResult> getCurrentLocation();
}
