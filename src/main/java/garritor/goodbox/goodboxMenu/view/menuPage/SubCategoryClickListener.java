/*
 * Receives the subcategory title item that a user tapped on a title row.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import garritor.goodbox.goodboxMenu.model.SubCategoryItem;

public interface SubCategoryClickListener {
    public void onSubCategoryClick(SubCategoryItem item);
}
