/*
 * Shows two web-view pages in a ViewPager: payment history and reward points history. Each page
 * loads a URL from AppConfig2, tagged with the user id when one is set. setPrimaryItem keeps the
 * current page's fragment for getCurrentFragment.
 */
package garritor.goodbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.fragment.PaymentsHistoryWebViewFragment;
import garritor.goodbox.utility.StringUtils;

public class PaymentsPagerAdapter extends FragmentPagerAdapter {
    Fragment currentFragment;
    /**
     * Must match the length of pageTitles and the cases handled in getItem.
     */
    private int pageCount = 2;
    private String[] pageTitles = {"Payments", "Reward Points"};

    private String userId;

    public PaymentsPagerAdapter(FragmentManager fm, String userId) {
        super(fm);
        this.userId = userId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 loads the points history; position 0 and any other position load the payment
        // history.
        switch (position) {
            case 1:
                return createPageFragment(AppConfig2.pointsHistoryUrl);

            case 0:
            default:
                return createPageFragment(AppConfig2.paymentHistoryUrl);
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return pageTitles[1];

            case 0:
            default:
                return pageTitles[0];
        }
    }

    private Fragment createPageFragment(String url) {
        // A non-blank userId is appended as a query parameter, so url U with userId 42 becomes
        // U?id=42; a blank userId leaves U unchanged.
        return PaymentsHistoryWebViewFragment.newInstance(!StringUtils.isBlank(userId) ? url + "?id=" + userId : url);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Reassigned only when the primary page changes; stays null until the pager first calls
        // this method.
        if (getCurrentFragment() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
