/*
 * Runs the consumer chat screen for one user and an optional business: it sets up the toolbar, the
 * two header views, the side drawer and the tab pager, and keeps the header icon and subtitle in
 * step with ticker and presence events. onCreate prepares the views and then calls initLayout.
 * initTabs builds the drawer, binds the user and business, and then either shows a single
 * ChatPaymentFragment or builds a ChatPagerAdapter whose page listener drives web focus scripts,
 * keyboard hiding and analytics. Ticker state is shared between per-business preference keys,
 * tickerHandler, tickerRequest and updateHeader. React Native menu callbacks are moved onto the UI
 * thread and passed to the chat fragment.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import org.json.JSONObject;

import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.BusinessNavAdapter;
import garritor.goodbox.adapter.ChatPagerAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.ChatBarTextChangeEvent;
import garritor.goodbox.event.GotPresenceEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.ImageEvent;
import garritor.goodbox.event.LaunchMenuEvent;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.event.ResumeOperationsEvent;
import garritor.goodbox.event.TickerEvent;
import garritor.goodbox.event.TickerListEvent;
import garritor.goodbox.event.UpdateStrategyEvent;
import garritor.goodbox.fragment.BusinessActivityTabFragment;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.fragment.QuickOrderWebViewFragment;
import garritor.goodbox.fragment.ReactNativeMenuFragment;
import garritor.goodbox.fragment.ReactProfileTabFragment;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderExtras;
import garritor.goodbox.model.User;
import garritor.goodbox.network.BusinessSync;
import garritor.goodbox.reactNative.listener.ReactNativeListener;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.ChatSlidingTabLayout;
import garritor.goodbox.view.CircleTransform;
import garritor.goodbox.view.FadePageTransformer;
import garritor.goodbox.view.HeaderView;
import garritor.goodbox.view.PageState;

/**
 * Is its own click listener for the back, pay and menu icons, and receives React Native menu and
 * listener callbacks that are forwarded to the chat fragment.
 */
public class UserChatMessageActivity extends BaseUserChatMessageActivity implements View.OnClickListener, ReactNativeMenuFragment.ReactMenuFragmentListener, ReactNativeListener {

    @InjectView(R.id.main_content)
    CoordinatorLayout mainContent;

