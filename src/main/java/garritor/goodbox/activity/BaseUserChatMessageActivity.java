/*
 * Base chat screen that opens a conversation with one target user, sometimes tied to a business,
 * in a pager of profile, offers, chat and menu tabs. Static helpers pack the target, first tab,
 * query and source into an intent, and readIntentExtras reads them back. loadUser (from initLayout
 * or onNewIntent) then fetches the user and, for non-supplier roles, the business, before
 * proceedToChat and setupChat colour the action bar and call initTabs. Tab positions come from
 * getChatTabIndex and getMenuTabIndex, which depend on the role and on whether the business has a
 * tab header. While resumed, a ticker runnable rotates labels under the title, an auto-swipe timer
 * may move the pager to the menu tab, and scrollToPageDelayed runs programmatic page changes
 * through one handler under a shared lock.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import in.goodbox.summerkingapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.adapter.ChatPagerAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.MqttConnection;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.ChatBarTextChangeEvent;
import garritor.goodbox.event.ChatInfo;
import garritor.goodbox.event.FragmentHolder;
import garritor.goodbox.event.HandleQuickOrderEvent;
import garritor.goodbox.event.MakePaymentMenuClickedEvent;
import garritor.goodbox.event.OnOptionsSelectedEvent;
import garritor.goodbox.event.PresenceEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.event.ShowUserProfileEvent;
import garritor.goodbox.event.TickerEvent;
import garritor.goodbox.event.TickerListEvent;
import garritor.goodbox.fragment.ChatPaymentFragment;
import garritor.goodbox.fragment.ForceUpdateFragment;
import garritor.goodbox.fragment.ReactMenuTabFragment;
import garritor.goodbox.fragment.ReactNativeMenuFragment;
import garritor.goodbox.fragment.ReactProfileTabFragment;
import garritor.goodbox.fragment.dialogFragment.PrivateAppDialogFragment;
import garritor.goodbox.listeners.Selectable;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.LabeledCount;
import garritor.goodbox.model.LabeledTimestamp;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.ChatSlidingTabLayout;
import garritor.goodbox.view.CustomChatViewPager;

/**
 * Implements the pager's touch callback so that a touch reported by the pager turns auto-swipe off
 * (see onTouchPrepare). Subclasses supply the nav drawer, menu and ticker display, and build the
 * tabs after initTabs.
 */
