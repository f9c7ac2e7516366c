package garritor.goodbox.goodboxMenu.model;

/**
 * A tax on an item: type "percentage" takes value as a percent of the price, "flat" as an amount.
 */
public class Tax {
    String label;
    String type;
    double value;

    public Tax(String label, String type, double value) {
        this.label = label;
        this.type = type;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public double getValue() {
        return value;
    }
}
