package garritor.goodbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BusinessProfileViewActivity;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.MoveViewPagerEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.event.SupplierPageSelectedEvent;
import garritor.goodbox.event.SyncEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.network.BusinessSync;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.SlidingTabLayout;

public class BaseMainFragment extends BaseFragment {

    @InjectView(R.id.tabs_strip)
    SlidingTabLayout tabsStrip;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    public int currentTab = 0;
    Fragment homeFragment, exploreFragment, dashboardFragment, firstFragment;
    FragmentPagerAdapter pagerAdapter;
    private String appTitle;
    private int firstTab;
    OnPageSelectedListener tabListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appTitle = getString(R.string.app_name);
        firstTab = getArguments().getInt("firstTab", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_good_box_live, container, false);
    }

    public static Fragment newInstance(int i) {
        Fragment newFragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt("firstTab", i);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        if ((firstTab + 1) <= pagerAdapter.getCount()) {
            viewPager.setCurrentItem(firstTab);
        }
        setupTabColors();
        tabsStrip.setCustomTabView(R.layout.tab_text, R.id.text, R.id.unread_text, new FontManager(getActivity()));
        tabsStrip.setViewPager(viewPager, firstTab);

        tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                    eventBus.post(new SupplierPageSelectedEvent());
                }
                else {
                    searchLocationManager.setActive(viewPager.getCurrentItem() == 1);
                }
                currentTab = i;

                tabListener.onTabChanged(currentTab);
                appVariant.onPageChanged(exploreFragment, viewPager);
                appVariant.openOnboarding(getActivity(), i);
            }
        });
    }

    protected void setupTabColors() {
        tabsStrip.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

             @Override
             public int getIndicatorColor(int position) {
                 return getActivity().getResources().getColor(R.color.white);
             }

             @Override
             public int getDividerColor(int position) {
                 return getActivity().getResources().getColor(android.R.color.transparent);
             }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchLocationManager.setActive(viewPager.getCurrentItem() == 1);
        if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            eventBus.post(new ActionBarTextChangeEvent(appTitle, null, false, true, false));
        } else {
            rx.android.app.AppObservable
                    .bindFragment(this, BusinessManager.getInstance(getActivity()).observeCurrentBusiness()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onBusinessLoaded((Business) o);
                        }

                        private void onBusinessLoaded(Business business) {
                            if (business != null) {
                                BaseMainFragment.this.showBusinessTitle(business);
                            } else {
                                eventBus.post(new ActionBarTextChangeEvent(appTitle, null, false, true, false));
                            }
                        }
                    });
        }
    }

    @Subscribe
    public void onNoOfFavouritesChangedEvent(SyncEvent event) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            rx.android.app.AppObservable
                    .bindFragment(this, BusinessManager.getInstance(getActivity()).observeCurrentBusiness())
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onBusinessLoaded((Business) o);
                        }

                        private void onBusinessLoaded(Business business) {
                            if (business != null)
                                BaseMainFragment.this.showBusinessTitle(business);
                        }
                    });
        }
    }

    private void showBusinessTitle(Business business) {
        String appName = getResources().getString(R.string.app_name);
        String title = !TextUtils.isEmpty(business.getBusinessName()) ? business.getBusinessName() : appName;
        eventBus.post(new ActionBarTextChangeEvent(title, "View Profile", false, true, false));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabPagerAdapter getPagerAdapter() {
        TabPagerAdapter tabPagerAdapter = null;
        if (viewPager != null) {
            tabPagerAdapter = (TabPagerAdapter) viewPager.getAdapter();
        }
        return tabPagerAdapter;
    }

    public int getCurrentTab() {
        int currentItem = 0;
        if (viewPager != null) {
            currentItem = viewPager.getCurrentItem();
        }
        return currentItem;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    class HistoryPromptViewHolder {
        @InjectView(R.id.cancel)
        Button cancel;
        @InjectView(R.id.ok_button)
        Button okButton;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.profile:
                BusinessManager.getInstance(getActivity()).observeCurrentBusiness()
                        .subscribeOn(scheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                onBusinessLoaded((Business) o);
                            }

                            private void onBusinessLoaded(Business business) {
                                if (business != null) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("Origin", "Action Bar");
                                    CleverTapUtils.pushEvent(getActivity(), "View Profile Clicked", map);
                                    BusinessProfileViewActivity.start(getActivity(), business);
                                } else {
                                    /*send crash if this situation happens*/
                                    CrashlyticsManager.logException(new UnsupportedOperationException(AppConfig2.getVersionCode() + " : " + session.getSession().getId() + " : supplier_data_vanished"));
                                    BusinessSync.syncBusiness(getActivity(), true);
                                    Toast.makeText(getActivity(), "Please retry after some time", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onMoveViewPagerEvent(MoveViewPagerEvent event) {
        try {
            viewPager.setCurrentItem(event.page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onContactListChangedEvent(RefreshEvent event) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            rx.android.app.AppObservable
                    .bindFragment(this, UserRepository.getInstance(getActivity()).countUnseenChats(true))
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onUnreadCount((Integer) o);
                        }

                        private void onUnreadCount(Integer unreadCount) {
                            Logger.logDebug("BaseMainFragment", "unreadCount = " + unreadCount);
                            tabsStrip.setUnreadCount(0, unreadCount.intValue());
                        }
                    });
        }
        rx.android.app.AppObservable
                .bindFragment(this, UserRepository.getInstance(getActivity()).countUnseenChats(false))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onUnreadCount((Integer) o);
                    }

                    private void onUnreadCount(Integer unreadCount) {
                        switch (ConsumerVariant.defaultRole) {
                            case supplier:
                                tabsStrip.setUnreadCount(1, unreadCount.intValue());
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    public interface OnPageSelectedListener {
        void onTabChanged(int pageIndex);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    homeFragment = appVariant.getContactListFragment();
                    fragment = homeFragment;
                    break;
                case 1:
                    exploreFragment = appVariant.getExploreFragment();
                    fragment = exploreFragment;
                    break;
                case 2:
                    String intentUri = session.getString("intentUri", null);
                    if (!StringUtils.isBlank(intentUri)) {
                        session.putString("intentUri", "");
                    }
                    dashboardFragment = appVariant.getSearchFragment(intentUri);
                    fragment = dashboardFragment;
                    break;
                default:
                    fragment = appVariant.getContactListFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            int pageCount = 1;
            switch (ConsumerVariant.defaultRole) {
                case consumer:
                    pageCount = 2;
                    break;
                case supplier:
                    pageCount = 3;
                    break;
            }
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    switch (ConsumerVariant.defaultRole) {
                        case supplier:
                            title = "Active";
                            break;
                        default:
                            title = "Home";
                            break;
                    }
                    break;
                case 1:
                    switch (ConsumerVariant.defaultRole) {
                        case consumer:
                            title = "Explore";
                            break;
                        case supplier:
                            title = "All Chats";
                            break;
                    }
                    break;
                case 2:
                    title = session.getString("supplierDashboardTabHeader", "Dashboard");
                    break;
            }
            return title;
        }

        public Fragment getFirstFragment() {
            return firstFragment;
        }

        public Fragment getSecondFragment() {
            return exploreFragment;
        }

        public Fragment getThirdFragment() {
            return dashboardFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getFirstFragment() != object) {
                firstFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}
