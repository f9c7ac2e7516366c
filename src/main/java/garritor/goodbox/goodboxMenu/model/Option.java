/*
 * Represents one customization choice: a name, an optional extra price, and a selected flag that
 * starts false. Only the flag has a setter.
 */
package garritor.goodbox.goodboxMenu.model;

public class Option {
    String name;
    Double extraPrice;
    boolean selected = false;

    public Option(String name, Double extraPrice) {
        this.name = name;
        this.extraPrice = extraPrice;
    }

    public String getName() {
        return name;
    }

    public Double getExtraPrice() {
        return extraPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
