/*
 * Sets out the contract for the chooser's shared screen state. Each set or request call feeds a
 * matching observe stream, so the presenter writes values and views subscribe to them. In
 * LocationChooserStateImpl, showError feeds observeErrorMessage and requestClear feeds
 * observeClearRequests.
 */
package garritor.goodbox.locationchooser.state;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;

public interface LocationChooserState {
    void setSearchText(String text);
    void setLocationResult(LocationResult result);
    void setSearchResults(SearchResults results);
    rx.Observable<String> observeSearchText();
    void setCurrentLocationLoading(boolean loading);
    void showError(String error);
    rx.Observable<Boolean> observeCurrentLocationLoading();
    void setSearchLoading(boolean loading);
    rx.Observable<Boolean> observeSearchLoading();
    void setSelectionLoading(boolean loading);
    rx.Observable<SearchResults> observeSearchResults();
    rx.Observable<Boolean> observeSelectionLoading();
    rx.Observable<LocationResult> observeLocationResult();
    rx.Observable<String> observeErrorMessage();
    rx.Observable<Boolean> observeSearchEnabled();
    rx.Observable<Boolean> observeClearRequests();
    void requestClear();
}
