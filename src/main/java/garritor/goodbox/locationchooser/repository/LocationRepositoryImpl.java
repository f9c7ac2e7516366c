package garritor.goodbox.locationchooser.repository;

import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.g;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.places.d_2;
import com.google.android.gms.location.places.e;
import com.google.android.gms.location.places.k;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import rx.e_2;
import rx.schedulers.Schedulers;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.locationchooser.geocoding.GeocodingUtils;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.RandomStringGenerator;

/**
 * Wraps place search, place details and current-location lookup. Every method builds its result
 * lazily inside a subscribe callback, so no lookup starts until something subscribes.
 */
public class LocationRepositoryImpl implements LocationRepository {

    private c_2 apiClient;
    private AnalyticsTracker geocoder;
    private g<LocationSettingsResult> settingsCallback;

    public LocationRepositoryImpl(c_2 apiClient,g<LocationSettingsResult> settingsCallback,AnalyticsTracker geocoder)
    {
        this.apiClient=apiClient;
        this.settingsCallback=settingsCallback;
        this.geocoder=geocoder;
    }
    @Override
    public rx.a_2<ArrayList<SearchResultItem>> searchPlaces(final String filter) {

        return rx.a_2.a(new rx.a_2.a_3<ArrayList<SearchResultItem>>() {
                            @Override
                            public void call(final e_2<? super ArrayList<SearchResultItem>> subscriber) {
                                // search is restricted to this fixed bounding box
                                LatLngBounds bounds = new LatLngBounds(new LatLng(6.7535159, 68.16288519999999), new LatLng(35.5087008, 97.395561));
                                k.e.a(
                                        apiClient,
                                        filter,
                                        bounds,
                                        null).a(new g<com.google.android.gms.location.places.b_2>() {
                                    @Override
                                    public void a(com.google.android.gms.location.places.b_2 placeBuffer) {
                                        // Each entry becomes a SearchResultItem. Every read from
                                        // placeBuffer has to finish before a_() is called on it
                                        // below, because the list outlives the buffer.
                                        int count = placeBuffer.b();
                                        ArrayList<SearchResultItem> resultList = new ArrayList<SearchResultItem>();
                                        for (int i = 0; i < count; i++) {
                                            // The same index is read three times per entry. The
                                            // middle value is styled with a black
                                            // ForegroundColorSpan, so it is a CharSequence and not
                                            // a plain String.
                                            resultList.add(new SearchResultItem(placeBuffer.b(i).b(null), placeBuffer.b(i).a(new ForegroundColorSpan(Color.BLACK)), placeBuffer.b(i).a()));
                                        }

                                        placeBuffer.a_();
                                        subscriber.a_(resultList);
                                        subscriber.c_();
                                    }
                                });
                            }
                        }
        ).b(Schedulers.io());
    }




    @Override
    public rx.a_2<LocationResult> getPlaceDetails(final SearchResultItem spot){
        return rx.a_2.a(new rx.a_2.a_3<LocationResult>() {
            @Override
            public void call(final e_2<? super LocationResult> subscriber) {
                // The lookup is keyed only by spot.getPlaceId(). The name shown afterwards still
                // comes from spot, not from the fetched place.
                k.e.a(apiClient,spot.getPlaceId()).a(new g<e>() {
                    @Override
                    public void a(e places) {
                        toLocationResult(places,spot).b(new rx.c.b_2<LocationResult>() {
                            @Override
                            public void call(LocationResult locationResult) {
                                subscriber.a_(locationResult);
                                subscriber.c_();
                            }
                        });
                    }
                });
            }
        }).b(Schedulers.io());
    }

