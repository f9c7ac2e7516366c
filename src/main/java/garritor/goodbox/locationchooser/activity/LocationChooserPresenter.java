/*
 * Drives the location chooser screen. User actions from the current-location bar, the search bar
 * and the result list arrive through the listener methods, and their outcomes are written to the
 * shared LocationChooserState for views to observe. Searches and place lookups go through a
 * LocationRepository built in the constructor, and its observables deliver to anonymous Action1
 * callbacks. Only the text-search subscription is kept, so a newer query or a dismiss can cancel
 * it, while detail and current-location lookups run to completion. When the repository returns no
 * current location, the Places API is queried instead.
 */
package garritor.goodbox.locationchooser.activity;

import android.text.TextUtils;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.Subscription;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.locationchooser.repository.LocationRepository;
import garritor.goodbox.locationchooser.repository.LocationRepositoryImpl;
import garritor.goodbox.locationchooser.state.LocationChooserState;
import garritor.goodbox.locationchooser.view.currentLocation.CurrentLocationCallbacks;
import garritor.goodbox.locationchooser.view.searchBar.SearchBarCallbacks;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResult.SearchResultCallbacks;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;
import garritor.goodbox.utility.AnalyticsTracker;

public class LocationChooserPresenter implements CurrentLocationCallbacks.ActionListener, SearchBarCallbacks.ActionListener, SearchResultCallbacks.ActionListener {
    LocationChooserState state;
    LocationRepository repository;
    ArrayList<SearchResultItem> serviceAreaResults;
    /**
     * Holds the latest text-search subscription. It is not reset when a search completes, so later
     * calls may unsubscribe one that has already finished.
     */
    Subscription searchSubscription = null;
    private AnalyticsTracker tracker;
    private final GoogleApiClient apiClient;

    /**
     * A null service-area list becomes an empty list, so serviceAreaResults is never null
     * afterwards.
     */
    public LocationChooserPresenter(LocationChooserState state, GoogleApiClient apiClient, ResultCallback<LocationSettingsResult> resultCallback, AnalyticsTracker tracker, ArrayList<SearchResultItem> serviceAreas) {
        this.state = state;
        this.apiClient = apiClient;
        this.tracker = tracker;
        // The repository gets the same client, settings callback and tracker; the presenter also
        // keeps apiClient itself for the Places fallback in onLocationBarClicked.
        repository = new LocationRepositoryImpl(apiClient, resultCallback, tracker);
        serviceAreaResults = serviceAreas;
        if(serviceAreaResults == null) {
            serviceAreaResults = new ArrayList<>();
        }
    }

    @Override
    public void onQueryChanged(final CharSequence search) {
        // An earlier search is handed to unsubscribe() and its loading flag cleared before the new text is
        // handled.
        if(searchSubscription != null) {
            searchSubscription.unsubscribe();
            state.setSearchLoading(false);
        }
        state.setSearchText(search.toString());
        // Empty text shows the service areas. The third flag is true only when there is at least
        // one.
        if(TextUtils.isEmpty(search)) {
            state.setSearchLoading(false);
            state.setSearchResults(new SearchResults(serviceAreaResults, false, serviceAreaResults != null && serviceAreaResults.size() > 0));
        } else {
            state.setSearchLoading(true);
            // The subscription is stored so the next onQueryChanged or onDismissClicked can cancel
            // it before stale results arrive. Example: typing "ba" then "ban" unsubscribes the
            // "ba" search, so only the "ban" results reach the state.
            searchSubscription = repository.searchPlaces(search.toString()).subscribe(new Action1<ArrayList<SearchResultItem>>() {
                @Override
                public void call(ArrayList<SearchResultItem> searchResultItems) {
                    // An empty list sets the second flag: zero items gives SearchResults(items,
                    // true, false). Loading is cleared only after the results are set.
                    state.setSearchResults(new SearchResults(searchResultItems, searchResultItems.size() <= 0, false));
                    state.setSearchLoading(false);
                }
            });
        }
    }

    @Override
    public void onSearchClicked() {
    }

    @Override
    public void onBackClicked() {
        // Only a clear request is emitted here; the search text and results are not touched by
        // this method.
        state.requestClear();
    }

