package garritor.goodbox.goodboxMenu.database;

import android.content.ContentValues;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.model.Address;

/**
 * Order persistence. queryOrders, countOrders and updateOrder each take the same kind of selection
 * string to pick rows.
 */
public interface MenuOrderStore {
  // region Query Methods
  rx.a_2<MenuOrder> findOrder(String username);

  rx.a_2<MenuOrderCursor> queryOrders(String selection);

  // endregion

  // region Aggregate Methods
  rx.a_2<Integer> countOrders(String selection);

  // endregion

  // region Update Methods
  rx.a_2<Boolean> setOrderSubmitted(MenuOrder order, boolean data);

  /**
   * The charge list, address and delivery price are all saved against one OrderId.
   */
  rx.a_2<Boolean> saveOrderCharges(final String OrderId,final MenuOrderChargeList chargeList,
      final Address orderAddress,final double deliveryPrice);

  rx.a_2<Integer> updateOrder(String selection, ContentValues orderContent);

    rx.a_2<MenuOrder> getOrder2(String username, long timeUpdated);

    // endregion
}
