/*
 * Declares the storage contract for menu items, their customizations and the cart, with lookups
 * keyed by item id, category and businessId. Callers receive most results by subscribing to the
 * returned Observable, while the methods listed in the interface comment act or return at once.
 * The interface fixes no order of calls; threading and storage are left to implementations.
 */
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
 * Menu item, customization and cart persistence. Most calls return an rx.Observable. getCategoryNavigationListener,
 * decrementItem, clearCart, queryMenuItems, incrementItem, the two model-saving methods and
 * reloadMenu return directly.
 */
public interface MenuItemStore  {
  rx.Observable<MenuItemsCursor> getMenuItems(String category, String businessId);
  /**
   * Pairs with incrementItem and decrementItem, which take the same itemId but return nothing, so
   * a caller that needs a MenuItem back uses this form.
   */
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> incrementAndGetItem(String itemId);
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> decrementAndGetItem(String itemId);
  rx.Observable<garritor.goodbox.goodboxMenu.model.MenuItem> findMenuItemById(String itemId);
  rx.Observable<Customization> getCustomization(String customizationId);
  rx.Observable<Boolean> refreshCategory(String category);
  rx.Observable<ArrayList<String>> getSubCategories(String businessId, String category);
  CategoryNavigationListener getCategoryNavigationListener();
  void decrementItem(String itemId);
  /**
   * Takes an array of MenuItem and emits an array of the same type, so callers pass in the items
   * to read and get MenuItem[] back.
   */
  rx.Observable<MenuItem[]> readMenuItems(MenuItem[] items);
  rx.Observable<CartSummationDetails> getCartSummary(String businessId);
  void clearCart();
  /**
   * Unlike getMenuItems, this returns the cursor directly and takes a third filter,
   * subCategory.
   */
  MenuItemsCursor queryMenuItems(String subCategory, String category, String businessId);
  /**
   * Takes the selected items as an ArrayList and emits a Boolean, the same result type used by
   * insertCustomizations and saveCustomization.
   */
  rx.Observable<Boolean> resetSelectedCounts(ArrayList<MenuItem> selectedMenuItems);
  rx.Observable<Integer> getLastSortKey(String category);
  void incrementItem(String itemId);
  rx.Observable<Boolean> clearMenuTables();

  void saveMenuItemModels(MenuItemModel[] menuItemModels, boolean customizationRequired, String businessId, long timeStamp);

  /**
   * Same parameters as saveMenuItemModels plus a category, whose page cursors are re-run.
   */
  void saveMenuItemModelsForCategory(MenuItemModel[] menuItemModels, boolean customizationRequired, String businessId,
      long timeStamp, String category);

  rx.Observable<Boolean> insertCustomizations(Customization[] customizations);
  rx.Observable<MenuItem> getSelectedItem();
  /**
   * position is an int given together with the itemId and the customization; this interface does
   * not set its range.
   */
  rx.Observable<Boolean> saveCustomization(String itemId, Customization customization, int position);
  rx.Observable<MenuItemsCursor> getCartItems(String businessId);
  /**
   * Saves the menu result and the store-selector result in one call, together with the
   * menuOrderId, userId and timestamp passed alongside them.
   */
  rx.Observable<Boolean> saveMenuSelection(final String businessId, final MenuResult menuResult, final StoreSelectorResult storeSelectorResult,
      final String menuOrderId, final String userId, final long timestamp);
  rx.Observable<Boolean> updateItemStatus(String itemId, boolean shortDescriptionExpanded);
  void reloadMenu();

}
