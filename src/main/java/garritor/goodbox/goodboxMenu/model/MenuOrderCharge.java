package garritor.goodbox.goodboxMenu.model;

/**
 * One named row of an order's amounts (sub total, delivery, packaging, a tax, ...).
 */
public class MenuOrderCharge {
    String chargeName;
    double amount;

    public MenuOrderCharge(String chargeName, double amount) {
        this.chargeName = chargeName;
        this.amount = amount;
    }

    public String getChargeName() {
        return chargeName;
    }

    public double getAmount() {
        return amount;
    }
}