    @Override
    public void onDismissClicked() {
        // Dismiss cancels any pending search and restores the service areas as empty text does in
        // onQueryChanged. It leaves the stored search text and the subscription field as they
        // were.
        if(searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        state.setSearchLoading(false);
        state.setSearchResults(new SearchResults(serviceAreaResults, false, serviceAreaResults != null && serviceAreaResults.size() > 0));
    }

    @Override
    public void onResultSelected(SearchResultItem item) {
        // The detail lookup is not stored, so a second selection made before the first returns
        // runs alongside it, and each callback writes to the state when it arrives.
        state.setSelectionLoading(true);
        repository.getPlaceDetails(item).subscribe(new Action1<LocationResult>() {
            @Override
            public void call(LocationResult result) {
                // Loading is cleared before the branch, so both the success path and the error
                // path end it.
                state.setSelectionLoading(false);
                if(result != null) {
                    state.setLocationResult(result);
                } else {
                    state.showError("Unable to fetch details");
                }
            }
        });
    }

    @Override
    public void onLocationBarClicked() {
        state.setCurrentLocationLoading(true);
        repository.getCurrentLocation().subscribe(new Action1<LocationResult>() {
            @Override
            public void call(LocationResult currentLocationSearchResult) {
                // Loading is cleared as soon as the repository answers, so the Places fallback
                // below runs with no current-location loading flag set.
                state.setCurrentLocationLoading(false);
                if (currentLocationSearchResult != null) {
                    state.setLocationResult(currentLocationSearchResult);
                } else {
                    // A null location from the repository triggers a Places current-place query
                    // with a null filter. Success sets a result or shows an error, failure shows
                    // an error, and each outcome sends an analytics hit.
                    Places.PlaceDetectionApi.getCurrentPlace(apiClient, null).setResultCallback(new ResultCallbacks<com.google.android.gms.location.places.PlaceLikelihoodBuffer>() {
                        @Override
                        public void onSuccess(com.google.android.gms.location.places.PlaceLikelihoodBuffer placeLikelihoods) {
                            if (placeLikelihoods != null) {

                                if (placeLikelihoods.getCount() > 0) {
                                    // Only the first likelihood in the buffer is used. If its
                                    // place is null, no result is set and no error is shown.
                                    Place place = placeLikelihoods.get(0).getPlace();
                                    if (place != null) {
                                        String address;
                                        // formatAddress throws on addresses with fewer than four
                                        // comma parts. The fallback then shows the pair from getLatLng()
                                        // in parentheses.
                                        try {
                                            address = formatAddress(place);
                                        } catch (Exception e) {
                                            address = "(" + place.getLatLng().latitude + "," + place.getLatLng().longitude + ")";
                                            e.printStackTrace();
                                        }

                                        tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                                                "Place api result", "Got place api result").build());
                                        // The formatted address fills both address slots, and the
                                        // place id becomes the result id.
                                        LocationResult result = new LocationResult(place.getId(), address, null,
                                                null, address, null, place.getLatLng(), false, true, true);
                                        state.setLocationResult(result);
                                    }
                                } else {
                                    state.showError("Unable to fetch details");
                                    tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                                            "Place api result", "Place api zero results").build());
                                }
                                // The buffer is released only after the place has been read and
                                // the result handed on. A null buffer skips this whole branch, so
                                // nothing is emitted.
                                placeLikelihoods.release();
                            }

                        }

                        @Override
                        public void onFailure(Status status) {
                            state.showError("Unable to fetch details");
                            tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                                    "Place api result", "Place api failure").build());
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes the pieces fifth and fourth from the end of a comma split, without trimming them.
     * Example: "a, b, c, d, e, f" splits into six pieces and gives " b" + ", " + " c" = " b,  c".
     * "a,b,c,d" gives "a". Fewer than four pieces index below zero and throw, which the caller
     * catches.
     */
    private String formatAddress(Place place) throws Exception {
        String[] splitAddress = place.getAddress().toString().split(",");
        StringBuilder addressBuilder = new StringBuilder();
        if(splitAddress.length > 4) {
            addressBuilder.append(splitAddress[splitAddress.length - 5]);
            addressBuilder.append(", ");
        }
        addressBuilder.append(splitAddress[splitAddress.length - 4]);
        return addressBuilder.toString();
    }
}
