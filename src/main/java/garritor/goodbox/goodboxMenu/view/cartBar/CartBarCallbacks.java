/*
 * Holds the callback a CartBar invokes when the bar is tapped.
 */
package garritor.goodbox.goodboxMenu.view.cartBar;

public class CartBarCallbacks {

    public interface CartActionListener {
        void onCartClicked();
    }
}
