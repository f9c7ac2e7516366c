/*
 * Contract that a menu page screen uses to reach its presenter. It covers the category's item
 * stream, the loading flags and their observable counterparts, the subcategory cursor stream with
 * its load and teardown calls, the subcategory click listener, the customization callback and the
 * restaurant check.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.SuperMenuItemsCursor;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.goodboxMenu.view.menuPager.PagerCallbacks;

public interface MenuPageView {
    rx.Observable<MenuItemsCursor> getMenuItems();

    void updateItemStatus(String itemId, boolean status);

    void setRefreshRequested(boolean isRefreshRequested);

    void emitItemsLoading(boolean isLoading);

    boolean isRefreshRequested();


    rx.Observable<Boolean> observeItemsLoading();

    void emitLoadingMore(boolean loadingMore);

    rx.Observable<Boolean> observeLoadingMore();

    void setItemsLoading(boolean itemsLoading);

    PagerCallbacks.PageCallback getPagerCallback();

    void setLoadingMore(boolean loadingMore);

    boolean isItemsLoading();

    boolean isLoadingMore();

    rx.Observable<SuperMenuItemsCursor> observeSuperMenuItemsCursor();

    void loadSubCategories();

    /**
     * Ends the work started by loadSubCategories.
     */
    void unsubscribe();

    SubCategoryClickListener getSubCategoryClickListener();

    rx.Observable<Boolean> observeSelectionChanged();

    OptionListeners.CustomizationCallback getCustomizationCallback();
    boolean isRestaurant();
}
