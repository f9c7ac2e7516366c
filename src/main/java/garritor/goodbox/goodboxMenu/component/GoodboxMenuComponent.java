/*
 * Declares the injection entry points for the menu activity, the menu fragment and the menu
 * database helper.
 */
package garritor.goodbox.goodboxMenu.component;

import garritor.goodbox.goodboxMenu.MenuActivity;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuFragment;

public interface GoodboxMenuComponent {

    void inject(MenuActivity activity);
    void inject(GoodboxMenuFragment fragment);
    void inject(MenuDbHelper menuDbHelper);

}
