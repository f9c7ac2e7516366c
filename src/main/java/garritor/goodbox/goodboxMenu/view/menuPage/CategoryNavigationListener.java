package garritor.goodbox.goodboxMenu.view.menuPage;

/**
 * Notified when a menu item's counter goes up or down, identified by the item's id.
 */
public interface CategoryNavigationListener {

    public void onItemIncremented(String itemId);

    public void onItemDecremented(String itemId);

}