public abstract class BaseUserChatMessageActivity extends BaseActivity implements CustomChatViewPager.TouchCallback {
    /**
     * These three views are filled by the generated injector from ids in the inflated layout, and
     * they are null until injection has run.
     */
    @InjectView(R.id.frame_layout)
    FrameLayout frameLayout;
    @InjectView(R.id.view_pager23)
    CustomChatViewPager mViewPager;
    @InjectView(R.id.tab_strip23)
    ChatSlidingTabLayout tabStrip;
    LinearLayout actionLayout;
    LinearLayout backLayout;
    TextView actionTitle;
    TextView tickerText;
    ImageView backgroundImage;
    ImageView businessImage;
    ImageView backButton;
    /**
     * Id of the chat partner, taken from the "targetUserId" extra and replaced by user.getPhone()
     * once a user is loaded. Ticker and presence events are matched against it, and it picks the
     * consumer action bar colour.
     */
    String targetUserId = null;
    String query;
    String fromUserId;
    String chatIntentUri;
    String sourceLabel;
    String referrer;
    long deepLinkStartTime;
    int tabCount = 1;
    int defaultTab = 1;
    /**
     * Pager index derived from firstTab in setupChat through getPositionForTab.
     */
    int tabPosition;
    /**
     * Ordinal of the Tab to open first. When the "firstTab" extra is absent it is 0, which
     * getPositionForTab reads as PROFILE.
     */
    int firstTab;
    /**
     * 36 dp in pixels, recomputed on every readIntentExtras call.
     */
    int iconSizePx;
    com.amulyakhare.textdrawable.util.ColorGenerator defaultState = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;
    /**
     * Page-state flags read by onBackPressed: for consumer and supplier roles the default back
     * runs directly only when quickOrderActive, menuOpen, webOpen and profileOpen are all false.
     */
    boolean quickOrderActive;
    boolean profileOpen;
    boolean webOpen;
    boolean menuOpen;
    /**
     * From the "fromNotification" extra. When true, the app is marked logged in, and for suppliers
     * the chat head is reset.
     */
    boolean fromNotification;
    SpinnerDialog progressDialog;
    /**
     * Wall-clock time of the last readIntentExtras call. The auto-swipe treats a system message
     * published before this time as if there were none.
     */
    long startTime;
    ChatPagerAdapter pagerAdapter;
    public User user;
    int actionBarColor;
    Business business;
    /**
     * Set from the "source" extra by enum name, or TEST when that extra is absent.
     */
    protected Source source;
    /**
     * Checked when the auto-swipe runnable fires. A pager touch or a completed auto-swipe sets it
     * to false, and nothing in this class sets it back to true.
     */
    boolean autoSwipeEnabled = true;
    /**
     * A new handler is created by each scrollToPageDelayed call. onPause clears its queue and sets
     * it to null, which drops any pending page change.
     */
    Handler scrollHandler;
    TickerEvent pendingPresence = null;
    /**
     * While this is non-null, tickerRunnable stops advancing labels and only reschedules itself.
     * onResume, onPause and clearRunnable reset it to null.
     */
    LabeledCount tickerRequest = null;
    protected boolean tabStripVisible = false;
    /**
     * Main-looper handler shared by the ticker rotation and by the delayed marquee start after the
     * title slide-in.
     */
    Handler tickerHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next label to show. It wraps to 0 after the last label, and
     * onGotTickerListEvent resets it.
     */
    int tickerIndex = 0;
    /**
     * Shows one ticker label and schedules itself again after that label's interval, so once
     * started it keeps rotating until onPause removes it or the list is empty.
     */
    Runnable tickerRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any pending copy first keeps a single rotation scheduled, even though
            // onResume, clearRunnable and the presence and ticker-list events all post this
            // runnable.
            tickerHandler.removeCallbacks(tickerRunnable);
            // With no labels the ticker is blanked and nothing is re-posted, so the rotation stops
            // until it is posted again.
            if (tickerMessages.size() <= 0) {
                showTickerMessage("");

            } else if (tickerMessages.size() > 0) {
                // Stays 0 when a ticker request is active, so the reschedule delay then uses the
                // first label's interval.
                int index = 0;
                // The title is the business name, or the user's full name when there is no
                // business or its name is blank.
                if (tickerRequest == null) {
                    String chatBarTitle = null;
                    if (business != null) {
                        chatBarTitle = business.getBusinessName();
                    }
                    if (user != null && StringUtils.isBlank(chatBarTitle)) {
                        chatBarTitle = user.getFullName();
                    }
                    eventBus.post(new ChatBarTextChangeEvent(chatBarTitle, tickerMessages.get(tickerIndex).getLabel()));
                    index = tickerIndex;
                    // Advances with wrap-around. With 3 labels the index goes 0 to 1 and 1 to 2;
                    // at 2 the test 2 <= 1 fails, so it returns to 0.
                    if (tickerIndex <= tickerMessages.size() - 2) {
                        tickerIndex += 1;
                    } else {
                        tickerIndex = 0;
                    }
                }
                // The delay is the shown label's interval plus 450 ms, the same 450 ms as the
                // title slide-in duration set in onRequestChatBarTextChangeEvent. For example, an
                // interval of 3000 gives a next run after 3450 ms.
                tickerHandler.postDelayed(tickerRunnable, tickerMessages.get(index).getInterval() + 450L);
            }
        }
    };
    /**
     * Each entry gives a label and a display interval. onGotTickerListEvent replaces the list as a
     * whole rather than merging into it.
     */
    ArrayList<LabeledTimestamp> tickerMessages = new ArrayList<>();
    PresenceEvent presence = null;
    /**
     * Page most recently set by scrollToPageDelayed. onBackPressed and the fake-drag distance read
     * it rather than the pager's current item.
     */
    protected int currentPage = 0;
    /**
     * Number of one-page fake drags still to run. Each finished drag decrements it and starts the
     * next while it stays positive, and a cancel sets it to 0.
     */
    int fakeDragCount = 0;
    // Pager index of the chat tab, set by the subclass when it builds the tabs.
    int chatTabIndex;
    boolean hasOffers;
    boolean hasBusiness;
    // False while initTabs rebuilds the pager, true once the subclass has finished it.
    boolean tabsReady;
    Handler refreshHandler;
    // Open/closed state and version of the store shown in the header, when one is known.
    StoreStatus storeStatus;
    String businessName;
    String initial;
    /**
     * Created in readIntentExtras, so it is null before then; the code that uses it checks for
     * null.
     */
    private Handler autoSwipeHandler;
    /**
     * Holds only the most recently armed auto-swipe, so that onPause can remove it.
     */
    private Runnable autoSwipeRunnable;
    AppBarLayout appBarLayout;
    Handler clearHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a ticker request. If there are labels the rotation resumes at once; otherwise the
     * ticker is blanked.
     */
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            tickerRequest = null;
            if (tickerMessages.size() >= 1) {
                tickerHandler.post(tickerRunnable);
            } else {
                showTickerMessage("");
            }
        }
    };
    /**
     * Static, so one lock is shared by every instance of every subclass. Both scheduling and
     * running a page change in scrollToPageDelayed hold it.
     */
    protected static final Object syncLock = new Object();

    /**
     * Opens the chat on the CHAT tab with no query and no caller bundle.
     */
    public static void startChat(Context context, String userId, User targetUser, Business business, View transitionView, Source source) {
        startChatWithBundle(context, userId, targetUser, business, transitionView, source, null);
    }

    public static void startChatWithBundle(Context context, String userId, User targetUser, Business business, View transitionView, Source source, Bundle bundle) {
        startActivityWithTransition(context, createChatIntent(context, userId, targetUser, business, null, Tab.CHAT, source), transitionView, bundle);
    }

    /**
     * With a transition view, that view is shared under the name "profile_icon", and the context
     * must then be an Activity for the cast. A non-null bundle replaces the transition options, so
     * no scene transition runs in that case.
     */
    public static void startActivityWithTransition(Context context, Intent intent, View transitionView, Bundle bundle) {
        if (transitionView != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, transitionView, "profile_icon");

            context.startActivity(intent, bundle == null ? options.toBundle() : bundle);
        } else {
            context.startActivity(intent, bundle);
        }
    }

    /**
     * Starts the chat with no transition options and no bundle.
     */
    public static void startChatWithTab(Context context, String userId, User targetUser, Business business, String query, Tab tab, Source source) {
        context.startActivity(createChatIntent(context, userId, targetUser, business, query, tab, source));
    }

    /**
     * The intent always targets UserChatMessageActivity. A PAYMENT source also sets the
     * post-payment preference while the intent is built, whether or not it is ever started.
     */
    public static Intent createChatIntent(Context context, String fromUserId, User targetUser, Business business, String query, Tab tab, Source source) {
        Intent intent = new Intent(context, UserChatMessageActivity.class);
        BaseUserChatMessageActivity.putChatExtras(intent, fromUserId, targetUser, business, query, tab, source);
        if (Source.PAYMENT.equals(source)) {
            new PrefManager(context).setPostPayment(true);
        }
        return intent;
    }

    /**
     * Sends only the target id, under "targetUserId", with no user or business, so loadUser must
     * fetch both before the chat can open.
     */
    public static Intent createChatIntentForUser(Context context, String fromUserId, String toUserId, String query, Tab tab, Source source) {
        Intent intent = new Intent(context, UserChatMessageActivity.class);
        intent.putExtra("targetUserId", toUserId);
        BaseUserChatMessageActivity.putChatExtras(intent, fromUserId, null, null, query, tab, source);
        if (Source.PAYMENT.equals(source)) {
            new PrefManager(context).setPostPayment(true);
        }
        return intent;
    }

    public static void putChatExtras(Intent intent, String fromUserId, User targetUser, Business business, String query, Tab tab, Source source) {
        // The parcelled User is stored under the extra...targetUserId key, while the separate
        // plain "targetUserId" key carries the id string. readIntentExtras reads both keys.
        intent.putExtra("garritor.chatclient.activity.extra.targetUserId", targetUser);
        intent.putExtra("garritor.chatclient.activity.extra.FROM_USER", fromUserId);
        intent.putExtra("TARGET_BUSINESS", business);
        // A null tab writes no extra, and the reader then falls back to ordinal 0 (PROFILE).
        if (tab != null) {
            intent.putExtra("firstTab", tab.ordinal());
        }
        intent.putExtra("query", query);
        // Written as the enum name rather than the label, to match Source.valueOf in
        // readIntentExtras.
        if (source != null) {
            intent.putExtra("source", source.name());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readIntentExtras(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        readIntentExtras(intent);
        super.onNewIntent(intent);
        ButterKnife.inject(this);
        loadUser();
    }

    /**
     * True only when the pager shows the menu tab for the current business.
     */
    public boolean handleBackNavigation() {
        return mViewPager != null && mViewPager.getCurrentItem() == getMenuTabIndex(business);
    }

    public void setPagingEnabled(boolean enabled) {
        if (mViewPager != null) {
            mViewPager.setPagingEnabled(enabled);
        }
    }


    /**
     * A user parcelled in the intent goes straight to proceedToChat(true), which skips copying
     * business details onto it. Otherwise the user is fetched by targetUserId on the io scheduler,
     * and the result is handled on the main thread.
     */
    protected void loadUser() {
        if (user == null) {
            // With neither a user nor an id there is nothing to open, so the screen closes with a
            // toast.
            if (StringUtils.isBlank(targetUserId)) {
                finish();
                Logger.logDebug("UserChatMessageActivity", "Chat open failed 1");
                Toast.makeText(getApplicationContext(), "Chat open failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each of the three failure paths (no id here, fetch error, business lookup error)
            // finishes the activity with the same toast and a different debug tag.
            rx.android.app.AppObservable.bindActivity(this, UserRepository.getInstance(this).fetchUser(targetUserId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
                @Override
                public void call(User oldUser) {
                    if (getActivity() == null) {
                        return;
                    }
                    User newUser = oldUser;
                    // A missing user is not an error: a bare User built from the id lets the chat
                    // open anyway.
                    if (newUser == null) {
                        newUser = new User(targetUserId);
                    }
                    user = newUser;
                    // From here on, targetUserId is the loaded user's phone.
                    targetUserId = user.getPhone();

                    // Suppliers open the chat without looking up a business. Other roles use the
                    // business to choose between proceedToChat and a plain setupChat.
                    if (AppVariant.UserRole.supplier.equals(ConsumerVariant.defaultRole)) {
                        setupChat();
                    } else {
                        // A business parcelled in the intent is used as it is, with no lookup.
                        if (business != null) {
                            proceedToChat(false);
                            return;
                        }

                        // Looks up the business that belongs to the user's id. If none comes back,
                        // the chat opens without a business.
                        rx.android.app.AppObservable.bindActivity(getActivity(), BusinessManager.getInstance(getActivity()).observeBusinessByUserId(targetUserId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business newBusiness) {
                                business = newBusiness;
                                if (business != null) {
                                    proceedToChat(false);
                                } else {
                                    setupChat();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                // A failed business lookup closes the screen.
                                finish();
                                Logger.logDebug("UserChatMessageActivity", "Chat open failed 2");
                                Toast.makeText(getApplicationContext(), "Chat open failed", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    finish();
                    Logger.logDebug("UserChatMessageActivity", "Chat open failed 3");
                    Toast.makeText(getApplicationContext(), "Chat open failed", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            proceedToChat(true);
        }
    }

    /**
     * A private business that is not unlocked for the current version shows the unlock dialog
     * first. Each non-null business update from the dialog runs this check again with the same
     * refresh flag, and a failed unlock closes the screen.
     */
    private void proceedToChat(final boolean refresh) {
        if (business != null && business.isPrivateApp() && !business.isUnlockedForVersion(preferences)) {
            PrivateAppDialogFragment.newInstance(business, new PrivateAppDialogFragment.PrivateAppListener() {
                @Override
                public void onBusinessUpdated(Business updatedBusiness) {
                    if (updatedBusiness != null) {
                        business = updatedBusiness;
                        proceedToChat(refresh);
                    }
                }

                @Override
                public void onUnlockChanged(boolean unlocked) {
                    if (!unlocked) {
                        finish();
                    }
                }
            }).show(getSupportFragmentManager(), null);
        } else {
            // On a fresh load (refresh false) the user takes the business icon, description and
            // name, and the business category is stored through setRefreshToken. A user that came
            // in the intent keeps its own values.
            if (!refresh && business != null) {
                user.setPhotoUrl(business.getProfileIconUrl());
                user.setAddress(business.getBusinessDescription());
                user.setBusinessName(business.getBusinessName());
                user.setRefreshToken(business.getCategory());
            }
            setupChat();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Every field it sets is overwritten rather than merged, so a missing extra resets its field
     * to null or to the default.
     */
    private void readIntentExtras(final Intent intent) {
        startTime = System.currentTimeMillis();
        // Scales by display density; at density 2.0, 36 dp becomes 72 px.
        iconSizePx = dpToPx(36, getApplicationContext());
        autoSwipeHandler = new Handler(Looper.getMainLooper());
        fromUserId = intent.getStringExtra("garritor.chatclient.activity.extra.FROM_USER");
        targetUserId = intent.getStringExtra("targetUserId");
        user = intent.getParcelableExtra("garritor.chatclient.activity.extra.targetUserId");
        business = intent.getParcelableExtra("TARGET_BUSINESS");
        // Source.valueOf throws IllegalArgumentException for a name that is not a Source constant.
        String sourceLabel = intent.getStringExtra("source");
        if (sourceLabel != null) {
            source = Source.valueOf(sourceLabel);
        } else {
            source = Source.TEST;
        }
        query = intent.getStringExtra("query");
        firstTab = intent.getIntExtra("firstTab", 0);
        deepLinkStartTime = intent.getLongExtra("deepLinkStartTime", 0);
        chatIntentUri = intent.getStringExtra("intentUri");
        fromNotification = intent.getBooleanExtra("fromNotification", false);
        // Runs only for notification launches.
        if (fromNotification) {
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                ChatHeadManager.resetChatHead(getApplicationContext());
            }
            BaseApplication.from(getActivity()).isLoggedIn = true;
        }

    }

    /**
     * Maps a Tab ordinal to a pager index. For a consumer whose business has a tab header: PROFILE
     * 0, OFFERS 1, CHAT 2, MENU 3. Otherwise CHAT is 1 and MENU is 2. An ordinal outside
     * Tab.values() throws ArrayIndexOutOfBoundsException.
     */
    protected int getPositionForTab(int tab) {
        int index = 0;
        Tab inboxTab = Tab.values()[tab];
        switch (inboxTab) {
            case PROFILE:
                index = 0;
                break;
            case CHAT:
            default:
                index = getChatTabIndex(business);
                break;
            case MENU:
                index = getMenuTabIndex(business);
                break;
            case OFFERS:
                index = 1;
                break;
        }
        return index;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Skips a finishing activity and logs any dialog exception, so closing the spinner never
     * throws.
     */
    private void dismissProgress() {
        try {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (final Exception e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        }
    }

    /**
     * Without the chat fragment or the pager the query is dropped. Otherwise the pager moves to
     * the chat tab with animation, and then the query is handed over.
     */
    public void applyQuery(String query) {
        if (getChatFragment() == null || mViewPager == null) return;

        mViewPager.setCurrentItem(getChatTabIndex(business), true);

        getChatFragment().setQuery(query);
    }

    /**
     * Arms a one-shot swipe to the menu tab. It needs a business, no "autoSwipeDisabled" extra on
     * the current intent, a positive timer, an account type of 0 or below, and a chat whose latest
     * published message is at least an hour old, or absent.
     */
    protected void startAutoSwipeTimer() {
        if (business != null && !getIntent().getBooleanExtra("autoSwipeDisabled", false)) {
            final int autoSwipeTimer = business.getAutoSwipeToQOTimer();
            Logger.logDebug("testNewFields", "auto swipe timer = "+String.valueOf(autoSwipeTimer));
            // user must be non-null whenever business is, since it is dereferenced here without a
            // check.
            final int accountType = user.getAccountType();
            // This subscription has no observeOn, so the callback does no UI work itself; it posts
            // to the main-looper autoSwipeHandler.
            UserChatListData.getInstance(getApplicationContext()).observeLatestPublishedTime(user.getPhone()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long latestPublishedTime) {
                    // No published time counts as 0, which makes the chat look idle and allows the
                    // swipe.
                    if (latestPublishedTime == null) latestPublishedTime = 0L;
                    // 60 * 60 * 1000 = 3,600,000 ms, so the chat must have been quiet for at least
                    // one hour.
                    boolean paused = System.currentTimeMillis() - latestPublishedTime >= 60 * 60 * 1000;
                    if (autoSwipeTimer > 0 && accountType <= 0 && paused) {
                        Logger.logDebug("UserChatMessageActivity", "Auto Swipe Enabled");
                        autoSwipeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the timer fires, so a pager touch during the wait
                                // cancels the swipe.
                                if (autoSwipeEnabled && getActivity() != null && user != null) {
                                    Logger.logDebug("UserChatMessageActivity", "Check Latest Neutral message");
                                    rx.android.app.AppObservable.bindActivity(getActivity(), UserChatListData.getInstance(getApplicationContext()).observeLastSystemMessage(user.getPhone())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OutgoingMessage>() {
                                        @Override
                                        public void call(OutgoingMessage neutralMessage) {
                                            // Swipes only when there is no system message, or the
                                            // latest one was published before this screen started.
                                            // A system message that arrived after opening
                                            // suppresses the swipe.
                                            if (neutralMessage == null || neutralMessage.getPublishedTime() < startTime) {
                                                // No past neutral message, do auto swipe
                                                Logger.logDebug("UserChatMessageActivity", "About to swipe to QO");
                                                // Scheduled with a 100 ms delay; scrollToPageDelayed
                                                // reaches the menu tab by fake drag.
                                                scrollToPageDelayed(getMenuTabIndex(business), 100);
                                                String businessExtra = business != null ? business.getSupplierLoggedInId() : null;
                                                AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("QuickOrder", "Auto Swipe", businessExtra).withUserId(user.getPhone()).build();
                                                analyticsTracker.sendHit(hit);
                                                autoSwipeEnabled = false;
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            if (throwable != null) {
                                                Logger.logError("UserChatMessageActivity", "Exception " + new Exception(throwable).getMessage());
                                            }
                                        }
                                    });

                                }
                            }
                        };
                        if (autoSwipeHandler != null) {
                            // The business timer value is used directly as milliseconds.
                            autoSwipeHandler.postDelayed(autoSwipeRunnable, autoSwipeTimer);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onTouchPrepare() {
        if (autoSwipeEnabled) {
            autoSwipeEnabled = false;
        }
    }


    /**
     * Requires a non-null user. targetUserId and tabPosition are settled before the action bar
     * colour, which reads targetUserId, and before initTabs. When the intent had no URI, one saved
     * in preferences is taken and the stored value is replaced with an empty string.
     */
    protected void setupChat() {
        targetUserId = user.getPhone();
        tabPosition = getPositionForTab(firstTab);
        String category = null;
        if (business != null) {
            category = business.getCategory();
        }
        // Only consumers report the chat opening to analytics, with the user's phone, the business
        // category, the source and the user's name.
        if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole))
            CleverTapUtils.pushChatOpened(getApplicationContext(), user.getPhone(), category, source, user.getFullName());
        if (StringUtils.isBlank(chatIntentUri)) {
            chatIntentUri = preferences.getString("intentUri", null);
            preferences.putString("intentUri", "");
        }
        applyActionBarColor();
        dismissProgress();
        // The user's address, which proceedToChat may have set to the business description, is the
        // first ticker text until labels arrive.
        showTickerMessage(user.getAddress());
        initTabs();
    }

    /**
     * Loads the target user (and business) named by the intent; the chat and its tabs are set up
     * once they are known.
     */
    protected void initLayout() {
        loadUser();
    }

    /**
     * Called whenever the pager is (re)built; the subclass builds the tabs after this.
     */
    protected void initTabs() {
        tabsReady = false;
    }

    /**
     * Starts the auto-swipe check after the given delay, once the pager has settled.
     */
    protected void startDelayedLoad(int delayMillis) {
        // Nothing is scheduled while autoSwipeHandler is still null.
        if (autoSwipeHandler != null) {
            autoSwipeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the screen closed during the delay, the timer is never started.
                    if (getActivity() != null && !isFinishing()) {
                        startAutoSwipeTimer();
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Hook for a chat the user has opened before (the subclass decides when that is).
     */
    protected void onChatStarted() {
    }

    /**
     * Hooks for the menu page's loading state; nothing to do at this level.
     */
    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }

    /**
     * Moves the pager to the given page after the given delay (fake-dragged when it is the menu
     * page).
     */
    public void onProgressChanged(int page, long delay) {
        scrollToPageDelayed(page, delay);
    }

    public abstract void setupNavDrawer();

    public static boolean isQuickOrderEnabled(Business business) {
        return business != null && business.isQuickOrderEnabled();
    }

    /**
     * The offers tab sits before the chat tab exactly when getChatTabIndex shifts the chat tab by
     * one.
     */
    public static boolean isOffersEnabled(Business business) {
        return AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole) && hasBusinessCode(business);
    }

    /**
     * A header that is only whitespace counts as absent. A present header is what moves a
     * consumer's chat and menu tabs one place to the right.
     */
    public static boolean hasBusinessCode(Business business) {
        return business != null && business.getActivityTabHeader() != null && !business.getActivityTabHeader().trim().isEmpty();
    }

    public static boolean isBusinessEnabled(Business business) {
        return business != null && business.isQuickOrderEnabled();
    }

    /**
     * Consumer with a header: 2. Consumer without one: 1. Any other role: 1.
     */
    public static int getChatTabIndex(Business business) {
        return AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole) ? hasBusinessCode(business) ? 2 : 1 : 1;
    }

    /**
     * Always one more than getChatTabIndex for the same business: 3 or 2.
     */
    public static int getMenuTabIndex(Business business) {
        return AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole) ? hasBusinessCode(business) ? 3 : 2 : 2;
    }

    /**
     * Runs on the UI thread, so it can be called from any thread. tabStripVisible changes only
     * when the strip view exists.
     */
    public void hideTabStrip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabStrip != null) {
                    tabStrip.setVisibility(View.GONE);
                    tabStripVisible = false;
                }
            }
        });
    }

    public void showTabStrip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabStrip != null) {
                    tabStrip.setVisibility(View.VISIBLE);
                    tabStripVisible = true;
                }
            }
        });
    }

    public void showActionBarUp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setShowHideAnimationEnabled(true);
                    actionBar.show();
                }
            }
        });
    }

    public void hideActionBarUp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setShowHideAnimationEnabled(true);
                    actionBar.hide();
                }
            }
        });
    }

    /**
     * Ignores the duration that ViewPager passes and always uses its own, 2000 ms unless
     * setDuration changed it, so every page scroll takes the same time.
     */
    private class FixedDurationScroller extends Scroller {
        private int duration = 2000;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        public void setDuration(int durationMillis) {
            duration = durationMillis;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int durationMillis) {
            // The durationMillis argument is discarded in favour of the fixed duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection. If the field is missing or
     * cannot be set, or mViewPager is null, the exception is logged and the existing scroller
     * stays.
     */
    public void setScrollDuration(int durationMillis) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(mViewPager.getContext());
            scroller.setDuration(durationMillis);
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        } catch (final Exception e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        }
    }


    public void onGenericEvent(final HandleQuickOrderEvent event) {

    }

    /**
     * Replaces whatever frame_layout holds with the holder's fragment. It must run before the
     * activity saves its state, because commit() throws IllegalStateException after that.
     */
    public void showFragment(FragmentHolder holder) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, holder.getFragment()).commit();
    }

    /**
     * The role picks a default colour: suppliers get the primary colour, and consumers get the
     * action bar colour, or new_red when AppUtils.isGoodboxLink accepts targetUserId. A valid
     * business colour then replaces the default.
     */
    void applyActionBarColor() {
        String actionBarColorCode = null;
        if (business != null) {
            actionBarColorCode = business.getActionBarColor();
        }
        Logger.logDebug("UserChatMessageActivity", "Action Bar Color = " + actionBarColorCode);
        AppVariant.UserRole userRole = ConsumerVariant.defaultRole;
        switch (userRole) {
            case supplier: {
                actionBarColor = ContextCompat.getColor(this, R.color.primary_color_500_a);
                break;
            }
            case consumer: {
                if (!AppUtils.isGoodboxLink(targetUserId) ) {
                    actionBarColor = ContextCompat.getColor(this, R.color.action_bar);
                }
                else {
                    actionBarColor = ContextCompat.getColor(this, R.color.new_red);
                }
                break;
            }
        }
        // A colour string that Color.parseColor rejects is logged, and the role default stays.
        try {
            // A business colour, when set, replaces the default one
            if (!StringUtils.isBlank(actionBarColorCode)) {
                //check for validation
                int businessActionBarColor = Color.parseColor(actionBarColorCode);
                //And assign to action bar
                if (businessActionBarColor != actionBarColor) {
                    actionBarColor = businessActionBarColor;
                }
            }
        } catch (Exception e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        }
        // Elevation is 4 only for a non-supplier chat whose business is absent, has quick order
        // off and has no tab header. Every other case gets 0.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
            if (!AppVariant.UserRole.supplier.equals(ConsumerVariant.defaultRole) && !isBusinessEnabled(business) && !hasBusinessCode(business)) {
                actionBar.setElevation(4.0F);
            } else {
                actionBar.setElevation(0.0F);
            }
        }

    }

    @Override
    void initActionBar() {
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customActionBar = inflater.inflate(R.layout.action_bar_chat_view, null);
            actionBar.setCustomView(customActionBar);
            RelativeLayout actionBarView = (RelativeLayout) customActionBar.findViewById(R.id.base_action_bar);
            actionTitle = (TextView) customActionBar.findViewById(R.id.action_title);
            tickerText = (TextView) customActionBar.findViewById(R.id.rotating_ticker_text);
            backLayout = (LinearLayout) customActionBar.findViewById(R.id.back_layout);
            actionLayout = (LinearLayout) customActionBar.findViewById(R.id.action_layout);
            businessImage = (ImageView) customActionBar.findViewById(R.id.business_image);
            backButton = (ImageView) customActionBar.findViewById(R.id.back_button);

            actionTitle.setTypeface(fontManager.getMediumTypeface());
            tickerText.setTypeface(fontManager.getNormalTypeface());
            LinearLayout payLayout = (LinearLayout) customActionBar.findViewById(R.id.pay_layout);
            // Both branches hide the pay button. Only consumers also get a click handler, which
            // posts a payment event.
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
                payLayout.setVisibility(View.GONE);
                payLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventBus.post(new MakePaymentMenuClickedEvent());
                    }
                });
            } else {
                payLayout.setVisibility(View.GONE);
            }
            if (user != null) {
                applyActionBarColor();
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(0));
                if (business == null) {
                    actionBar.setElevation(4.0F);
                } else {
                    actionBar.setElevation(0.0F);
                }
            }
            // A tap on the title opens the user's profile for suppliers. For other roles it opens
            // the business profile, reordered to the front instead of stacked, and does nothing
            // when there is no business.
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (appVariant.getRole()) {
                        case supplier: {
                            eventBus.post(new ShowUserProfileEvent(user));
                            break;
                        }
                        default: {
                            if (business != null) {
                                Intent intent = BusinessProfileViewActivity.createBusinessIntent(getApplicationContext(), business);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                            break;
                        }
                    }
                }
            });
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void applyActionBarConfig(ActionBarTextChangeEvent changeEvent) {

    }

    /**
     * Ignored until initActionBar has created the title view, or when the title is blank.
     * Selection, which a TextView needs for marquee scrolling, is off while the new ticker slides
     * in over 450 ms and is turned back on one second after the animation ends.
     */
    public void onRequestChatBarTextChangeEvent(ChatBarTextChangeEvent changeEvent) {
        if (actionTitle == null || StringUtils.isBlank(changeEvent.getTitle())) return;
        Logger.logDebug("UserChatMessageActivity", "Action Bar Title 1");
        actionTitle.setText(changeEvent.getTitle());
        if (StringUtils.isBlank(changeEvent.getTicker())) tickerText.setVisibility(View.GONE);
        else tickerText.setVisibility(View.VISIBLE);
        tickerText.setSelected(false);
        tickerText.setText(changeEvent.getTicker());
        Animation bottomUpAnim = AnimationUtils.loadAnimation(this, R.anim.juspay_slide_from_below);
        bottomUpAnim.setDuration(450);
        bottomUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                tickerHandler.postDelayed(new Runnable() {
                    public void run() {
                        tickerText.setSelected(true);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tickerText.startAnimation(bottomUpAnim);
    }

    /**
     * Takes only events for the current target; event.getUserId() must be non-null. The list is
     * replaced, the index reset and the rotation restarted at once.
     */
    public void onGotTickerListEvent(TickerListEvent event) {
        if (event.getUserId().equals(targetUserId)) {
            tickerMessages = event.getTickers();
            tickerHandler.removeCallbacks(tickerRunnable);
            tickerIndex = 0;
            tickerHandler.post(tickerRunnable);
        }
    }

    abstract public void showTickerMessage(String message);

    /**
     * An active update strategy covers the chat with the force-update fragment in frame_layout.
     */
    public void onUpdateStrategyEvent(garritor.goodbox.event.UpdateStrategyEvent chatInfo) {
        if (chatInfo != null && chatInfo.active) {
            showFragment(new FragmentHolder(ForceUpdateFragment.newInstance(chatInfo.name, chatInfo.id)));
        }
    }

    /**
     * Stores the presence and runs the ticker at once. Because tickerRunnable removes its own
     * pending copy, this restarts the rotation rather than starting a second one.
     */
    public void onGotPresenceEvent(garritor.goodbox.event.GotPresenceEvent presenceEvent) {
        if (targetUserId != null && targetUserId.equals(presenceEvent.getUserId())) {
            presence = presenceEvent;
            tickerHandler.post(tickerRunnable);
        }
    }

    @Override
    protected void onNotificationPositiveAction(String notificationId) {
        super.onNotificationPositiveAction(notificationId);

        if (notificationId != null && notificationId.equals(user.getPhone()) && business != null) {
            // Add this business to the user
            UserRepository.getInstance(getApplicationContext()).addOrUpdateUser(user, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long result) {
                    // Once the user is saved, a RefreshEvent goes on the app event bus and an
                    // analytics event records the id, the origin and the category when there is
                    // one.
                    BaseApplication.from(getApplicationContext()).appEventBus.post(new RefreshEvent());
                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Added Business").withAttribute("Id", targetUserId).withAttribute("Origin", "Notification Add").build();
                    if (business != null && business.getCategory() != null) {
                        event.putAttribute("Category", business.getCategory());
                    }
                    CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), event);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.logError("UserChatMessageActivity", "Exception " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Returns the adapter's profile-slot fragment only when its exact runtime class is
     * ChatPaymentFragment, so a subclass of it does not match.
     */
    protected ChatPaymentFragment getChatFragment() {
        if (pagerAdapter != null && pagerAdapter.getProfileFragment() != null) {
            Fragment chatFragment = pagerAdapter.getProfileFragment();
            if (chatFragment.getClass().equals(ChatPaymentFragment.class)) {
                return ((ChatPaymentFragment) chatFragment);
            }
        }
        return null;
    }

    /**
     * Only while quick order is active. The adapter's chat-slot fragment must be a
     * ReactMenuTabFragment, whose content is cast to ReactNativeMenuFragment.
     */
    protected ReactNativeMenuFragment getMenuFragment() {
        if (pagerAdapter != null && quickOrderActive) {
            Fragment menuContainerFragment = pagerAdapter.getChatFragment();
            if (menuContainerFragment != null && menuContainerFragment instanceof ReactMenuTabFragment) {
                return (ReactNativeMenuFragment) ((ReactMenuTabFragment) menuContainerFragment).getContentFragment();
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        tickerRequest = null;
        PresenceEvent.requestPresence(targetUserId);
        tickerHandler.post(tickerRunnable);
        dismissPopup();
        MqttConnection.getInstance(getActivity()).sendChatScreenState(source, "conversation", this, true, targetUserId).observeOn(AndroidSchedulers.mainThread()).subscribe();
        this.showPartnerBanner();
        onChatShown();
    }

    /**
     * Show Banner
     */
    private void showPartnerBanner() {
        // Keeps the returned popup window in the inherited popupWindow field. Failures are only
        // logged at debug level.
        AppUtils.showPartnerBannerObservable("chat", appBarLayout, preferences, getActivity(), true, true, analyticsTracker, targetUserId).observeOn(AndroidSchedulers.mainThread()).delay(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<PopupWindow>() {
            @Override
            public void call(PopupWindow popupWindow) {
                BaseUserChatMessageActivity.this.popupWindow = popupWindow;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logDebug("UserChatMessageActivity", "PartnerBanner " + throwable.getMessage());
            }
        });
    }


    @Override
    public void onPause() {
        if (tickerRequest != null) {
            tickerRequest = null;
            showTickerMessage(null);
        }
        super.onPause();
        dismissProgress();
        tickerHandler.removeCallbacks(tickerRunnable);
        if (autoSwipeRunnable != null) {
            autoSwipeHandler.removeCallbacks(autoSwipeRunnable);
        }
        if (clearHandler != null) {
            clearHandler.removeCallbacks(clearRunnable);
        }
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            MqttConnection.getInstance(getActivity()).sendChatScreenState(source, "conversation", this, false, targetUserId).subscribe();
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && !AppConfig2.isDebugBuild()) {
            ReactNativeMenuFragment menuFragment = getMenuFragment();
            if (menuFragment != null) {
                return menuFragment.showDevMenu();
            } else {
                ChatPaymentFragment paymentFragment = getChatFragment();
                if (paymentFragment != null) {
                    return paymentFragment.handleMenuKey();
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Roles other than consumer and supplier always take the default back. The other roles
        // take it too when no page-state flag is set.
        if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer) &&
                !ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) || !quickOrderActive && !menuOpen && !webOpen && !profileOpen) {
            super.onBackPressed();
        } else if (pagerAdapter != null) {
            // The adapter's primary fragment decides the next step. A web view that can go back
            // steps back; a profile tab asks its Selectable content; anything else goes through
            // the quick-order handling.
            Fragment chatFragment = pagerAdapter.getPrimaryFragment();
            if (chatFragment != null) {
                // findWebView returns null in this class, so the web-view branch depends on an
                // override.
                WebView webView = findWebView(chatFragment);
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    // Leaving the last web page while on the menu tab brings back the action bar
                    // and the tab strip.
                    if (quickOrderActive && mViewPager.getCurrentItem() == getMenuTabIndex(business) && !webView.canGoBack()) {
                        showActionBarUp();
                        showTabStrip();
                    }
                } else if (chatFragment instanceof ReactProfileTabFragment) {
                    Fragment contentFragment = ((ReactProfileTabFragment) chatFragment).getContentFragment();
                    if (contentFragment != null && contentFragment instanceof Selectable) {
                        // When isSelected is true the content has dealt with back; when it is
                        // false the activity's default back runs.
                        boolean handled = ((Selectable) contentFragment).isSelected();
                        if (!handled) {
                            super.onBackPressed();
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    // While quick order is active, the page is asked for its state
                    // (executeWebScript does nothing here) and an exit entry is logged. business
                    // must be non-null here, as it is dereferenced.
                    if (quickOrderActive) {
                        executeWebScript(pagerAdapter.getChatFragment(), webView, "javascript:getState()");
                        analyticsTracker.trackRequest(new LogEntry("QuickOrder", "back_press_and_exit_from_quick_order",
                                new Attribute("businessId", business.getSupplierLoggedInId()),
                                new Attribute("event_time_instant_in_millisecond", String.valueOf(SystemClock.uptimeMillis()))));
                    }
                    // With the tab strip showing, or no page open, a back press is logged, and
                    // from the quick-order menu tab the pager scrolls back to chat instead of
                    // leaving. With the strip hidden inside an open page, back only restores the
                    // action bar and the tab strip.
                    if (tabStripVisible || !quickOrderActive && !menuOpen && !webOpen) { // Back press pressed, lets do some analytics
                        String businessExtra = business != null ? business.getSupplierLoggedInId() : null;
                        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("QuickOrder", "Back Press", businessExtra).withUserId(targetUserId).build();
                        analyticsTracker.sendHit(hit);
                        if (business != null && quickOrderActive && currentPage == getMenuTabIndex(business)) {
                            scrollToPageDelayed(getChatTabIndex(business), 0);
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        showActionBarUp();
                        showTabStrip();
                    }
                }
            } else if (business != null && quickOrderActive && currentPage == getMenuTabIndex(business)) {
                scrollToPageDelayed(getChatTabIndex(business), 0);
            } else {
                super.onBackPressed();
            }
        } else if (business != null && quickOrderActive && currentPage == getMenuTabIndex(business)) {
            scrollToPageDelayed(getChatTabIndex(business), 0);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void executeWebScript(Fragment chatFragment, WebView webView, String script) {
    }

    protected WebView findWebView(Fragment chatFragment) {
        return null;
    }

    /**
     * Only the latest request survives: each call clears everything queued on the old handler and
     * then posts to a new one. The menu tab is reached by one fake drag per page starting from
     * currentPage, and other pages by an animated setCurrentItem.
     */
    public void scrollToPageDelayed(final int page, long timeout) {
        synchronized (syncLock) {
            if (scrollHandler != null) {
                scrollHandler.removeCallbacksAndMessages(null);
            }
            scrollHandler = new Handler(Looper.getMainLooper());
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (syncLock) {
                        // These checks run when the runnable fires, not when it is scheduled. A
                        // page that is already current, or a missing pager or adapter, means
                        // nothing happens.
                        if (mViewPager != null && mViewPager.getCurrentItem() != page && pagerAdapter != null && page <= pagerAdapter.getCount()) {
                            if (business != null && page == getMenuTabIndex(business)) {
                                // For example, moving from page 1 to menu page 3 gives dragRight =
                                // 2, so two one-page drags of 1000 ms each run one after the
                                // other.
                                int dragRight = page - currentPage;

                                if (dragRight > 0) {
                                    fakeDragCount = dragRight;
                                    boolean isMoveLeft = false;
                                    // Always true here, because dragRight > 0 means currentPage <
                                    // page. True makes the drag offsets negative, which moves the
                                    // pager forward.
                                    if (currentPage < page) {
                                        isMoveLeft = true;
                                    }

                                    animateFakeDrag(isMoveLeft, dragRight);
                                    currentPage = page;
                                }
                            } else {
                                mViewPager.setCurrentItem(page, true);
                            }
                            currentPage = page;
                        }
                    }
                }
            }, timeout);
        }

    }


    /**
     * Drags the pager one full width. A ValueAnimator runs from 0 to the width, and each frame
     * passes fakeDragBy the change since the previous frame, so the offsets add up to the width.
     * When the animation ends, the drag is finished and another is chained while fakeDragCount
     * stays positive; a cancel ends the drag and sets the count to 0.
     */
    private void animateFakeDrag(final boolean isMoveLeft, final int dragRight) {
        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofInt(0, mViewPager.getWidth());
        animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator anim) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator anim) {
                try {
                    mViewPager.endFakeDrag();
                    fakeDragCount--;
                    if (fakeDragCount > 0) {
                        animateFakeDrag(isMoveLeft, dragRight);
                    }
                } catch (Exception e) {
                    Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
                }
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator anim) {
                try {
                    mViewPager.endFakeDrag();
                } catch (final Exception e) {
                    Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
                }
                fakeDragCount = 0;
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator anim) {

            }
        });

        animator.setInterpolator(new AccelerateInterpolator());

        animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            // Belongs to each animator, so every chained drag starts counting from 0.
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();

                int step = currentValue - lastValue;
                lastValue = currentValue;

                try {
                    if (mViewPager != null) {
                        mViewPager.fakeDragBy((isMoveLeft ? -1 : 1) * step);
                    }
                } catch (Exception e) {
                    Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
                }
            }
        });


        // Integer division keeps the whole move near two seconds: 2000 / 2 = 1000 ms per page,
        // 2000 / 3 = 666 ms. dragRight is always positive here.
        animator.setDuration(2000 / dragRight);

        try {
            // The fake drag has to begin before the animator's first update calls fakeDragBy.
            mViewPager.beginFakeDrag();
            animator.start();

        } catch (final Exception e) {
            Logger.logError("UserChatMessageActivity", "Exception " + e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            getMenuInflater().inflate(R.menu.supplier_chat_menu, menu);
        }
        setupMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract void setupMenu(Menu menu);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        eventBus.post(new OnOptionsSelectedEvent(item));
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scales by display density and truncates toward zero; at density 1.5, 36 dp becomes 54 px.
     */
    int dpToPx(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }


    public void onChatShown() {
    }

    public void onChatHidden() {
    }

    /**
     * Status (1 = online) and version of a store, shown in the chat header.
     */
    static class StoreStatus {
        private final int status;
        private final int version;

        StoreStatus(int status, int version) {
            this.status = status;
            this.version = version;
        }

        public int getStatus() {
            return status;
        }

        public int getVersion() {
            return version;
        }
    }


    /**
     * Order matters: ordinals are written to the "firstTab" extra and read back through
     * Tab.values(), so reordering the constants changes which tab an intent opens.
     */
    public enum Tab implements GsonSerializable {
        PROFILE,
        CHAT,
        MENU, OFFERS;

    }

    /**
     * Intents carry name() and are parsed with valueOf, while getLabel returns the display string.
     * For several constants these differ; for example ACTIVE_CHATS has the label "Active Chats".
     */
    public enum Source implements GsonSerializable {
        EXPLORE("EXPLORE"),
        BRANDS("BRANDS"),
        HOME("HOME"),
        RECOMMENDED("RECOMMENDED"),
        BUSINESSCARD("BUSINESSCARD"),
        BILL("BILL"),
        SEARCH("SEARCH"),
        NOTIFICATION("NOTIFICATION"),
        NOTIFICATION_LIST("NOTIFICATION_LIST"),
        PAYMENT("PAYMENT"),
        RECEIPT("RECEIPT"),
        TEST("TEST"),
        UNREAD_MESSAGE("UNREAD_MESSAGE"),
        CHAT("CHAT"),
        NEUTRAL_MESSAGE("NEUTRAL_MESSAGE"),
        ACTIVE_CHATS("Active Chats"),
        ALL_CHATS("All Chats"),
        DEEPLINK("Deeplink"),
        WEB_MARKETING("Web Marketing"),
        MINI_APP_URL("Mini App Url"),
        IMAGE_SHARE("IMAGE_SHARE"),
        ORDER("ORDER"),
        BUSINESSGROUP("group"),
        QRCODE("QRCODE"),
        SHORTCUT("Shortcut"),
        BANNER("banner"),
        MENU_ENQUIRE("menu_enquire");

        private String name;

        Source(String name) {
            this.name = name;
        }

        public String getLabel() {
            return name;
        }
    }

}
