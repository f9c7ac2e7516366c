/*
 * Each view callback is mapped to a listener method, some under a new name: store selection
 * becomes onDelete, reorder becomes onRetry, item click becomes onIndexSelected, and order click
 * becomes onOrderSelected. None of the methods checks listener for null, so the constructor must
 * receive a non-null one.
 */
package garritor.goodbox.goodboxMenu.order;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.order.view.orderPending.OrderPendingActions;
import garritor.goodbox.goodboxMenu.order.view.orderPrevious.OrderPreviousListeners;
import garritor.goodbox.goodboxMenu.order.view.orderSelector.OrderSelectorListeners;

/**
 * Passes callbacks from the order views on to a single OrderActionListener.
 */
public class OrderActionForwarder implements OrderPendingActions.OnOrderClickListener, OrderPreviousListeners.Listener, OrderSelectorListeners.OrderSelectionListener{

    OrderActionListener listener;

    public OrderActionForwarder(OrderActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onOrderTypeSelected(MenuOrderProps.OrderType orderType) {
        listener.onOrderTypeSelected(orderType);
    }

    @Override
    public void onOrderClick(MenuOrder order) {
        listener.onOrderSelected(order);
    }

    @Override
    public void onStoreSelected(int position) {
        // The position is passed unchanged; only the method called differs.
        listener.onDelete(position);
    }

    @Override
    public void onSubStoreSelected(int i, int position) {
        // From SubStoreAdapterNew, i is the adapter's fixed positionOne and position is the tapped
        // row.
        listener.onSubIndexSelected(i, position);
    }

    @Override
    public void onItemClick(int position) {
        listener.onIndexSelected(position);
    }

    @Override
    public void onReorderClick(int position) {
        listener.onRetry(position);
    }

}
