/*
 * Pairs category headers with their page contents by index for the menu pager.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

import garritor.goodbox.goodboxMenu.model.MenuCategory;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageView;

public class MenuPagerData {

    MenuCategory[] categories;
    MenuPageView[] pages;

    /**
     * Mismatched lengths throw UnsupportedOperationException after both arrays are stored; a null
     * array throws when its length is read.
     */
    public MenuPagerData(MenuCategory[] categories, MenuPageView[] pages) {
        this.categories = categories;
        this.pages = pages;
        if (categories.length != pages.length)
            throw new UnsupportedOperationException("Category and menupage length must be the same");
    }

    public MenuCategory[] getCategories() {
        return categories;
    }

    public MenuPageView[] getPages() {
        return pages;
    }
}
