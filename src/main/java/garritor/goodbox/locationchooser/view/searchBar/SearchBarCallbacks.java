/*
 * Lists the four events that SearchBar sends to its one listener: taps on the search field,
 * debounced query text, the back button and the dismiss button.
 */
package garritor.goodbox.locationchooser.view.searchBar;

public class SearchBarCallbacks {

    public static interface ActionListener {
        public void onSearchClicked();
        public void onQueryChanged(CharSequence text);
        public void onBackClicked();
        public void onDismissClicked();
    }
}
