/*
 * Navigation actions the search presenter triggers: closing search, going back, reporting item
 * changes and opening the store.
 */
package garritor.goodbox.goodboxMenu.search;

import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;

public interface SearchNavigator {
    void closeSearch();

    void onItemsChanged();

    void goBack();

    void openStore(BusinessDataEntity business, long currentTime);
}
