/*
 * Callback contract the cart toolbar uses to report back taps.
 */
package garritor.goodbox.goodboxMenu.cart.view.cartToolBar;

public class CartToolBarActions {

    public interface ActionListener {
        void onBackClicked();
    }

}
