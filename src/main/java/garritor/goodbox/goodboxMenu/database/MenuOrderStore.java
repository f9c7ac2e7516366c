package garritor.goodbox.goodboxMenu.database;

import android.content.ContentValues;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.model.Address;

/**
 * Order persistence.
 */
public interface MenuOrderStore {
  // region Query Methods
  rx.Observable<MenuOrder> findOrder(String menuOrderId);

  rx.Observable<MenuOrderCursor> queryOrders(String businessId);

  // endregion

  // region Aggregate Methods
  rx.Observable<Integer> countOrders(String businessId);

  // endregion

  // region Update Methods
  rx.Observable<Boolean> upsertOrder(MenuOrder order, boolean insert);

  /**
   * The charge list, address and grand total are all saved against one menuOrderId.
   */
  rx.Observable<Boolean> saveOrderCharges(final String menuOrderId,final MenuOrderChargeList menuOrderChargeList,
      final Address address,final double grandTotal);

  rx.Observable<Integer> updateOrder(String menuOrderId, ContentValues contentValues);

    rx.Observable<MenuOrder> getPendingOrder(String businessId, long timeStamp);

    // endregion
}
