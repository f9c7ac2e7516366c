/*
 * Holds the callback that OrderSelectorLayout notifies of order-type taps and hands to its store
 * and sub-store dialog adapters.
 */
package garritor.goodbox.goodboxMenu.order.view.orderSelector;

import garritor.goodbox.goodboxMenu.model.MenuOrderProps;

public class OrderSelectorListeners {

    public interface OrderSelectionListener {
        void onStoreSelected(int storePosition);
        void onSubStoreSelected(int storePosition, int sectionPosition);
        void onOrderTypeSelected(MenuOrderProps.OrderType orderType);
    }
}
