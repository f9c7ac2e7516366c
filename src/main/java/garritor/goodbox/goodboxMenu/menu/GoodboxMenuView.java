/*
 * Callbacks for menu logic to open the cart or show an error; GoodboxMenuFragment implements them.
 */
package garritor.goodbox.goodboxMenu.menu;

import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;

public interface GoodboxMenuView {
    public void openCart(final BusinessDataEntity data, final long subtotal);
    public void showError(String message);
}
