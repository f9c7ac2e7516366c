package garritor.goodbox.locationchooser.state;

import garritor.goodbox.locationchooser.view.searchResult.LocationResult;
import garritor.goodbox.locationchooser.view.searchResultList.SearchResults;

/**
 * Each setter feeds the matching observe stream. The presenter writes, and views subscribe.
 */
public interface LocationChooserState {
    void setSearchText(String text);
    void setLocationResult(LocationResult result);
    void setSearchResults(SearchResults results);
    rx.a_2<String> observeSearchText();
    void setCurrentLocationLoading(boolean loading);
    void showError(String error);
    rx.a_2<Boolean> observeCurrentLocationLoading();
    void setSearchLoading(boolean loading);
    rx.a_2<Boolean> observeSearchLoading();
    void setSelectionLoading(boolean loading);
    rx.a_2<SearchResults> observeSearchResults();
    rx.a_2<Boolean> observeSelectionLoading();
    rx.a_2<LocationResult> observeLocationResult();
    rx.a_2<String> observeErrorMessage();
    rx.a_2<Boolean> observeSearchEnabled();
    /**
     * Emits once per requestClear call.
     */
    rx.a_2<Boolean> observeClearRequests();
    void requestClear();
}
