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
  rx.Observable<MenuOrder> findOrder(String username);

  rx.Observable<MenuOrderCursor> queryOrders(String selection);

  // endregion

  // region Aggregate Methods
  rx.Observable<Integer> countOrders(String selection);

  // endregion

  // region Update Methods
  rx.Observable<Boolean> upsertOrder(MenuOrder order, boolean insert);

  /**
   * The charge list, address and delivery price are all saved against one OrderId.
   */
  rx.Observable<Boolean> saveOrderCharges(final String OrderId,final MenuOrderChargeList chargeList,
      final Address orderAddress,final double deliveryPrice);

  rx.Observable<Integer> updateOrder(String selection, ContentValues orderContent);

    rx.Observable<MenuOrder> getPendingOrder(String username, long timeUpdated);

    // endregion
}
