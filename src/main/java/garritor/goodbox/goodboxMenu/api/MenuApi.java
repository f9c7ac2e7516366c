package garritor.goodbox.goodboxMenu.api;

import org.json.JSONArray;

import rx.Observable;

import garritor.goodbox.goodboxMenu.model.MenuResult;

/**
 * The menu calls of a native-menu business. storeSelection is StoreSelectorResult.toJsonString(),
 * or null for a business without outlets. Results arrive on the main thread.
 */
public interface MenuApi {

    /**
     * The categories, the first items, the customizations and the business data.
     */
    Observable<MenuResult> getMenu(String businessId, String storeSelection);

    /**
     * The items of one category whose sortKey is above offset (the highest sortKey stored).
     */
    Observable<MenuResult> getMenuItemsPaged(String businessId, String category, int offset, String storeSelection);

    Observable<MenuResult> searchMenuItems(String query, String businessId, String storeSelection);

    /**
     * Checks a previous order's items against the current menu. The answer is the raw JSON of a
     * MenuResult (status, error, items, businessData, currentTime).
     */
    Observable<String> validateOrder(String businessId, JSONArray itemIds, String storeSelection);
}
