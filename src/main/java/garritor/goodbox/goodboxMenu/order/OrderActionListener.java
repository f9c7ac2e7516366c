/*
 * Single receiver for order-screen events. OrderActionForwarder turns view callbacks into these
 * six calls.
 */
package garritor.goodbox.goodboxMenu.order;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;

public interface OrderActionListener {
    public void onIndexSelected(int i);
    /**
     * i is the outer index and j the row within the sub-list.
     */
    public void onSubIndexSelected(int i, int j);
    public void onOrderSelected(MenuOrder mSelectedOrder);
    public void onOrderTypeSelected(MenuOrderProps.OrderType orderType);
    public void onRetry(int position);
    public void onDelete(int position);

}
