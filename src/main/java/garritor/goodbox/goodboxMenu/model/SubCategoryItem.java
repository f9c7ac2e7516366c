/*
 * Holds a fixed subcategory title and whether its section is expanded; the cursor counts a
 * section's menu items only while it is open.
 */
package garritor.goodbox.goodboxMenu.model;

public class SubCategoryItem {
    private String subcategoryName;
    private boolean isOpen;

    public SubCategoryItem(String subcategoryName, boolean isOpen) {
        this.subcategoryName = subcategoryName;
        this.isOpen = isOpen;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
