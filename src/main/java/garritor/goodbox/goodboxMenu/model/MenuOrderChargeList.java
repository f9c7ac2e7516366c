/*
 * Wraps an array of order charges so it can be stored as the single menuOrderChargeList column
 * through its adapter. Both the constructor and the setter keep the array by reference, without
 * copying it.
 */
package garritor.goodbox.goodboxMenu.model;

public class MenuOrderChargeList {
    MenuOrderCharge[] menuOrderCharges;

    public MenuOrderChargeList(MenuOrderCharge[] menuOrderCharges) {
        this.menuOrderCharges = menuOrderCharges;
    }

    public MenuOrderCharge[] getMenuOrderCharges() {
        return menuOrderCharges;
    }

    public void setMenuOrderCharges(MenuOrderCharge[] menuOrderCharges) {
        this.menuOrderCharges = menuOrderCharges;
    }

}
