/*
 * Defines the enum and array-wrapper types used as menu item column values. Each list class wraps
 * an array so the whole array can be passed around as one value.
 */
package garritor.goodbox.goodboxMenu.model;

public class MenuItemProps {
    public static enum CardType{
        regular,
        picA
    }

    public static enum VegetarianMark {
        veg,
        nonVeg
    }

    /**
     * Keeps the array reference as given, and the getter returns that same array, so changes made
     * through either side are shared.
     */
    public static class DisplayTagList {
        String[] displayTags;

        public DisplayTagList(String[] displayTags) {
            this.displayTags = displayTags;
        }

        public String[] getDisplayTags() {
            return displayTags;
        }
    }


    /**
     * This enum is separate from MenuOrderProps.OrderType, even though the constants have the same
     * names.
     */
    public enum OrderType {
        homeDelivery,
        takeAway,
        preOrder
    }

   /**
    * Stores and returns the array reference without copying it, like DisplayTagList.
    */
   public static class UnavailableForOrderTypeList {
        OrderType[] orderTypes;

        public UnavailableForOrderTypeList(OrderType[] orderTypes) {
            this.orderTypes = orderTypes;
        }

        public OrderType[] getOrderTypes() {
            return orderTypes;
        }
    }

}
