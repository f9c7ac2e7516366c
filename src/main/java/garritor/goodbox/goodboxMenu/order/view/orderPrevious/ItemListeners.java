/*
 * Declares ActionListener, a callback type with no methods that item layouts store.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

public class ItemListeners {
    public interface ActionListener {
    }
}
