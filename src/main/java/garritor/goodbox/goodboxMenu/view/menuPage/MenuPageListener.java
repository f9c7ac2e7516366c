/*
 * Lets menu item rows report category changes and item picks, and query page mode and selection
 * permission.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import garritor.goodbox.goodboxMenu.model.MenuItem;

public interface MenuPageListener {

    public void onCategoryChanged(String newCategoryName, boolean isCategoryChanged);

    public MenuPageAdapter.PageMode getDisplayType();

    public boolean isSelectionEnabled();

    void onItemSelected(MenuItem menuItem);
}
