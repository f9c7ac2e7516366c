/*
 * Declares a flat, positional view over several subcategory sections, where each position is
 * either a section title row or a menu item row.
 */
package garritor.goodbox.goodboxMenu.model;

public interface SuperMenuItemsCursor {
    public int getSuperCount();
    public boolean isSubCategoryTitlePosition(int supPosition);
    public MenuItem getMenuItem(int supPosition);
    public SubCategoryItem getSubcategoryItem(int supPosition);
    public void setSubCategoryItem(int position, SubCategoryItem subCategoryItem);
    public void closeCursor();
}
