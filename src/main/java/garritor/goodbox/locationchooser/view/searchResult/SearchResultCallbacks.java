/*
 * Declares the one callback a search results list uses to report the item the user picked.
 */
package garritor.goodbox.locationchooser.view.searchResult;

import garritor.goodbox.locationchooser.view.searchResultList.SearchResultItem;

public class SearchResultCallbacks {
    
    public interface ActionListener {
        public void onResultSelected(SearchResultItem item);
    }
}
