/*
 * Defines the callback through which a pending-order card reports a tap and passes on its order.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPending;

import garritor.goodbox.goodboxMenu.model.MenuOrder;

public class OrderPendingActions {
    public interface OnOrderClickListener {

        void onOrderClick(MenuOrder menuOrder);
    }
}
