/*
 * Supplies the fragments and tab titles for a pager of tabCount pages about one business, with a
 * React-based profile at position 0. Positions 1 to 3 hold detail, profile and chat fragments
 * whose order depends on whether offers are enabled. setChatData must run before any page is
 * created or titled, because it sets the user, business, titles and swap flag. Attached fragments
 * are kept in a SparseArray by position so callers can reach them, and the page currently shown as
 * primary is tracked separately.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.fragment.ReactProfileTabFragment;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;

public class ChatPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private User user;
    private Business business;
    /**
     * True when offers are enabled for the business. It moves the detail fragment to position 1
     * and shifts the profile and chat fragments later.
     */
    private boolean swapTabs;
    private String[] tabTitles;
    private int tabCount;
    private String chatSource = "", profileSource = "";
    private boolean isExpanded;
    private long businessId;
    private String referrer;

    Fragment primaryFragment;
    Fragment chatFragment, detailFragment, profileFragment;
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it only holds fragments the pager
     * currently keeps attached.
     */
    SparseArray<Fragment> fragmentCache = new SparseArray<>();
    AppVariant app;

    public ChatPagerAdapter(AppVariant app, FragmentManager fm, int tabCount,
                            boolean isExpanded, long businessId, String referrer) {
        super(fm);
        this.app = app;
        this.tabCount = tabCount;
        this.isExpanded = isExpanded;
        this.businessId = businessId;
        this.referrer = referrer;
    }

    public void setChatData(String chatSource, User user, Business business, String profileSource) {
        this.chatSource = chatSource;
        this.user = user;
        this.business = business;
        this.profileSource = profileSource;

        tabTitles = app.getTabTitles(business);
        swapTabs = UserChatMessageActivity.isOffersEnabled(business);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * Looks up the cached page at the index that getMenuTabIndex returns. If that page is not
     * attached yet the result is null and the lookup repeats on the next call. Once set, the field
     * keeps its fragment even after the page is destroyed.
     */
    public Fragment getChatFragment() {
        if (chatFragment == null) {
            chatFragment = getFragmentAt(UserChatMessageActivity.getMenuTabIndex(business));
        }
        return chatFragment;
    }

    public Fragment getDetailFragment() {
        return detailFragment;
    }

    /**
     * Same lazy lookup as getChatFragment, but at the index getChatTabIndex returns.
     */
    public Fragment getProfileFragment() {
        if (profileFragment == null) {
            profileFragment = getFragmentAt(UserChatMessageActivity.getChatTabIndex(business));
        }
        return profileFragment;
    }

    private Fragment getFragmentAt(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // With swapTabs true, positions 0 to 3 give React profile, detail, profile and chat. With
        // it false, position 1 is profile, 2 is chat and 3 is chat. Any other position falls to
        // the React profile.
        switch (position) {
            case 1:
                fragment = swapTabs ? createDetailFragment() : createProfileFragment();
                break;
            case 2:
                fragment = swapTabs ? createProfileFragment() : createChatFragment();
                break;
            case 3:
                fragment = createChatFragment();
                break;
            case 0:
            default:
                // The React fragment loads its script from the main.bundle asset and receives the
                // referrer.
                fragment = ReactProfileTabFragment.newInstance(user, business, "assets://main.bundle", referrer);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can hand back a fragment the FragmentManager already holds instead
        // of calling getItem, so caching here covers both new and reattached fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is dropped from the cache before the superclass detaches it, keeping the
        // cache in step with the pager.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With swapTabs true, tabTitles needs four entries: position 1 shows tabTitles[3] and
        // position 2 shows tabTitles[1]. Positions outside 0 to 3 get an empty title.
        String title = "";
        switch (position) {
            case 3:
                title = tabTitles[2];
                break;
            case 2:
                title = swapTabs ? tabTitles[1] : tabTitles[2];
                break;
            case 1:
                title = swapTabs ? tabTitles[3] : tabTitles[1];
                break;
            case 0:
                title = tabTitles[0];
                break;
        }
        return title;
    }

    private Fragment createProfileFragment() {
        profileFragment = app.getBusinessFragment(chatSource, user, business, profileSource, businessId);
        return profileFragment;
    }

    private Fragment createChatFragment() {
        chatFragment = app.getMenuFragment(user, business, null, referrer);
        return chatFragment;
    }

    private Fragment createDetailFragment() {
        detailFragment = app.getActivityFragment(user, business, isExpanded, referrer);
        return detailFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field is only reassigned when a different object becomes primary, but the superclass
        // call still runs every time.
        if (getPrimaryFragment() != object) {
            primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
