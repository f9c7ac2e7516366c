/*
 * Turns coordinates into display addresses with the platform Geocoder. lookupAddresses fetches up
 * to four Address entries and sends analytics hits. pickBestAddress chooses the entry with the
 * most useful locality and sublocality names. reverseGeocodeLocation combines both into an
 * observable LocationResult that runs on the io scheduler, while findLocality and
 * isDifferentLocation are standalone checks.
 */
package garritor.goodbox.locationchooser.geocoding;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.RandomStringGenerator;

/**
 * Helper for methods to deal with Geocoding
 */
public class GeocodingUtils {

    /**
     * Looks in a List of {@link Address}es for a valid locality
     * @param addresses - List of addresses
     * @return - locality or null
     */
    public static String findLocality(List<Address> addresses) {
        // Returns the first non-null locality in list order. Unlike pickBestAddress, it accepts
        // empty or "no name" values.
        if(addresses != null) {
            for (Address eachAddress : addresses) {

                if (eachAddress.getLocality() != null) {
                    return eachAddress.getLocality();
                }

            }
        }
        return null;
    }


    /**
     * Picks from a list of addresses the one with (most likely) the best
     * locality and sublocality
     */
    public static Address pickBestAddress(List<Address> addresses) {
        // Ranking: an entry with both names ends the search at once. A sublocality-only entry
        // replaces a pick that has no named sublocality. A locality-only entry is taken only if
        // nothing is picked yet. Example: [A locality only, B sublocality only, C both] picks A,
        // swaps to B, then stops at C; without C the result is B. The result is null for a null
        // list, an empty list or a list of unnamed entries.
        Address correctAddress = null;

        if(addresses != null) {
            for (Address eachAddress : addresses) {
                if (!isUnnamed(eachAddress.getLocality()) && !isUnnamed(eachAddress.getSubLocality())) {
                    correctAddress = eachAddress;
                    break;
                } else if(!isUnnamed(eachAddress.getSubLocality())) {
                    if(correctAddress == null || isUnnamed(correctAddress.getSubLocality())) {
                        correctAddress = eachAddress;
                    }
                } else if(!isUnnamed(eachAddress.getLocality())) {
                    if(correctAddress == null) {
                        correctAddress = eachAddress;
                    }
                }
            }
        }

        return correctAddress;

    }

    private static boolean isUnnamed(String locality) {
        // Null, empty, or any name containing "no name" in any letter case counts as missing, e.g.
        // "No Name Road".
        return TextUtils.isEmpty(locality) ||locality.toLowerCase().contains("no name");
    }

    public static List<Address> lookupAddresses(LatLng location, AnalyticsTracker tracker, boolean trackGeoResults) {
        // The list starts empty, so a null location, a missing Geocoder or an IOException all
        // return an empty list. Only a null from getFromLocation itself makes the result null.
        List<Address> results = new ArrayList<>();
        long time = 0;
        try {
            if (location != null && Geocoder.isPresent()) {
                time = System.currentTimeMillis();
                Geocoder geocoder = new Geocoder(BaseApplication.getInjectedInstance());
                // The third argument caps the reply at four addresses. The call blocks the current
                // thread, and reverseGeocodeLocation runs it on the io scheduler.
                results = geocoder.getFromLocation(location.latitude, location.longitude, 4);
                long queryTime = System.currentTimeMillis() - time;
                String hitLabel;
                if(results != null && results.size() > 0) {
                    hitLabel = "Got results";
                } else {
                    hitLabel = "Zero results";
                    // On zero results the label also notes a missing network, e.g. "Zero results
                    // NO_NETWORK", so empty replies can be told apart in analytics.
                    if(!NetworkUtils.isNetworkConnected(BaseApplication.getInjectedInstance())) {
                        hitLabel += " NO_NETWORK";
                    }
                }
                if(trackGeoResults)
                    tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                            "Address lookup result", hitLabel).withDuration(queryTime).build());
            } else if(location != null && trackGeoResults) {
                // A missing Geocoder is reported only for a non-null location; a null location
                // sends no hit.
                tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                        "Address lookup result", "GeoCoder not present").build());
            }
        } catch(IOException exception) {
            // No duration is attached here; the hit label is the exception text.
            if(trackGeoResults)
                tracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder("GeoCoder",
                        "Address lookup result", exception != null ? exception.toString(): "IoException").build());
            exception.printStackTrace();
        }
        return results;
    }

    /**
     * Calls onNext exactly once on every path, with null when nothing is found, then onCompleted. Lookup
     * tracking is off here.
     */
    public static rx.Observable<LocationResult> reverseGeocodeLocation(final LatLng latLng, final AnalyticsTracker tracker) {
        return rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                onSubscribe((Subscriber<? super LocationResult>) o);
            }

            public void onSubscribe(Subscriber<? super LocationResult> subscriber) {
                if(latLng != null) {
                    LatLng locationFromGeocoded = latLng;
                    // The point is copied into a new LatLng, and tracking is off, so this path
                    // sends no lookup hits.
                    List<Address> addresses = GeocodingUtils.lookupAddresses(new LatLng(latLng.latitude, latLng.longitude), tracker, false);
                    if(addresses != null && addresses.size() > 0) {
                        String localityDisplayName = null;
                        String displayAddress = null;
                        Address correctAddress = GeocodingUtils.pickBestAddress(addresses);
                        // When a best address exists, its own coordinates replace the input ones.
                        // With no named entry, both display names stay null and the input point is
                        // kept.
                        if(correctAddress != null) {
                            if(correctAddress.getLocality() != null && correctAddress.getSubLocality() != null) {
                                displayAddress = correctAddress.getSubLocality();
                                localityDisplayName = correctAddress.getLocality();
                            } else if(correctAddress.getSubLocality() != null) {
                                displayAddress = correctAddress.getSubLocality();
                                localityDisplayName = correctAddress.getLocality();
                            } else {
                                // In the locality-only case, the locality fills both the display
                                // address and the locality name.
                                displayAddress = correctAddress.getLocality();
                                localityDisplayName = displayAddress;
                            }
                            locationFromGeocoded = new LatLng(correctAddress.getLatitude(), correctAddress.getLongitude());
                        }

                        // The id comes from RandomStringGenerator and not from the address, so two
                        // lookups of one place can carry different ids; isDifferentLocation
                        // compares display addresses for that case.
                        String id = new RandomStringGenerator(5).nextString();

                        LocationResult locationResult = new LocationResult(id, displayAddress, null,
                                null, displayAddress, localityDisplayName, locationFromGeocoded, false, true, false);
                        Logger.logDebug("LocUtil", "Explore : locationResult = " + locationResult + " : " + displayAddress);
                        subscriber.onNext(locationResult);
                        subscriber.onCompleted();
                    } else {
                        Logger.logDebug("LocUtil", "Explore : locationResult is null");
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns true when there was no previous result and a new one exists. It also returns true
     * when the ids differ and both display addresses are present and differ after trimming,
     * ignoring case. Example: "Main Street " and "main street" with different ids give false. A
     * null display address on either side, or two null results, also give false.
     */
    public static boolean isDifferentLocation(LocationResult actual, LocationResult newResult) {
        if((actual != null && newResult != null && !actual.getId().equals(newResult.getId()))) {
            if(actual.getLocationDisplayAddress() != null && newResult.getLocationDisplayAddress() != null
                    && !actual.getLocationDisplayAddress().trim().equalsIgnoreCase(newResult.getLocationDisplayAddress().trim())) {
                return true;
            }
        } else if(actual == null && newResult != null) {
            return true;
        }
        return false;
    }
}
