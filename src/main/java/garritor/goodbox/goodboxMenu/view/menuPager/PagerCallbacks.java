/*
 * Declares callbacks for a page being shown or hidden.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

public class PagerCallbacks {

    public interface PageCallback {
        void onShow();

        void onHide();
    }

}
