/*
 * Holds the listener interface through which SearchResult reports cart changes, finished
 * customizations and item choices to its host.
 */
package garritor.goodbox.goodboxMenu.search.view.searchResult;

public class SearchResultCallbacks {
    public interface ActionListener{
        void onItemIncremented(String itemId);

        void onItemDecremented(String itemId);

        void onCustomizeRequested();

        boolean hasActionListener();

        void onItemSelected(String menuItemId, boolean addToCart);
    }
}
