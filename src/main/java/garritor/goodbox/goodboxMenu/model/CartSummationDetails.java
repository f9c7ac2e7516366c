/*
 * Carries one cart's totals: item count, price of the item list, packaging cost and a map of named
 * tax amounts, all fixed in the constructor and read through getters.
 */
package garritor.goodbox.goodboxMenu.model;

import java.util.HashMap;

public class CartSummationDetails {

    int totalItems = 0;
    double priceOfItemList = 0;
    double packagingCost = 0;
    /**
     * Stored by reference as passed; it is null if the caller passes null.
     */
    HashMap<String,Double> taxes;

    public CartSummationDetails(int totalItems,double priceOfItemList,double packagingCost,HashMap<String,Double> taxes){
        this.totalItems = totalItems;
        this.priceOfItemList = priceOfItemList;
        this.packagingCost = packagingCost;
        this.taxes = taxes;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public double getPriceOfItemList() {
        return priceOfItemList;
    }

    public double getPackagingCost(){
        return packagingCost;
    }
    public HashMap<String,Double> getTaxes(){
        return taxes;
    }
}
