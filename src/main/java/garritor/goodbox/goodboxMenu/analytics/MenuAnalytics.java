/*
 * Declares the tracking calls made while a customer browses the menu and cart, each keyed by an
 * identifier string, plus access to the shared tracker. The load, pagination and sync calls take a
 * start time so that a duration can be reported.
 */
package garritor.goodbox.goodboxMenu.analytics;

import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.utility.AnalyticsTracker;

public interface MenuAnalytics {


    public void trackMenuOpened(MenuOpenSource source, String uniqueId);

    public void trackCartEntered(CartSource source, String uniqueId);

    public void trackAddItems(String uniqueId);

    public void trackCustomization(boolean isMandatory, String itemName);

    public void trackCartNext(MenuOrderProps.OrderType orderType, String uniqueId);

    public void trackInitialLoad(boolean isSuccessful, long startTime, String uniqueId);

    public void trackShareAddress(String uniqueId);

    public void trackPagination(boolean isSuccessful, long startTime, String uniqueId);

    public void trackItemSync(boolean isSuccesful, long startTime, String uniqueId);
    AnalyticsTracker getTracker();

    /**
     * Origins of a menu open; the implementation sends the constant name as text.
     */
    public enum MenuOpenSource {
        newOrder, reOrder, addMore, welcomeMessage, chatScreen
    }

    public enum CartSource {
        menu, reOrder, search
    }
}
