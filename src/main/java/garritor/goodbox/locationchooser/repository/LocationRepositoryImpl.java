/*
 * Implements LocationRepository on Google Play services Places and LocationMaster. Each method
 * wraps a callback-based call in an Observable that is subscribed on the io scheduler.
 * searchPlaces maps autocomplete predictions to SearchResultItems. getPlaceDetails fetches a place
 * by id and converts it through toLocationResult with reverse geocoding. getCurrentLocation runs
 * the location-settings check, reverse-geocodes the fix and builds a LocationResult. The client,
 * settings callback and tracker are set once in the constructor and shared by every call. Several
 * paths emit null instead of an error, so subscribers have to check for null.
 */
package garritor.goodbox.locationchooser.repository;

import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.RandomStringGenerator;

public class LocationRepositoryImpl implements LocationRepository {

    private GoogleApiClient apiClient;
    private AnalyticsTracker analyticsTracker;
    private ResultCallback<LocationSettingsResult> settingsCallback;

    /**
     * Stores the three collaborators as given, without checking them for null.
     */
    public LocationRepositoryImpl(GoogleApiClient apiClient,ResultCallback<LocationSettingsResult> settingsCallback,AnalyticsTracker analyticsTracker)
    {
        this.apiClient=apiClient;
        this.settingsCallback=settingsCallback;
        this.analyticsTracker=analyticsTracker;
    }
    @Override
    public rx.Observable<ArrayList<SearchResultItem>> searchPlaces(final String filter) {

        return rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<SearchResultItem>>() {
                            @Override
                            public void call(final Subscriber<? super ArrayList<SearchResultItem>> subscriber) {
                                // search is restricted to this fixed bounding box
                                LatLngBounds bounds = new LatLngBounds(new LatLng(6.7535159, 68.16288519999999), new LatLng(35.5087008, 97.395561));
                                // No AutocompleteFilter is passed, so predictions are not limited
                                // by type. The result callback runs on the thread the
                                // PendingResult delivers on, so the emission need not happen on
                                // the io thread.
                                Places.GeoDataApi.getAutocompletePredictions(
                                        apiClient,
                                        filter,
                                        bounds,
                                        null).setResultCallback(new ResultCallback<com.google.android.gms.location.places.AutocompletePredictionBuffer>() {
                                    @Override
                                    public void onResult(com.google.android.gms.location.places.AutocompletePredictionBuffer placeBuffer) {
                                        // Each entry becomes a SearchResultItem. Every read from
                                        // placeBuffer has to finish before release() is called on it
                                        // below, because the list outlives the buffer.
                                        int count = placeBuffer.getCount();
                                        ArrayList<SearchResultItem> resultList = new ArrayList<SearchResultItem>();
                                        for (int i = 0; i < count; i++) {
                                            // The primary text is taken without styling, and the
                                            // secondary text carries a black ForegroundColorSpan.
                                            resultList.add(new SearchResultItem(placeBuffer.get(i).getPrimaryText(null), placeBuffer.get(i).getSecondaryText(new ForegroundColorSpan(Color.BLACK)), placeBuffer.get(i).getPlaceId()));
                                        }

                                        placeBuffer.release();
                                        // Emits one list, possibly empty, and then completes.
                                        subscriber.onNext(resultList);
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        }
        ).subscribeOn(Schedulers.io());
    }




    @Override
    public rx.Observable<LocationResult> getPlaceDetails(final SearchResultItem spot){
        return rx.Observable.create(new rx.Observable.OnSubscribe<LocationResult>() {
            @Override
            public void call(final Subscriber<? super LocationResult> subscriber) {
                Places.GeoDataApi.getPlaceById(apiClient,spot.getPlaceId()).setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        toLocationResult(places,spot).subscribe(new rx.functions.Action1<LocationResult>() {
                            @Override
                            public void call(LocationResult locationResult) {
                                subscriber.onNext(locationResult);
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Only the first place in the buffer is used. An empty buffer produces a null result.
     */
    private rx.Observable<LocationResult> toLocationResult(final PlaceBuffer places,final SearchResultItem spot){
        return rx.Observable.create(new rx.Observable.OnSubscribe<LocationResult>() {
            @Override
            public void call(Subscriber<? super LocationResult> subscriber) {
                if(places.getCount()>0) {
                    Place place = places.get(0);
                    // Both coordinates and viewport depend on place.getViewport(). When it is null, both
                    // stay null and hasViewPort tells consumers to fall back to the address.
                    boolean hasViewPort = place.getViewport() != null;

                    // Reverse-geocodes place.getLatLng(). The locality found becomes the second address
                    // line. findLocality receives whatever list comes back, including an empty or
                    // null one.
                    List<Address> addresses = GeocodingUtils.lookupAddresses(place.getLatLng(),analyticsTracker,false);
                    String address_line_1 = GeocodingUtils.findLocality(addresses);

                    // The name comes from the picked list item, not from the fetched Place.
                    String name = spot.getName().toString();
                    LatLng northEast = hasViewPort ? place.getViewport().northeast : null;
                    LatLng southWest = hasViewPort ? place.getViewport().southwest : null;
                    // Without a viewport, the first address line is the fixed text "nearme"
                    // instead of the name.
                    String address_line_0 = hasViewPort?name:"nearme";

                    // Starts with a new string from RandomStringGenerator(5). The trailing flags
                    // are hasViewPort, false and true.
                    LocationResult locationResult = new LocationResult(new RandomStringGenerator(5).nextString(),name,northEast,southWest,address_line_0,address_line_1,place.getLatLng(),hasViewPort,false,true);
                    subscriber.onNext(locationResult);
                    subscriber.onCompleted();
                }else{
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
                // The buffer is released only after the LocationResult has copied out the name,
                // the viewport corners and the LatLng.
                places.release();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Asks LocationMaster for a fix through the settings check, then reverse-geocodes it. A
     * missing fix, an empty address list and a failure all produce null; a failure is also logged.
     */
    @Override
    public rx.Observable<LocationResult> getCurrentLocation() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<LocationResult>() {
            @Override
            public void call(final Subscriber<? super LocationResult> subscriber) {
                // requestLocationSettings also feeds the activity's settings callback, which may
                // prompt the user. observeOn(io) keeps the geocoding below off the main thread.
                LocationMaster.getInstance(BaseApplication.getInjectedInstance()).requestLocationSettings(apiClient, settingsCallback)
                        .observeOn(Schedulers.io())
                        .subscribe(new rx.functions.Action1<Location>() {
                            @Override
                            public void call(Location location) {
                                if (location != null) {
                                    List<Address> addressList = GeocodingUtils.lookupAddresses(new LatLng(location.getLatitude(), location.getLongitude()), analyticsTracker, true);
                                    if (addressList != null && addressList.size() > 0) {
                                        Address address = GeocodingUtils.pickBestAddress(addressList);

                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        String hyper = null;
                                        String city = null;
                                        if (address != null) {
                                            // Prefers the sublocality and falls back to the
                                            // locality. For example, sublocality "A" with locality
                                            // "B" gives hyper A and city B, while only locality
                                            // "B" gives B for both.
                                            hyper = (address.getLocality() != null && address.getSubLocality() != null) ? address.getSubLocality()
                                                    : (address.getSubLocality() != null) ? address.getSubLocality() : address.getLocality();
                                            city = address.getLocality();
                                            // When an address is picked, its coordinates replace
                                            // the raw fix. With a null address, the fix is kept
                                            // and both name fields stay null.
                                            latLng = new LatLng(address.getLatitude(), address.getLongitude());
                                        }

                                        // hyper serves as both the name and the first address
                                        // line. There are no viewport corners, so the viewport
                                        // flag is false.
                                        LocationResult locationResult = new LocationResult(new RandomStringGenerator(5).nextString(),hyper,null,null,hyper,city,latLng,false,true,true);
                                        subscriber.onNext(locationResult);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                } else {
                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only the message is wrapped, so the logged exception carries
                                // this call's stack, not the original one. A null is then emitted,
                                // so the stream completes normally.
                                CrashlyticsManager.logException(new Exception(throwable != null ? throwable.getMessage() : null));
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }
                        });
            }
        }).subscribeOn(Schedulers.io());
    }
}
