/*
 * Listener contract SearchBar calls for debounced queries, dismiss presses and back presses.
 */
package garritor.goodbox.goodboxMenu.search.view.searchBar;

public class SearchBarCallbacks {
    public interface SearchBarListener {
        void onQueryChanged(String query);

        void onDismissPressed();

        void onBackPressed();
    }
}