    @InjectView(R.id.iv_profile_icon)
    ImageView imgActionBar;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.float_header_view)
    HeaderView floatHeaderView;

    @InjectView(R.id.toolbar_header_view)
    HeaderView toolbarHeaderView;

    @InjectView(R.id.iv_back_icon)
    ImageView backIcon;

    @InjectView(R.id.iv_pay)
    ImageView payIcon;

    @InjectView(R.id.iv_menu)
    ImageView menuIcon;

    @InjectView(R.id.navigation_view)
    NavigationView navigationView;

    @InjectView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @InjectView(R.id.nav_recycler_view)
    RecyclerView navRecyclerView;

    /**
     * Holds the block item of the overflow menu shown most recently, and stays null until
     * showOverflowMenu runs.
     */
    private MenuItem blockMenuItem;
    /**
     * Replaced on every setupNavDrawer call, which happens in initTabs and in every onResume that
     * has a user.
     */
    private BusinessNavAdapter navAdapter;

    /**
     * The last ImageEvent whose name matched targetUserId; its value and timeout are also saved to
     * preferences.
     */
    ImageEvent businessTicker = null;

    /**
     * Created anew by each showCustomTicker on the main looper. Its only pending work is the logo
     * restore, which is cancelled in onPause and before each new custom ticker.
     */
    private Handler tickerHandler;
    /**
     * Set in onCreate for the team chat. It makes the back icon leave the screen instead of
     * opening the drawer.
     */
    boolean isTeamChat = false;
    public boolean chatReady;
    boolean firstLoad = true;
    /**
     * True while the menu tab is the selected page, as set by the page listener.
     */
    boolean tabLocked = false;
    /**
     * Kept so that a repeated initTabs can remove the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener tabPageChangeListener;
    /**
     * Menu tab index, set in initTabs only when there is a business, and carried in each PageState
     * tag during scrolling.
     */
    int menuPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, or the required-view lookups would
        // throw.
        setContentView(R.layout.activity_chat_consumer_own);


        ButterKnife.inject(this);
        // Fills the inherited appBarLayout field, which the toolbar click below expands.
        appBarLayout = (AppBarLayout) findViewById(R.id.base_layout);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while the toolbar is visible; each one expands the app bar with
                // animation and records a "Drag down" analytics event.
                if (toolbar.getVisibility() == View.VISIBLE) {
                    Logger.logDebug("UserChatMessageActivity", "AppBar EXPANDED toolbar OnCLick");
                    appBarLayout.setExpanded(true, true);
                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Drag down").build();
                    CleverTapUtils.pushAnalyticsEvent(UserChatMessageActivity.this, event);
                }
            }
        });
        // View.setElevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0f);
        }
        setSupportActionBar(toolbar);
        // The action bar title is cleared because the title and subtitle are drawn by
        // toolbarHeaderView instead.
        getSupportActionBar().setTitle((CharSequence) null);
        getSupportActionBar().setElevation(0f);

        backIcon.setOnClickListener(this);
        payIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);


        // The floating header's subtitle may wrap to three lines, with an ellipsis after that, and
        // is drawn at 80% opacity.
        floatHeaderView.getSubTitleView().setEllipsize(TextUtils.TruncateAt.END);
        floatHeaderView.getSubTitleView().setMaxLines(3);
        floatHeaderView.getSubTitleView().setAlpha(0.8f);
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) floatHeaderView.getLayoutParams();
        // A 6 dp top margin is converted to pixels for the current screen before being applied.
        layoutParams.topMargin = FileResourceUtils.dpToPx(6.0f, getApplicationContext());
        floatHeaderView.setLayoutParams(layoutParams);

        toolbarHeaderView.getTitleView().setTypeface(fontManager.getMediumTypefaceAlt());

        toolbarHeaderView.getSubTitleView().setTypeface(fontManager.getNormalTypefaceAlt());

        // Marquee scrolling needs a single-line TextView, and a repeat limit of -1 keeps the
        // marquee repeating without end.
        toolbarHeaderView.getSubTitleView().setEllipsize(TextUtils.TruncateAt.MARQUEE);
        toolbarHeaderView.getSubTitleView().setMarqueeRepeatLimit(-1);
        toolbarHeaderView.getSubTitleView().setSingleLine(true);


        // The toolbar header views are handed to inherited fields so that shared code updates
        // them. The subtitle starts hidden.
        titleView = toolbarHeaderView.getTitleView();
        subtitleView = toolbarHeaderView.getSubTitleView();
        subtitleView.setVisibility(View.GONE);
        appIconView = imgActionBar;


        // The team chat is recognised by a case-insensitive phone match, and only when a user is
        // present.
        if (user != null && "Goodbox-team".equalsIgnoreCase(user.getPhone())) {
            backIcon.setImageResource(R.drawable.ic_back);
            isTeamChat = true;
        }
        // initLayout runs last, after the header fields and appIconView it may use are set.
        initLayout();
    }


    /**
     * Acts only when the pager shows page 0 and its primary fragment is a ReactProfileTabFragment
     * whose content is a ReactNativeMenuFragment with a live ReactContext. It then emits an
     * "animate" device event to JavaScript and calls fallbackToLoadMenu. Any missing link in that
     * chain makes it return without doing anything.
     */
    private void animateProfileTab(float alpha) {
        if (mViewPager == null || pagerAdapter == null || mViewPager.getCurrentItem() != 0) {
            return;
        }
        Fragment fragment = pagerAdapter.getPrimaryFragment();
        if (fragment != null && fragment instanceof ReactProfileTabFragment) {
            ReactProfileTabFragment profileTabFragment = (ReactProfileTabFragment) fragment;
            Fragment contentFragment = profileTabFragment.getContentFragment();
            if (contentFragment != null && contentFragment instanceof ReactNativeMenuFragment) {
                ReactNativeMenuFragment reactNativeMenuFragment = (ReactNativeMenuFragment) contentFragment;
                ReactContext reactContext = reactNativeMenuFragment.getReactContext();
                if (reactContext != null) {
                    Logger.logDebug("UserChatMessageActivity", "React animate event emitted");
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("animate", null);
                    reactNativeMenuFragment.fallbackToLoadMenu();
                }
            }
        }
    }


    /**
     * Refreshes the header, marks the chat as started when it is open, bumps the expiry time and
     * saves the user to the local repository.
     */
    private void bindUserAndBusiness(final User user, Business business) {


        // With no business the icon is null, and updateHeader then takes its no-business path.
        final String businessIcon = (business == null) ? null : business.getProfileIconUrl();
        updateHeader(imgActionBar, businessIcon);

        AppUtils.isGoodboxLink(user.getPhone());


        toolbarHeaderView.setVisibility(View.VISIBLE);

        firstLoad = false;

        // A chat counts as open only when there is a business and a positive expiry, and the
        // screen was not opened from a menu enquiry. For example, an expiry of 0 never starts the
        // chat here.
        boolean isChatOpen = (business != null && user.getExpiryTime() > 0 && !Source.MENU_ENQUIRE.equals(source));
        if (isChatOpen) {
            onChatStarted();
        }

        // The expiry grows by one, for example 0 becomes 1 and 5000 becomes 5001. initTabs checks
        // for an expiry of zero before calling this method, so its tab reset still sees the old
        // value.
        final long expiry = user.getExpiryTime() + 1;
        this.user.setExpiryTime(expiry);

        //Add if Missing
        UserRepository.getInstance(getApplicationContext()).fetchUser(this.user.getPhone()).subscribe(new Action1<User>() {
            @Override
            public void call(final User existingUser) {
                if (existingUser == null) {
                    UserRepository.getInstance(getApplicationContext()).addOrUpdateUser(UserChatMessageActivity.this.user, false)
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long rowsAffected) {

                                }
                            });
                } else {
                    existingUser.setExpiryTime(expiry);
                    UserRepository.getInstance(getApplicationContext()).updateUserAsync(existingUser, false)
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long rowsAffected) {
                                    UserChatMessageActivity.this.user = existingUser;
                                    Logger.logDebug("UserChatMessageActivity", "rows affected" + rowsAffected);
                                }
                            });
                }
            }
        });

    }


    /**
     * Rebuilds the whole tab area. It runs again on every RefreshReactNativeFragmentEvent, so each
     * step either replaces earlier state or removes it first.
     */
    @Override
    protected void initTabs() {
        super.initTabs();

        // The drawer is built from the current business and user before the header is bound.
        setupNavDrawer();

        chatTabIndex = getChatTabIndex(business);
        // With no expiry, and unless the screen was opened for a payment, the first tab is forced.
        if(user.getExpiryTime()==0 && !Source.PAYMENT.equals(source)) {
            tabPosition = 0;
        }
        if (business != null) {
            // The pay icon is hidden only when payment is available and the user-pay option is
            // hidden. If payment is unavailable, the icon stays visible.
            if (business.isPaymentAvailable() && business.isUserPayHidden()) {
                payIcon.setVisibility(View.GONE);
            } else {
                payIcon.setVisibility(View.VISIBLE);
            }
            // the pay word sits beside its image in the layout and shows with it
            ((View) payIcon.getParent()).setVisibility(payIcon.getVisibility());

        }

        // A chat whose phone contains the built-in account marker starts with the tab strip
        // hidden, through onMenuOpened.
        if (!StringUtils.isBlank(user.getPhone()) && user.getPhone().toLowerCase().contains("goodbox")) {
            onMenuOpened();
        }


        bindUserAndBusiness(user, business);


        // Clearing business chat state data
        clearChatExitData();

        // These three flags choose between the single chat fragment and the tab pager, and they
        // also decide the tab count.
        quickOrderActive = isQuickOrderEnabled(business);
        hasOffers = isOffersEnabled(business);
        hasBusiness = (business != null);

        String actionBarColorStr = null;
        if (business != null) {
            menuPosition = getMenuTabIndex(business);
            actionBarColorStr = business.getActionBarColor();
            String businessType = business.getBusinessType();
            if (!StringUtils.isBlank(businessType)) {
                floatHeaderView.setSubTitle(businessType);
            }
        }

        Logger.logDebug("UserChatMessageActivity", "Action Bar Color = " + actionBarColorStr);
        // A malformed color string is caught and logged, and actionBarColor keeps its earlier
        // value.
        try {
            if (!StringUtils.isBlank(actionBarColorStr)) {
                int newColor = Color.parseColor(actionBarColorStr);
                if (newColor != actionBarColor) {
                    actionBarColor = newColor;
                }
            }
        } catch (Exception e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        }


        // With no quick order, no business and no offers, the chat fragment fills frame_layout and
        // no pager is built. commitAllowingStateLoss lets the replace go through even after the
        // state has been saved.
        if (!quickOrderActive && !hasBusiness && !hasOffers) {
            frameLayout.setVisibility(View.VISIBLE);

            Fragment chatPaymentFragment = ChatPaymentFragment.newInstance(fromUserId, user, business, query, deepLinkStartTime);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, chatPaymentFragment)
                    .commitAllowingStateLoss();

        } else {
            frameLayout.setVisibility(View.GONE);
            // In the pager path the frame is hidden and the base class's delayed load is started
            // with a 1000 ms delay.
            super.startDelayedLoad(1000);


            // The cache is only for QO_WEB menus with caching mode 1 or 2. The file name joins the
            // business id, the SHA-256 hex of the quick-order URL and "latest.html", and the
            // download starts only when that file is missing.
            if (Business.MenuType.QO_WEB.equals(business.resolveMenuType())
                    && (business.getQOcachingEnabled() == 1 || business.getQOcachingEnabled() == 2)) {
                String targetFilename = FileResourceUtils.sha256Hex(business.getQuickOrderUrl());
                String targetFilePath = "Android" + "/" + "quickordercache" + "/" + business.getId() + "_" + targetFilename + "latest.html";
                if (!FileResourceUtils.hasCachedFile(UserChatMessageActivity.this, targetFilePath)) {
                    downloadQuickOrderCache(business);
                }
            }

            // The tab count starts at 2, becomes 3 with quick order, and gains one more with
            // offers. For example, quick order with offers gives 4 tabs, and offers alone gives 3.
            int tabCount = 2;
            if (quickOrderActive) {
                tabCount = 3;
            }
            if (hasOffers) {
                tabCount++;
            }
            // The adapter runs in offline mode only when the tab to open is the default tab and
            // the application reports that it is offline.
            boolean isOfflineMode = (defaultTab == tabPosition && BaseApplication.from(getApplicationContext())
                    .isOffline);

            // Every tab uses the same red indicator and a transparent divider, whatever its
            // position.
            tabStrip.setCustomTabColorizer(new ChatSlidingTabLayout.TabColorizer() {

                @Override
                public int getIndicatorColor(int position) {
                    return ContextCompat.getColor(getActivity(), R.color.red_e55d5d);
                }

                @Override
                public int getDividerColor(int position) {
                    return ContextCompat.getColor(getActivity(), android.R.color.transparent);
                }
            });

            tabStrip.setCustomTabView(R.layout.tab_text_category_chat, R.id.text, R.id
                            .unread_text, new FontManager(getApplicationContext()),
                    R.color.selected_tab_chat, R.color.selected_tab_chat);

            pagerAdapter = new ChatPagerAdapter(appVariant, getSupportFragmentManager(), tabCount, isOfflineMode, deepLinkStartTime, chatIntentUri);
            pagerAdapter.setChatData(fromUserId, user, business, query);
            pagerAdapter.setContext(this);
            mViewPager.setPageTransformer(true, new FadePageTransformer());
            mViewPager.setAdapter(pagerAdapter);
            // Keeping three pages on each side covers the largest count of four tabs, so no tab
            // fragment is destroyed while paging.
            mViewPager.setOffscreenPageLimit(3);
            // When the menu is the first tab, the pager is set one page earlier than tabPosition,
            // so a tabPosition of 2 selects item 1. Progress is then reported for tabPosition.
            if (firstTab == Tab.MENU.ordinal()) {
                mViewPager.setCurrentItem(tabPosition - 1);
                onProgressChanged(tabPosition, 0);
            } else {
                mViewPager.setCurrentItem(tabPosition);
            }

            mViewPager.setMenuPosition(getMenuTabIndex(business));
            tabStrip.setViewPager(mViewPager, tabPosition);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tabStrip.setElevation(0f);
            }

            tabsReady = true;
            mViewPager.setPagingEnabled(true);
            // Without this removal, each repeated initTabs would stack another listener on the
            // same pager.
            if (tabPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(tabPageChangeListener);
            }
            tabPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The scroll state is stored as the pager's tag, and CoordinatorLayout is told
                    // the pager changed so that dependent views can read that tag.
                    mViewPager.setTag(new PageState(position, positionOffset, menuPosition));
                    mainContent.dispatchDependentViewsChanged(mViewPager);
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    // The lock is on exactly when the selected page is the menu tab.
                    updateTabLockState(position == getMenuTabIndex(business));
                    String pageTitle = pagerAdapter.getPageTitle(position).toString();
                    // Returning to page 0 replays the profile animation through animateProfileTab.
                    if (position == 0) {
                        animateProfileTab(1);
                    }

                    // Leaving the chat tab hides the soft keyboard for whichever view has focus.
                    if (position != chatTabIndex) {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                                    .INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Profile Tabs").build();
                    event.putAttribute("button", pageTitle);
                    CleverTapUtils.pushAnalyticsEvent(UserChatMessageActivity.this, event);
                    // Selecting the quick-order tab focuses its web page through a script, lets
                    // appVariant react, hides the keyboard and records two analytics entries with
                    // the business id and uptime.
                    if (quickOrderActive && position == getMenuTabIndex(business)) {
                        Logger.logDebug("UserChatMessageActivity", "Opened QO tab");
                        runQuickOrderScript("javascript:qoFocus('true')");
                        if (pagerAdapter != null && quickOrderActive) {
                            appVariant.onPageChanged(pagerAdapter.getChatFragment(), mViewPager);
                        }

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
                        AnalyticsEvent anEvent = new AnalyticsEvent.AnalyticsEventBuilder("QuickOrder Opened")
                                .withAttribute("Id", business.getId()).build();
                        if (business.getCategory() != null) {
                            anEvent.putAttribute("Category", business.getCategory());
                        }
                        CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), anEvent);
                        analyticsTracker.trackRequest(new LogEntry("QuickOrder", "opened_quick_order_tab", new Attribute
                                ("businessId", business.getId()), new Attribute("event_time_instant_in_millisecond",
                                String.valueOf(SystemClock.uptimeMillis()))));
                    } else if (hasOffers && position == 1) {
                        Logger.logDebug("UserChatMessageActivity", "Opened QO tab");
                        setOfferTabFocus(true);

                    } else {
                        // Any other page re-enables paging, restarts loading through onLoadStarted
                        // and shows the tab strip again.
                        mViewPager.setPagingEnabled(true);
                        onLoadStarted();
                        onMenuClosed();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Paging is turned back on once a scroll settles, unless the pager rests on
                    // the menu tab.
                    if (state == ViewPager.SCROLL_STATE_IDLE &&
                            mViewPager.getCurrentItem() != getMenuTabIndex(business)) {
                        mViewPager.setPagingEnabled(true);
                    }
                }
            };
            mViewPager.addOnPageChangeListener(tabPageChangeListener);
        }
    }


    private void updateTabLockState(boolean lock) {
        this.tabLocked = lock;
    }

    public void setChatReady(boolean ready) {
        chatReady = ready;
    }


    /**
     * Rebuilds the tabs, adapter and page listener from scratch through initTabs.
     */
    @Subscribe
    public void onRefreshReactNativeFragmentEvent(RefreshReactNativeFragmentEvent event) {
        initTabs();
    }


    @Override
    protected void onChatStarted() {
        super.onChatStarted();
    }

    /**
     * Does nothing unless quick order is active and the adapter's chat fragment holds a web view.
     * The script is then run by executeWebScript only if the fragment reports that it is ready;
     * otherwise it is dropped, not queued.
     */
    public void runQuickOrderScript(String script) {
        if (pagerAdapter != null && quickOrderActive) {
            Fragment fragment = pagerAdapter.getChatFragment();
            if (fragment != null) {
                WebView webView = findWebView(fragment);
                if (webView != null) {
                    executeWebScript(fragment, webView, script);
                    Logger.logDebug("UserChatMessageActivity", "QO Webview Called  : " + script);
                }
            }
        }
    }

    /**
     * Returns true only while the menu tab is showing, and false before the pager exists.
     */
    @Override
    public boolean handleBackNavigation() {
        return mViewPager != null && mViewPager.getCurrentItem() == getMenuTabIndex(business);
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        if (mViewPager != null) {
            mViewPager.setPagingEnabled(enabled);
        }
    }

    /**
     * Calls offerFocus with true or false in the detail fragment's web view. It does nothing when
     * offers are off or no web view is found.
     */
    public void setOfferTabFocus(boolean focus) {
        if (pagerAdapter != null && hasOffers) {
            Fragment fragment = pagerAdapter.getDetailFragment();
            if (fragment != null) {
                WebView webView = findWebView(fragment);
                if (webView != null) {
                    if (focus) {
                        webView.loadUrl("javascript:offerFocus('true')");
                        Logger.logDebug("UserChatMessageActivity", "Offer Tab Focus offerFocus(true) Called");
                    } else {
                        webView.loadUrl("javascript:offerFocus('false')");
                        Logger.logDebug("UserChatMessageActivity", "Offer Tab Focus offerFocus(false) Called");
                    }
                }
            }
        }
    }

    /**
     * Reads isOffersEnabled afresh rather than the hasOffers flag, and treats page 1 as the offers
     * tab.
     */
    public boolean isOfferTabActive() {
        return (mViewPager != null && isOffersEnabled(business)
                && mViewPager.getCurrentItem() == 1);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Cancels any pending logo restore and refresh work, so those timers do not fire while the
        // activity is paused.
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Matches the exact fragment classes, so a subclass of either fragment yields null, as does
     * any other fragment.
     */
    @Override
    protected WebView findWebView(Fragment fragment) {
        WebView webView = null;

        if (fragment.getClass().equals(QuickOrderWebViewFragment.class)) {
            webView = ((QuickOrderWebViewFragment) fragment).getWebView();
        } else if (fragment.getClass().equals(BusinessActivityTabFragment.class)) {
            webView = ((BusinessActivityTabFragment) fragment).getWebView();
        }

        return webView;
    }


    /**
     * Only QuickOrderWebViewFragment runs scripts here, and only once isReady reports true. Other
     * fragment types are ignored.
     */
    @Override
    protected void executeWebScript(Fragment fragment, WebView webView, String script) {
        if (webView != null && fragment != null) {
            if (fragment.getClass().equals(QuickOrderWebViewFragment.class)) {
                QuickOrderWebViewFragment qoFragment = (QuickOrderWebViewFragment) fragment;
                if (qoFragment.isReady()) {
                    qoFragment.runScript(webView, script);
                }
            }
        }
    }

    /**
     * The ticker text is used by updateHeader as an image URL. An empty string instead restores
     * the custom ticker or the business logo.
     */
    @Override
    public void showTickerMessage(String ticker) {
        updateHeader(imgActionBar, ticker);
    }

    /**
     * Sets the header icon, title and subtitle from the user, the business, the store status and
     * the current temporary ticker. The ticker argument selects the icon: null gives the
     * placeholder, empty restores the saved custom ticker or the logo, and any other value is
     * loaded as an image URL.
     */
    private void updateHeader(final ImageView headerIcon, String ticker) {

        try {
            // With no user the method returns before any view is touched.
            if (user == null) {
                return;
            }

            final String title = user.getResolvedName();

            String storeState = null;

            // The status text is built from storeStatus; for example, status 1 with version 3
            // becomes "Online ...v3", and any other status becomes "Offline".
            if (storeStatus != null) {
                int status = storeStatus.getStatus();
                String statusString = (status == 1 ? "Online" : "Offline");
                storeState = statusString + " ...v" + storeStatus.getVersion();
            }


            // Without a business, an icon is shown only for built-in account phones. The offers
            // icon is checked before the payments icon, and the pay and menu icons are hidden
            // along with their parent views.
            if (business == null) {
                if (user.getPhone() != null && user.getPhone().toLowerCase().contains("goodbox")) {
                    headerIcon.setVisibility(View.VISIBLE);
                    int drawableId = R.drawable.goodbox_logo_round;
                    if (user.getPhone().toLowerCase().contains("goodbox-offers")) {
                        drawableId = R.drawable.goodbox_offers;
                    } else if (user.getPhone().toLowerCase().contains("goodbox-payments")) {
                        drawableId = R.drawable.goodbox_payments;
                    }
                    headerIcon.setImageResource(drawableId);
                    appIconView.setImageResource(drawableId);
                    appIconView.setVisibility(View.VISIBLE);
                    payIcon.setVisibility(View.GONE);
                    menuIcon.setVisibility(View.GONE);
                    ((View) payIcon.getParent()).setVisibility(View.GONE);
                    ((View) menuIcon.getParent()).setVisibility(View.GONE);
                } else {
                    headerIcon.setVisibility(View.GONE);
                }

                toolbarHeaderView.setHeaderText(title, "");

            } else {
                businessName = business.getBusinessName();
                // The analytics session id is the chat phone followed by the signed-in user's own
                // phone.
                analyticsTracker.setSessionId(user.getPhone() + preferences.getSession().getPhoneNum());
                if (business != null && !StringUtils.isBlank(business
                        .getBusinessColor())) {
                    try {
                        Color.parseColor(business.getBusinessColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The initial is the first character of the trimmed business name, or of the phone
                // when the name is blank.
                if (businessName != null && businessName.trim().length() > 0) {
                    initial = businessName.trim().substring(0, 1);
                } else {
                    initial = user.getPhone().substring(0, 1);
                }

                // These per-business keys are written by onBusinessTickerEvent; the timeout is an
                // absolute time in milliseconds.
                long tickerTimeout = preferences.getLong(business.getId() + "_customTickerTimeout");
                final String customTicker = preferences.getString(business.getId() + "_customTicker", "");

                // A null ticker or a null icon view falls through to the placeholder branch at the
                // end.
                if (ticker != null && headerIcon != null) {
                    if (ticker.trim().isEmpty()) {
                        // While the saved timeout is still ahead, only the time left is passed on.
                        // For example, a timeout 5000 ms from now shows the custom ticker for 5000
                        // ms more.
                        if (System.currentTimeMillis() < tickerTimeout) {
                            showCustomTicker(customTicker, tickerTimeout - System.currentTimeMillis());
                        } else {
                            String logoUrl = business.getProfileIconUrl();
                            if (logoUrl != null && !logoUrl.isEmpty()) {
                                // On success the loaded round logo is copied to appIconView, so
                                // both icons match. On error both fall back to the placeholder.
                                Picasso.with(UserChatMessageActivity.this).load(logoUrl).placeholder(R.drawable.logo_placeholder)
                                        .transform(new CircleTransform()).into(headerIcon, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        if (appIconView != null) {
                                            appIconView.setImageDrawable(headerIcon.getDrawable());
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        if (headerIcon != null) {
                                            headerIcon.setImageResource(R.drawable.logo_placeholder);
                                            appIconView.setImageDrawable(headerIcon.getDrawable());
                                        }
                                    }
                                });
                            } else if (headerIcon != null) {
                                headerIcon.setImageResource(R.drawable.logo_placeholder);
                                appIconView.setImageResource(R.drawable.logo_placeholder);
                            }
                        }
                    } else {
                        // A new ticker image fades in from 25% to full opacity over 700 ms once
                        // loaded, and is then copied to appIconView.
                        Picasso.with(UserChatMessageActivity.this).load(ticker).placeholder(R.drawable.logo_placeholder)
                                .transform(new CircleTransform()).into(headerIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                Animation fadeIn = new AlphaAnimation(0.25f, 1.0f);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                fadeIn.setDuration(700);
                                if (headerIcon != null) {
                                    headerIcon.startAnimation(fadeIn);
                                }
                                if (appIconView != null) {
                                    appIconView.setImageDrawable(headerIcon.getDrawable());
                                }
                            }

                            @Override
                            public void onError() {
                                if (headerIcon != null) {
                                    headerIcon.setImageResource(R.drawable.logo_placeholder);
                                    appIconView.setImageResource(R.drawable.logo_placeholder);
                                }
                            }
                        });
                    }

                } else if (headerIcon != null) {
                    headerIcon.setImageResource(R.drawable.logo_placeholder);
                    appIconView.setImageResource(R.drawable.logo_placeholder);
                }
            }
            // A temporary ticker's text takes the subtitle and chat bar in place of the store
            // state.
            String presenceToShow = storeState;
            if (tickerRequest != null) {
                onRequestChatBarTextChangeEvent(new ChatBarTextChangeEvent(title, tickerRequest.getText()));
                presenceToShow = tickerRequest.getText();
            } else {
                onRequestChatBarTextChangeEvent(new ChatBarTextChangeEvent(title, storeState));
            }
            toolbarHeaderView.setHeaderText(title, "");
            toolbarHeaderView.setSubTitle(presenceToShow);

            floatHeaderView.setHeaderText(title, "");
            floatHeaderView.setTitleTextSize(24);
            floatHeaderView.setSubTitleTextSize(15);
            floatHeaderView.getSubTitleView().setAlpha(0.8f);
        } catch (NullPointerException e) {
            Logger.logError("UserChatMessageActivity", "Action Bar NPE");
            e.printStackTrace();
        }
    }

    /**
     * Shows the custom ticker image now and schedules the business logo to come back after timeout
     * milliseconds.
     */
    void showCustomTicker(String customTicker, long timeout) {
        // A blank ticker returns at once and leaves any restore that is already scheduled in
        // place.
        if (customTicker == null || customTicker.trim().isEmpty()) {
            return;
        }
        // The previous restore is cancelled first, so only the latest ticker's timer can bring
        // back the logo.
        if (tickerHandler != null) {
            tickerHandler.removeCallbacksAndMessages(null);
        }
        tickerHandler = new Handler(Looper.getMainLooper());
        // Restore the business logo once the custom ticker expires
        tickerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (business != null) {
                    showTickerMessage(business.getProfileIconUrl());
                }
            }
        }, timeout);

        // This runs after the restore is scheduled. It passes a non-empty ticker to updateHeader,
        // so updateHeader does not call back into showCustomTicker.
        showTickerMessage(customTicker);
    }


    @Subscribe
    @Override
    public void onRequestChatBarTextChangeEvent(ChatBarTextChangeEvent event) {
        super.onRequestChatBarTextChangeEvent(event);
    }

    @Subscribe
    @Override
    public void onGotTickerListEvent(TickerListEvent event) {
        super.onGotTickerListEvent(event);

    }

    @Subscribe
    @Override
    public void onUpdateStrategyEvent(UpdateStrategyEvent event) {

        super.onUpdateStrategyEvent(event);
    }

    @Subscribe
    @Override
    public void onGotPresenceEvent(GotPresenceEvent event) {
        super.onGotPresenceEvent(event);
    }


    @Override
    public void setupMenu(Menu menu) {

    }

    /**
     * An enabled GPS provider clears the notification badge.
     */
    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        clearNotificationBadge();
    }

    /**
     * A resume-operations event runs handlePendingOperations.
     */
    @Subscribe
    public void onResumeOperationsEvent(ResumeOperationsEvent event) {
        handlePendingOperations();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checks for an update only when the business's supplier id equals the stored
        // "businessIdMine" preference.
        if (business != null && business.getSupplierLoggedInId().equals(preferences.getString
                ("businessIdMine", null))) {
            // The API call runs on the io scheduler with its result delivered on the main thread,
            // and bindActivity ties the subscription to this activity.
            AppObservable.bindActivity(this, GoodBoxApi.getBusiness(getActivity(), business.getSupplierLoggedInId())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                @Override
                public void call(final Business updatedBusiness) {
                    // A changed update time offers a refresh. Accepting it looks up the supplier's
                    // user, reopens the chat on the profile tab for the refreshed business, and
                    // then finishes this screen.
                    if (updatedBusiness != null && updatedBusiness.getUpdatedAt() != business.getUpdatedAt()) {
                        new AlertDialog.Builder(getActivity()).setMessage("This Mini App has been updated.")
                                .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserRepository.getInstance(getApplicationContext())
                                                .fetchUserById(updatedBusiness.getSupplierLoggedInId())
                                                .subscribe(new Action1<User>() {
                                                    @Override
                                                    public void call(User user) {
                                                        if (user != null) {
                                                            BusinessManager.getInstance(getApplicationContext())
                                                                    .observeBusinessByUserId(updatedBusiness
                                                                            .getSupplierLoggedInId()).observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new Action1<Business>() {
                                                                        @Override
                                                                        public void call(Business business) {
                                                                            if (business != null) {
                                                                                Intent i = createChatIntentForUser
                                                                                        (getApplicationContext(), preferences
                                                                                                        .getSession().getPhoneNum(),
                                                                                                business.getSupplierLoggedInId(),
                                                                                                null, Tab.PROFILE, null);
                                                                                if (getActivity() != null) {
                                                                                    getActivity().startActivity(i);
                                                                                }
                                                                            }
                                                                            // finish runs after each business emission,
                                                                            // including a null one, even when no new chat is
                                                                            // started.
                                                                            finish();
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                    }
                                }).create().show();
                    }
                }
            });
        }

        // The drawer adapter is rebuilt on each resume, so it reflects the current user and
        // business.
        if (user != null) {
            setupNavDrawer();
        }
    }

    @Subscribe
    public void onBusinessTickerEvent(ImageEvent businessTickerEvent) {
        // Only tickers named for the chat's target user apply, and only when there is a business.
        if (business != null && businessTickerEvent.getName().equals(targetUserId)) {

            this.businessTicker = businessTickerEvent;

            // The value and an absolute expiry are saved, so a later header refresh can resume the
            // ticker for the time left. For example, a 60000 ms timeout saved at time t expires at
            // t+60000.
            preferences.putString(business.getId() + "_customTicker",
                    String.valueOf(businessTicker.getChatModel().getValue()));
            preferences.putLong(business
                    .getId() + "_customTickerTimeout", System.currentTimeMillis() + businessTicker.getChatModel()
                    .getTimeout());

            // The relative timeout goes to the display timer, while the absolute one above goes to
            // preferences.
            showCustomTicker(String.valueOf(businessTicker.getChatModel().getValue()), businessTickerEvent.getChatModel().getTimeout());
        }
    }

    @Subscribe
    public void onTempTickerEvent(TickerEvent tickerEvent) {
        if (business != null && tickerEvent.getText().equals(targetUserId)) {
            this.pendingPresence = tickerEvent;
            // Both cases restart the clear timer. When the text differs from the current request,
            // the header is also refreshed with an empty ticker so the new text reaches the
            // subtitle.
            if (tickerRequest != null && tickerRequest.getText().equals(pendingPresence.getModel().getText())) {
                showTempTicker();
            } else {
                showTempTicker();
                showTickerMessage("");
            }

        }
    }

    /**
     * The inherited clearRunnable is removed before being posted again, so each new temporary
     * ticker restarts the full timeout instead of adding a second timer.
     */
    void showTempTicker() {
        tickerRequest = pendingPresence.getModel();
        clearHandler.removeCallbacks(clearRunnable);
        clearHandler.postDelayed(clearRunnable, tickerRequest.getTimeout());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Putting null removes the key. commit writes synchronously and returns whether the write
     * succeeded.
     */
    public boolean clearChatExitData() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString("chatExitData", null).commit();
    }


    @Override
    public void openOrder(final String jsonPayload, final OrderExtras orderExtras) {

        // React Native callbacks are moved onto the UI thread before the chat fragment is used. If
        // there is no chat fragment, the order is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatPaymentFragment chatFragment = getChatFragment();

                if (chatFragment != null && getActivity() != null) {
                    chatFragment.placeOrderWithExtras(jsonPayload, orderExtras);
                }
            }
        });
    }

    @Override
    public void launchIntent(final Intent finalIntent, final boolean isQrIntent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ChatPaymentFragment chatFragment = getChatFragment();

                if (chatFragment != null) {
                    // Passes the intent to the chat fragment with true as its second argument, on
                    // the UI thread.
                    chatFragment.onIntentResult(finalIntent, true);
                }
            }
        });

    }

    @Override
    public void onTitleUpdated(final String menuTitle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatPaymentFragment chatFragment = getChatFragment();

                if (chatFragment != null) {
                    // The menu title is sent into the chat as an ordinary text message.
                    chatFragment.sendTextMessage(menuTitle, ChatConstants.ChatKind.chat, false);
                }
            }
        });
    }


    @Override
    public void onEventReceived(final JSONObject customAction, final String orderSource) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatPaymentFragment chatFragment = getChatFragment();

                if (chatFragment != null) {
                    // Passes the custom action JSON and its order source to the chat fragment for
                    // placing an order.
                    chatFragment.placeJsonOrder(customAction, orderSource);
                }
            }
        });

    }


    @Override
    public void onDataReceived(final JSONObject eventPayload) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatPaymentFragment chatFragment = getChatFragment();

                if (chatFragment != null) {
                    // Passes the received payload to the chat fragment as an order payload.
                    chatFragment.sendOrderPayload(eventPayload);
                }
            }
        });

    }

    @Override
    public void onMenuOpened() {
        // Opening a menu hides the tab strip; onMenuClosed shows it again. Both check for null,
        // since either can run before the tabs exist.
        if (tabStrip != null) {
            tabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuClosed() {
        if (tabStrip != null) {
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStarted() {
        super.onLoadStarted();
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
    }


    @Override
    public void onProgressChanged(int progress, long time) {
        super.onProgressChanged(progress, time);
    }

    @Override
    public void onCartUpdated() {
    }

    @Override
    public void onCartCleared() {
        // Clearing the cart leaves the screen through onBackPressed, run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_icon:
                // For the team chat the back icon leaves the screen. In any other chat it hides
                // the keyboard and opens the start-side drawer.
                if (isTeamChat) {
                    onBackPressed();
                } else {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.iv_pay:
                // The pay icon posts a LaunchMenuEvent for the payment tab type on the event bus,
                // leaving the work to its subscribers.
                eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.payment.ordinal()));
                break;
            case R.id.iv_menu:
                showOverflowMenu();
                break;
        }
    }

    /**
     * Builds a fresh popup each time from the menu resource, anchored on the menu icon, and posts
     * a LaunchMenuEvent for the chosen item.
     */
    public void showOverflowMenu() {
        PopupMenu popupMenu = new PopupMenu(getActivity(), menuIcon);
        popupMenu.getMenuInflater().inflate(R.menu.user_chat_menu, popupMenu.getMenu());

        Menu menu = popupMenu.getMenu();
        MenuItem shareProfileMenuItem = menu.findItem(R.id.share_profile);
        blockMenuItem = menu.findItem(R.id.block_business);

        MenuItem addToHomeMenuItem = menu.findItem(R.id.add_to_home);
        MenuItem feedbackMenuItem = menu.findItem(R.id.feedback);
        MenuItem paymentHistoryMenuItem = menu.findItem(R.id.history);

        // With a business, only share and, unless feedback is disabled, feedback stay visible.
        // Without one, the resource's own visibility applies.
        if (business != null) {
            if (business.isFeedbackDisabled()) {
                feedbackMenuItem.setVisible(false);
            } else {
                feedbackMenuItem.setVisible(true);
            }
            addToHomeMenuItem.setVisible(false);
            blockMenuItem.setVisible(false);
            shareProfileMenuItem.setVisible(true);
            paymentHistoryMenuItem.setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share_profile:
                        eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.shareProfile.ordinal()));
                        break;
                    case R.id.block_business:

                        eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.blockBusiness.ordinal()));
                        break;
                    case R.id.feedback:
                        eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.feedback.ordinal()));

                        break;
                    case R.id.add_to_home:
                        eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.addToHome.ordinal()));

                        break;
                    case R.id.history:
                        eventBus.post(new LaunchMenuEvent(LaunchMenuEvent.TabType.history.ordinal
                                ()));
                        break;
                }
                // Returns true for every item, so no click passes on to other handlers.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Creates a new adapter each call, with a listener that closes the drawer, runs the chosen
     * item and then sends analytics.
     */
    @Override
    public void setupNavDrawer() {


        navAdapter = new BusinessNavAdapter(business, user, getActivity(), new BusinessNavAdapter
                .OnNavItemSelectedListener() {
            @Override
            public void onNavItemSelected(int position) {
                drawerLayout.closeDrawers();
                String gaAction = null;
                // Positions 0 to 3 mean profile, purchase history, wallet and settings. Any other
                // position only sends analytics with a null action.
                switch (position) {
                    case 0:
                        // The profile screen opens only when a session phone exists, and is
                        // started by class name.
                        if (preferences.getSession().getPhoneNum() != null) {
                            Intent intent = new Intent();
                            intent.setClassName(getActivity(), "garritor.goodbox.activity" +
                                    ".ConsumerProfileViewActivity");

                            Bundle extras = new Bundle();
                            extras.putBoolean("openShareView", false);
                            intent.putExtras(extras);
                            getActivity().startActivity(intent);
                        }

                        gaAction = "Profile";
                        break;

                    case 1:
                        // Purchase history and wallet need a network connection; without one a
                        // toast asks the person to retry.
                        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            Intent payIntent = new Intent();
                            payIntent.setClassName(getActivity(), "garritor.goodbox.activity.ConsumerPaymentHistoryActivity");
                            Bundle extras = new Bundle();
                            extras.putString("userId", user.getPhone());
                            extras.putParcelable("business", business);
                            payIntent.putExtras(extras);
                            startActivity(payIntent);

                        } else {
                            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast
                                    .LENGTH_SHORT).show();
                        }

                        gaAction = "Purchase history";
                        break;

                    case 2:

                        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            WalletManagementActivity.start(getActivity());
                        } else {
                            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast
                                    .LENGTH_SHORT).show();
                        }
                        gaAction = "Wallet/UPI";

                        break;

                    case 3:
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        getActivity().startActivity(intent);
                        // When the variant's default role is supplier, opening settings also
                        // starts a business sync.
                        if(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                            BusinessSync.syncBusiness(getActivity(), false);
                        }
                        gaAction = "Settins";
                        break;
                }
                analyticsTracker.sendHit(new AnalyticsHit("NavDrawer", "Clicked Nav Item", gaAction));
                AnalyticsEvent anEvent = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu").withAttribute
                        ("Action", gaAction)
                        .build();
                CleverTapUtils.pushAnalyticsEvent(getActivity(), anEvent);
            }
        }, preferences, analyticsTracker);

        navRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        navRecyclerView.setAdapter(navAdapter);
    }

    /**
     * Downloads the quick-order HTML into the app's files directory under Android/quickordercache,
     * keyed by business id and the session phone.
     */
    private void downloadQuickOrderCache(Business business) {
        String url = business.getQuickOrderUrl();
        String businessId = String.valueOf(business.getId());
        final String cacheDirPath = getFilesDir().getAbsolutePath() + "/Android/" + "quickordercache";
        String phone = preferences.getSession().getPhoneNum();

        FileResourceUtils.downloadHtml(url, cacheDirPath, businessId, phone).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Action1<Boolean>() {
                    @Override
                    public void call(Boolean downloaded) {
                        // A failed download marks the quick-order fragment's cache as missing, and
                        // only when the chat fragment is exactly that class.
                        if (!downloaded) {
                            Fragment fragment = pagerAdapter.getChatFragment();
                            if (fragment != null && fragment.getClass().equals(QuickOrderWebViewFragment.class)) {
                                QuickOrderWebViewFragment qoFragment = (QuickOrderWebViewFragment) fragment;
                                qoFragment.setCacheMissing(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /** Sends a text message in this chat, as typed by the person (AppUtils.enquireAboutMenuItem). */
    public void sendMessage(String message) {
        ChatPaymentFragment chatFragment = getChatFragment();
        // Nothing is sent when no chat fragment exists.
        if (chatFragment != null) {
            chatFragment.sendTextMessage(message, ChatConstants.ChatKind.chat, false);
        }
    }
}