    /**
     * Only the first returned place is used. If no place comes back, null is emitted instead of an
     * error, so subscribers must check for null.
     */
    private rx.a_2<LocationResult> toLocationResult(final e places,final SearchResultItem spot){
        return rx.a_2.a(new rx.a_2.a_3<LocationResult>() {
            @Override
            public void call(e_2<? super LocationResult> subscriber) {
                if(places.b()>0) {
                    d_2 place = places.b(0);
                    // Both coordinates and viewport depend on place.e(). When it is null, both
                    // stay null and has_latLng tells consumers to fall back to the address.
                    boolean has_latLng = place.e() != null;

                    // Reverse-geocodes place.d(). The locality found becomes the second address
                    // line. findLocality receives whatever list comes back, including an empty or
                    // null one.
                    List<Address> addresses = GeocodingUtils.lookupAddresses(place.d(),geocoder,false);
                    String address_line_1 = GeocodingUtils.findLocality(addresses);

                    String name = spot.getName().toString();
                    LatLng location = has_latLng ? place.e().b : null;
                    LatLng viewportCorner = has_latLng ? place.e().a : null;
                    // Without coordinates, the first line is the literal "nearme" rather than the
                    // place name.
                    String address_line_0 = has_latLng?name:"nearme";

                    // A fresh 5-character id is made on every call, so two results for the same
                    // place never share an id.
                    LocationResult locationResult = new LocationResult(new RandomStringGenerator(5).nextString(),name,location,viewportCorner,address_line_0,address_line_1,place.d(),has_latLng,false,true);
                    subscriber.a_(locationResult);
                    subscriber.c_();
                }else{
                    subscriber.a_(null);
                    subscriber.c_();
                }
                places.a_();
            }
        }).b(Schedulers.io());
    }


    /**
     * Asks LocationMaster for a fix through the settings check, then reverse-geocodes it. A
     * missing fix or an empty address list both produce null. A failure is only logged and emits
     * nothing.
     */
    @Override
    public rx.a_2<LocationResult> getCurrentLocation() {
        return rx.a_2.a(new rx.a_2.a_3<LocationResult>() {
            @Override
            public void call(final e_2<? super LocationResult> subscriber) {
                LocationMaster.getInstance(BaseApplication.getInstance2()).requestLocationSettings(apiClient, settingsCallback)
                        .a(Schedulers.io())
                        .a(new rx.c.b_2<Location>() {
                            @Override
                            public void call(Location location) {
                                if (location != null) {
                                    List<Address> addressList = GeocodingUtils.lookupAddresses(new LatLng(location.getLatitude(), location.getLongitude()), geocoder, true);
                                    if (addressList != null && addressList.size() > 0) {
                                        // If pickBestAddress returns null, hyper and city stay
                                        // null and the raw device coordinates are kept.
                                        Address address = GeocodingUtils.pickBestAddress(addressList);

                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        String hyper = null;
                                        String city = null;
                                        if (address != null) {
                                            // The sub-locality is preferred whenever it is
                                            // present, and the locality is used only as a
                                            // fallback. For example, sub-locality "A" with
                                            // locality "B" gives hyper "A" and city "B". Locality
                                            // "B" alone gives "B" for both.
                                            hyper = (address.getLocality() != null && address.getSubLocality() != null) ? address.getSubLocality()
                                                    : (address.getSubLocality() != null) ? address.getSubLocality() : address.getLocality();
                                            city = address.getLocality();
                                            // Once an address is chosen, its coordinates replace
                                            // the device fix. The result then matches the address
                                            // text.
                                            latLng = new LatLng(address.getLatitude(), address.getLongitude());
                                        }

                                        LocationResult locationResult = new LocationResult(new RandomStringGenerator(5).nextString(),hyper,null,null,hyper,city,latLng,false,true,true);
                                        subscriber.a_(locationResult);
                                        subscriber.c_();
                                    } else {
                                        subscriber.a_(null);
                                        subscriber.c_();
                                    }
                                } else {
                                    subscriber.a_(null);
                                    subscriber.c_();
                                }
                            }
                        }, new rx.c.b_2<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only the message is kept, not the original stack trace. A null
                                // throwable still gets logged, with a null message.
                                CrashlyticsManager.logException(new Exception(throwable != null ? throwable.getMessage() : null));
                            }
                        });
            }
        }).b(Schedulers.io());
    }
}
