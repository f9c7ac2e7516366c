package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

public class OrderSummaryCallbacks {
    /**
     * Callbacks that OrderSummary forwards; itemId comes unchanged from the row.
     */
    public interface OrderSummaryListener {
        void onAddMoreItems();
        void onItemIncremented(String itemId);
        void onItemDecremented(String itemId);
    }
}
