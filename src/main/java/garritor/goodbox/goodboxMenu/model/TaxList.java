package garritor.goodbox.goodboxMenu.model;

import java.util.ArrayList;

/**
 * Wraps an item's taxes so they can be stored in one column.
 */
public class TaxList {
    ArrayList<Tax> taxes;

    public TaxList(ArrayList<Tax> taxes) {
        this.taxes = taxes;
    }

    public ArrayList<Tax> getTaxes() {
        return taxes;
    }
}
