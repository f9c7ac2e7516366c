package garritor.goodbox.searchLocation.service;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.searchLocation.handler.LocationResultHandler;
import garritor.goodbox.utility.PrefManager;

/**
 * Keeps the search location in memory and, as JSON under "searchLocation", in the preferences, so
 * the last place is known again after a restart. A detected place goes to the same stream as one
 * set directly; the screens tell them apart by isNearMe / isFromLocationChooser.
 */
public class SearchLocationServiceImpl implements LocationResultHandler {

    static final String LOCATION_KEY = "searchLocation";

    private final PrefManager prefManager;
    private final BehaviorSubject<LocationResult> location = BehaviorSubject.create();
    private final BehaviorSubject<LocationResult> selectedLocation = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> searchVisibility = BehaviorSubject.create(false);
    private LocationResult currentLocation;

    public SearchLocationServiceImpl(PrefManager prefManager) {
        this.prefManager = prefManager;
        // The stored place, if any, is the starting value of the location stream.
        currentLocation = LocationResult.fromJson(prefManager.getString(LOCATION_KEY, null));
        if (currentLocation != null) {
            location.onNext(currentLocation);
        }
    }

    @Override
    public void handleResult(LocationResult locationResult) {
        setDetectedLocation(locationResult);
    }

    @Override
    public synchronized LocationResult getLocation() {
        return currentLocation;
    }

    /**
     * A null place is ignored.
     */
    @Override
    public void setLocation(LocationResult locationResult) {
        if (locationResult == null) {
            return;
        }
        synchronized (this) {
            currentLocation = locationResult;
            prefManager.putString(LOCATION_KEY, locationResult.toJson().toString());
        }
        location.onNext(locationResult);
    }

    @Override
    public void setDetectedLocation(LocationResult locationResult) {
        setLocation(locationResult);
    }

    /**
     * A null place is ignored.
     */
    @Override
    public void setSelectedLocation(LocationResult locationResult) {
        if (locationResult != null) {
            selectedLocation.onNext(locationResult);
        }
    }

    @Override
    public void setActive(boolean active) {
        searchVisibility.onNext(active);
    }

    @Override
    public Observable<LocationResult> getLocationObservable() {
        return location.asObservable();
    }

    @Override
    public Observable<LocationResult> observeLocation() {
        return location.asObservable();
    }

    @Override
    public Observable<LocationResult> observeDetectedLocation() {
        return location.asObservable();
    }

    @Override
    public Observable<LocationResult> observeSelectedLocation() {
        return selectedLocation.asObservable();
    }

    @Override
    public Observable<Boolean> observeSearchVisibility() {
        return searchVisibility.distinctUntilChanged();
    }
}
