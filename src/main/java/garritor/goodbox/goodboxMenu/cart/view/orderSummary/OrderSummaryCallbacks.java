package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

public class OrderSummaryCallbacks {
    /**
     * Callbacks that OrderSummary forwards; categories comes unchanged from the row.
     */
    public interface OrderSummaryListener {
        void onAddMoreItems();
        void onItemEdited(String categories);
        void onItemRemoved(String categories);
    }
}
