/*
 * Lists the order types with a display label plus normal and selected icon resources for each. For
 * preOrder, the label and icons depend on whether the order is placed in the restaurant. The other
 * two types return the values given to their constructors.
 */
package garritor.goodbox.goodboxMenu.model;

import in.goodbox.summerkingapp.R;

public class MenuOrderProps {


    public enum OrderType {
        homeDelivery("Home Delivery", R.drawable.delivery, R.drawable.delivery_selected),
        takeAway("Self Pick-Up", R.drawable.pickup, R.drawable.pickup_selected),
        preOrder("Eat-In", R.drawable.eat_in, R.drawable.eat_in_selected);

        private int image;
        private int imageSelected;
        private String text;

        OrderType(String text, int image, int imageSelected) {
            this.text = text;
            this.image = image;
            this.imageSelected = imageSelected;
        }

        /**
         * For preOrder, the chosen label is written into the constant's text field before it is
         * returned, so the field holds the result of the latest call. For example, getText(false)
         * returns EAT_IN_OTHERS. Enum constants exist once per class, so this state is shared
         * everywhere.
         */
        public String getText(boolean inRestaurant) {
            if (this.equals(preOrder)) {
                text = inRestaurant ? EAT_IN_REST : EAT_IN_OTHERS;
            }
            return text;
        }

        /**
         * Follows the same pattern as getText: preOrder picks the eat-in icon when inRestaurant is
         * true and the pre-order icon otherwise, storing the choice in image.
         */
        public int getImage(boolean inRestaurant) {
            if (this.equals(preOrder)) {
                image = inRestaurant ? R.drawable.eat_in : R.drawable.pre_order;
            }
            return image;
        }

        /**
         * Same rule as getImage, but for the selected-state icon, which is stored in
         * imageSelected.
         */
        public int getImageSelected(boolean inRestaurant) {
            if (this.equals(preOrder)) {
                imageSelected = inRestaurant ? R.drawable.eat_in_selected : R.drawable.pre_order_selected;
            }
            return imageSelected;
        }
    }
   /**
    * getText reads these preOrder labels on each call, so assigning them at runtime changes its
    * later results.
    */
   public static String EAT_IN_REST = "Eat-In";
   public static String EAT_IN_OTHERS = "Pre-Order";
}
