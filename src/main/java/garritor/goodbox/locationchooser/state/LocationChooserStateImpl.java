package garritor.goodbox.locationchooser.state;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;

/**
 * Holds one stream per piece of chooser state. Each observe method returns the same object its
 * setter pushes into.
 */
public class LocationChooserStateImpl implements LocationChooserState {
    @Override
    public rx.a_2<String> observeSearchText() {
        return searchText;
    }

    /**
     * The first six streams are built with rx.h.a_2.d(), the last three with rx.h.b_2.d().
     */
    rx.h.a_2<String> searchText = rx.h.a_2.d();
    rx.h.a_2<Boolean> currentLocationLoading = rx.h.a_2.d();
    rx.h.a_2<Boolean> searchLoading = rx.h.a_2.d();
    rx.h.a_2<SearchResults> searchResults = rx.h.a_2.d();
    rx.h.a_2<Boolean> selectionLoading = rx.h.a_2.d();
    rx.h.a_2<LocationResult> locationResult = rx.h.a_2.d();
    rx.h.b_2<String> errorMessage = rx.h.b_2.d();
    rx.h.b_2<Boolean> searchEnabled = rx.h.b_2.d();
    rx.h.b_2<Boolean> clearRequests = rx.h.b_2.d();

    @Override
    public rx.a_2<Boolean> observeCurrentLocationLoading() {
        return currentLocationLoading;
    }

    @Override
    public rx.a_2<Boolean> observeSearchLoading() {
        return searchLoading;
    }

    @Override
    public rx.a_2<SearchResults> observeSearchResults() {
        return searchResults;
    }

    @Override
    public rx.a_2<Boolean> observeSelectionLoading() {
        return selectionLoading;
    }


    @Override
    public rx.a_2<LocationResult> observeLocationResult() {
        return locationResult;
    }

    @Override
    public rx.a_2<String> observeErrorMessage() {
        return errorMessage;
    }

    @Override
    public rx.a_2<Boolean> observeSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public rx.a_2<Boolean> observeClearRequests() {
        return clearRequests;
    }

    @Override
    public void setSearchText(String searchText) {
        this.searchText.a_(searchText);
    }

    @Override
    public void setCurrentLocationLoading(boolean loading) {
        currentLocationLoading.a_(loading);
    }

    @Override
    public void setSearchLoading(boolean loading) {
        searchLoading.a_(loading);
    }

    @Override
    public void setSearchResults(SearchResults results) {
        searchResults.a_(results);
    }

    @Override
    public void setSelectionLoading(boolean loading) {
        selectionLoading.a_(loading);
    }

    @Override
    public void setLocationResult(LocationResult result) {
        locationResult.a_(result);
    }

    @Override
    public void showError(String error) {
        errorMessage.a_(error);
    }

    /**
     * Always pushes true, so only the arrival of an event matters, not its value.
     */
    @Override
    public void requestClear() {
        clearRequests.a_(true);
    }

}
