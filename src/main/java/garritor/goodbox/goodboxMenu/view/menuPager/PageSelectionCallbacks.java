/*
 * Holds the listener that MenuPager notifies with each newly selected page index.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

public class PageSelectionCallbacks {

    public interface Listener {
        void onPageSelected(int pageIndex);
    }

}
