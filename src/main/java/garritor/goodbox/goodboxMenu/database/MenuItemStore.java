package garritor.goodbox.goodboxMenu.database;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.model.Customization;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemModel;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;

/**
 * Menu item, customization and cart persistence. Most calls return an rx.Observable. getMenuPage,
 * decrementItem, clearCart, queryMenuItems, incrementItem, the two model-saving methods and
 * reloadMenu return directly.
 */
public interface MenuItemStore  {
  rx.Observable<MenuItemsCursor> getMenuItems(String category, String vegonly);
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> incrementAndGetItem(String itemId);
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> decrementAndGetItem(String itemId);
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> findMenuItemById(String menuItemId);
  rx.Observable<Customization> getCustomization(String customizationId);
  rx.Observable<Boolean> refreshCategory(String category);
  rx.Observable<ArrayList<String>> getSubCategories(String businessId, String category);
  CategoryNavigationListener getMenuPage();
  void decrementItem(String itemId);
  rx.Observable<MenuItem[]> readMenuItems(MenuItem[] results);
  rx.Observable<CartSummationDetails> getCartSummary(String orderId);
  void clearCart();
  /**
   * Unlike getMenuItems, this returns the cursor directly and takes a third filter,
   * serviceabilityHoursFlag. Note that vegonly is a String here but a boolean in
   * saveMenuItemModels.
   */
  MenuItemsCursor queryMenuItems(String finalCategory, String vegonly, String serviceabilityHoursFlag);
  rx.Observable<Boolean> resetSelectedCounts(ArrayList<MenuItem> itemsList);
  rx.Observable<Integer> getLastSortKey(String category);
  void incrementItem(String itemId);
  rx.Observable<Boolean> clearMenuTables();

  void saveMenuItemModels(MenuItemModel[] results, boolean vegOnlyFlag, String category, long timeUpdated);

  /**
   * Same parameters as saveMenuItemModels plus an orderId.
   */
  void saveMenuItemModelsForOrder(MenuItemModel[] previousOrderItems, boolean vegonly, String category,
      long timeUpdated, String orderId);

  rx.Observable<Boolean> insertCustomizations(Customization[] customizationsArr);
  rx.Observable<MenuItem> getSelectedItem();
  rx.Observable<Boolean> saveCustomization(String id, Customization customization, int quantity);
  rx.Observable<MenuItemsCursor> getCartItems(String businessId);
  rx.Observable<Boolean> saveMenuSelection(final String storeId, final MenuResult menuResult, final StoreSelectorResult storeSelectorResult,
      final String category, final String cartSummary, final long timeUpdated);
  rx.Observable<Boolean> updateItemStatus(String id, boolean statusEnabled);
  void reloadMenu();

}
