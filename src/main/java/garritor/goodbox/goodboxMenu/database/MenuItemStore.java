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
 * Menu item, customization and cart persistence. Most calls return an rx.a_2. getMenuPage,
 * clearItems, clearCart, queryMenuItems, removeMenuItem, the two model-saving methods and
 * reloadMenu return directly.
 */
public interface MenuItemStore  {
  rx.a_2<MenuItemsCursor> getMenuItems(String category, String vegonly);
  rx.a_2<garritor.goodbox.goodboxMenu.model.MenuItem> getMenuItem(String menuItemId);
  rx.a_2<garritor.goodbox.goodboxMenu.model.MenuItem> findMenuItemByName(String itemName);
  rx.a_2<garritor.goodbox.goodboxMenu.model.MenuItem> findMenuItemById(String menuItemId);
  rx.a_2<Customization> getCustomization(String customizationId);
  rx.a_2<Boolean> isItemAvailable(String itemId);
  rx.a_2<ArrayList<String>> getItemIds(String category, String vegonly);
  CategoryNavigationListener getMenuPage();
  void clearItems(String category);
  rx.a_2<MenuItem[]> saveMenuItems(MenuItem[] results);
  rx.a_2<CartSummationDetails> getCartSummary(String orderId);
  void clearCart();
  /**
   * Unlike getMenuItems, this returns the cursor directly and takes a third filter,
   * serviceabilityHoursFlag. Note that vegonly is a String here but a boolean in
   * saveMenuItemModels.
   */
  MenuItemsCursor queryMenuItems(String finalCategory, String vegonly, String serviceabilityHoursFlag);
  rx.a_2<Boolean> insertMenuItems(ArrayList<MenuItem> itemsList);
  rx.a_2<Integer> getItemQuantity(String id);
  void removeMenuItem(String itemId);
  rx.a_2<Boolean> isCartEmpty();

  void saveMenuItemModels(MenuItemModel[] results, boolean vegOnlyFlag, String category, long timeUpdated);

  /**
   * Same parameters as saveMenuItemModels plus an orderId.
   */
  void saveMenuItemModelsForOrder(MenuItemModel[] previousOrderItems, boolean vegonly, String category,
      long timeUpdated, String orderId);

  rx.a_2<Boolean> insertCustomizations(Customization[] customizationsArr);
  rx.a_2<MenuItem> getSelectedItem();
  rx.a_2<Boolean> saveCustomization(String id, Customization customization, int quantity);
  rx.a_2<MenuItemsCursor> getItemsByCategory(String category);
  rx.a_2<Boolean> saveMenuSelection(final String storeId, final MenuResult menuResult, final StoreSelectorResult storeSelectorResult,
      final String category, final String cartSummary, final long timeUpdated);
  rx.a_2<Boolean> updateItemStatus(String id, boolean statusEnabled);
  void reloadMenu();

}
