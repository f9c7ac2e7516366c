package garritor.goodbox.goodboxMenu.view.menuPage;

/**
 * Notified when a sub-category is expanded or collapsed, identified by its name.
 */
public interface CategoryNavigationListener {

    public void onCategoryOpened(String subCategory);

    public void onCategoryClosed(String subCategory);

}
