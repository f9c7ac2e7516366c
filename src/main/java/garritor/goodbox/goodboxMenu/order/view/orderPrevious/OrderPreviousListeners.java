/*
 * Declares the callbacks for a row tap and a reorder tap, each given the row's position.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

public class OrderPreviousListeners {

    public interface Listener {
        void onItemClick(int position);

        void onReorderClick(int position);
    }
}
