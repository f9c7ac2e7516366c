/*
 * Holds the chooser state as RxJava subjects: each setter pushes a value with onNext, and each
 * observe method hands out the subject itself as an Observable. A late subscriber still sees the
 * current text, loading flags, results and selection, because BehaviorSubjects replay their latest
 * value. PublishSubjects deliver only to subscribers present at emission, so error messages and
 * clear requests act as one-shot events. No subject starts with a default value, so each stream
 * stays silent until its first setter call.
 */
package garritor.goodbox.locationchooser.state;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;

public class LocationChooserStateImpl implements LocationChooserState {
    @Override
    public rx.Observable<String> observeSearchText() {
        // The same subject instance is returned on every call, so all subscribers share one stream
        // and its latest value.
        return searchText;
    }

    /**
     * The first six streams are built with rx.subjects.BehaviorSubject.create(), the last three with rx.subjects.PublishSubject.create().
     */
    rx.subjects.BehaviorSubject<String> searchText = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> currentLocationLoading = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> searchLoading = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<SearchResults> searchResults = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> selectionLoading = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<LocationResult> locationResult = rx.subjects.BehaviorSubject.create();
    /**
     * An error emitted while nobody is subscribed is not kept for later subscribers.
     */
    rx.subjects.PublishSubject<String> errorMessage = rx.subjects.PublishSubject.create();
    rx.subjects.PublishSubject<Boolean> searchEnabled = rx.subjects.PublishSubject.create();
    /**
     * requestClear emits only true here, and subscribers that join afterwards never see earlier
     * requests.
     */
    rx.subjects.PublishSubject<Boolean> clearRequests = rx.subjects.PublishSubject.create();

    @Override
    public rx.Observable<Boolean> observeCurrentLocationLoading() {
        return currentLocationLoading;
    }

    @Override
    public rx.Observable<Boolean> observeSearchLoading() {
        return searchLoading;
    }

    @Override
    public rx.Observable<SearchResults> observeSearchResults() {
        return searchResults;
    }

    @Override
    public rx.Observable<Boolean> observeSelectionLoading() {
        return selectionLoading;
    }


    @Override
    public rx.Observable<LocationResult> observeLocationResult() {
        return locationResult;
    }

    @Override
    public rx.Observable<String> observeErrorMessage() {
        return errorMessage;
    }

    @Override
    public rx.Observable<Boolean> observeSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public rx.Observable<Boolean> observeClearRequests() {
        return clearRequests;
    }

    @Override
    public void setSearchText(String searchText) {
        // The this. prefix is needed because the parameter shadows the field of the same name.
        this.searchText.onNext(searchText);
    }

    @Override
    public void setCurrentLocationLoading(boolean loading) {
        currentLocationLoading.onNext(loading);
    }

    @Override
    public void setSearchLoading(boolean loading) {
        searchLoading.onNext(loading);
    }

    @Override
    public void setSearchResults(SearchResults results) {
        searchResults.onNext(results);
    }

    @Override
    public void setSelectionLoading(boolean loading) {
        selectionLoading.onNext(loading);
    }

    @Override
    public void setLocationResult(LocationResult result) {
        locationResult.onNext(result);
    }

    @Override
    public void showError(String error) {
        errorMessage.onNext(error);
    }

    @Override
    public void requestClear() {
        clearRequests.onNext(true);
    }

}
