/*
 * Represents one line of an order: item id, name, quantity, price, the customizations chosen for
 * it, and counter and props strings kept as given. Values are stored as passed, without checks, so
 * a zero or negative quantity is kept. Only the customization list can be replaced after
 * construction.
 */
package garritor.goodbox.goodboxMenu.model;

public class OrderItem {
    String itemId;
    String itemName;
    int itemQuantity;
    double itemPrice;
    /**
     * Can be replaced through setSelectedCustomizationList. The reference is stored, not copied.
     */
    private CustomizationList selectedCustomizationList;
    private String counter;
    private String props;

    public OrderItem(String itemId, String itemName, int itemQuantity, double itemPrice, CustomizationList selectedCustomizationList, String counter, String props) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemQuantity = itemQuantity;
        this.itemPrice = itemPrice;
        this.selectedCustomizationList = selectedCustomizationList;
        this.counter = counter;
        this.props = props;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public CustomizationList getSelectedCustomizationList() {
        return selectedCustomizationList;
    }

    public void setSelectedCustomizationList(CustomizationList selectedCustomizationList) {
        this.selectedCustomizationList = selectedCustomizationList;
    }

    public String getCounter() {
        return counter;
    }

    public String getProps() {
        return props;
    }
}
