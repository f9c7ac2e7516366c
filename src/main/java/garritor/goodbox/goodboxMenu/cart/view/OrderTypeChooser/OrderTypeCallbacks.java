/*
 * Callback contract the order type chooser uses to report a picked order type and taps on its
 * hint.
 */
package garritor.goodbox.goodboxMenu.cart.view.OrderTypeChooser;

import garritor.goodbox.goodboxMenu.model.MenuOrderProps;

public class OrderTypeCallbacks {
	public interface OrderTypeListener{
		public void onOrderTypeSelected(MenuOrderProps.OrderType orderType);
		public void onHintClicked();
	}
}
