/*
 * Callback contract through which NextLayout reports a tap on next.
 */
package garritor.goodbox.goodboxMenu.cart.view.nextLayout;

public class NextLayoutActions {

    public interface SubmitListener {
        void onNextClicked(String deliveryInfo, boolean isPickupInfoShown);
    }
}
