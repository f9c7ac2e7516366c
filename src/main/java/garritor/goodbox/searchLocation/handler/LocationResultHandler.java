package garritor.goodbox.searchLocation.handler;

import rx.Observable;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;

/**
 * The place the app searches around, shared by the home screens. "Location" is the latest place
 * known (detected from the device, or taken by the user); "selected" is the place the screens
 * currently show results for. Each stream replays its latest value to new subscribers.
 */
public interface LocationResultHandler {

    /**
     * A place geocoded from a device fix.
     */
    void handleResult(LocationResult locationResult);

    LocationResult getLocation();

    void setLocation(LocationResult locationResult);

    void setDetectedLocation(LocationResult locationResult);

    void setSelectedLocation(LocationResult locationResult);

    /**
     * Whether the screen that searches by location is the one showing.
     */
    void setActive(boolean active);

    Observable<LocationResult> getLocationObservable();

    Observable<LocationResult> observeLocation();

    Observable<LocationResult> observeDetectedLocation();

    Observable<LocationResult> observeSelectedLocation();

    Observable<Boolean> observeSearchVisibility();
}
