/*
 * Supplies one SearchWebViewFragment per store category to a ViewPager. Each fragment is built
 * from a matching pair of display title and query key, plus the location id given at construction.
 * getItem creates a fresh fragment for a position and records it in the fragments array.
 * setPrimaryItem runs as the pager settles on a page; it remembers that page's fragment and clears
 * array entries more than two pages away. getFragments and getCurrentFragment expose these
 * references, which may be null for pages not built yet or already cleared.
 */
package garritor.goodbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.fragment.SearchWebViewFragment;
import garritor.goodbox.utility.Logger;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page titles in page order. Index i pairs with categoryKeys[i], and the array length sets
     * both the page count and the size of the fragments array.
     */
    public static String[] CATEGORY_TITLES = {"All Stores", "Groceries", "Restaurants", "Chemists",
            "Laundry", "Fruits & Vegetables", "Meat", "Bill Pay"};
    /**
     * Holds whichever fragment getItem built most recently.
     */
    SearchWebViewFragment categoryFragment;
    /**
     * The latest fragment built for each page, or null when it is not built yet or was cleared by
     * clearDistantFragments.
     */
    SearchWebViewFragment[] fragments;
    String locationId;
    Fragment currentFragment;
    /**
     * Query keys passed to each fragment; they must stay the same length and order as
     * CATEGORY_TITLES.
     */
    private String[] categoryKeys = new String[]{"all shops", "grocery", "restaurant", "pharmacy", "laundry", "fruits and vegetables", "meat", "bill payment"};
    AppVariant app;

    public CategoryPagerAdapter(AppVariant app, FragmentManager fm, String locationId) {
        super(fm);
        this.app = app;
        this.locationId = locationId;
        fragments = new SearchWebViewFragment[CATEGORY_TITLES.length];
    }

    public Fragment getCurrentFragment() {

        return currentFragment;

    }

    public SearchWebViewFragment[] getFragments() {
        return fragments;

    }

    @Override
    public Fragment getItem(int position) {
        // Each case passes the title and key at its own index. getCount keeps positions within 0
        // to 7, and the default branch shares case 0's code.
        switch (position) {
            case 0:
            default:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[0], categoryKeys[0], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 1:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[1], categoryKeys[1], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 2:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[2], categoryKeys[2], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 3:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[3], categoryKeys[3], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 4:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[4], categoryKeys[4], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 5:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[5], categoryKeys[5], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 6:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[6], categoryKeys[6], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
            case 7:
                categoryFragment = SearchWebViewFragment.newInstance(CATEGORY_TITLES[7], categoryKeys[7], SearchWebViewFragment.QueryType.CATEGORY, true, false, null, position, locationId);
                fragments[position] = categoryFragment;
                return categoryFragment;
        }
    }

    // Drops references to fragments more than two pages away from the given position.
    private void clearDistantFragments(int position) {
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                // Keeps the window from position - 2 to position + 2. For position 3 it keeps 1 to
                // 5 and nulls 0, 6 and 7; at position 0 it keeps 0 to 2.
                if (i != position && i != position + 1 && i != position + 2 && i != position - 1 && i != position - 2) {
                    fragments[i] = null;
                }
            }
        }

        Logger.logDebug("Explore", "references cleaned");
    }

    @Override
    public int getCount() {
        return CATEGORY_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 7 get an empty title.
        switch (position) {
            case 0:
                return CATEGORY_TITLES[0];
            case 1:
                return CATEGORY_TITLES[1];
            case 2:
                return CATEGORY_TITLES[2];
            case 3:
                return CATEGORY_TITLES[3];
            case 4:
                return CATEGORY_TITLES[4];
            case 5:
                return CATEGORY_TITLES[5];
            case 6:
                return CATEGORY_TITLES[6];
            case 7:
                return CATEGORY_TITLES[7];
            default:
                return "";
        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cleanup runs only when the primary page changes, not on repeated calls for the same
        // page.
        if (getCurrentFragment() != object) {
            clearDistantFragments(position);
            currentFragment = (Fragment) object;
        }
        // The superclass call still runs on every call.
        super.setPrimaryItem(container, position, object);
    }

}
