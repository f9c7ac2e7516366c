/*
 * Routes incoming app links and deep links to the matching screen. handleUrl sorts a raw URL by
 * prefix and passes app links to handleUri, which either hands act=fav links to HomeScreenFavorite
 * or calls open, the base-class entry point. onUriReady copies the query parameters into shared
 * fields and picks a route, loading the business and its user first when the link names one.
 * onLoadFailed is the common final dispatcher: it runs after onBusinessLoaded and is also called
 * directly from onUriReady, and it switches on the act value to start an activity. The open
 * helpers and onTabSelected read the same fields (uri, business, user, query, extra, source,
 * showRetryDialog, cancelled) and most close the loading dialog before starting their screen.
 */
package garritor.goodbox.bill;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.ConsumerPaymentHistoryActivity;
import garritor.goodbox.activity.ExploreCategoryActivity;
import garritor.goodbox.activity.PaymentActivity;
import garritor.goodbox.activity.RecommendedBusinessListActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.activity.WalletManagementActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.fragment.ExploreTabFragment;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.User;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.HomeScreenFavorite;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.LoadingDialog;

/**
 * Handles app links and deep-links
 */
public class DeepLinkMaster2 extends DeepLinkMaster {

    /**
     * Keeps the given activity as the one that every route starts screens from; getInstance is the
     * only caller.
     */
    private DeepLinkMaster2(android.support.v7.app.AppCompatActivity act) {
        super(act);
        activity = act;
    }

    /**
     * Returns one shared instance. The activity passed on the first call after reset is the one
     * kept, and later calls ignore their argument. The cast means the activity must be an
     * AppCompatActivity. Call reset before handling a link from a different activity.
     */
    public synchronized static DeepLinkMaster2 getInstance(Activity act) {
        if (activeDialog == null) {
            activeDialog = new DeepLinkMaster2((android.support.v7.app.AppCompatActivity) act);
        }
        return activeDialog;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a fresh one bound to its own
     * activity.
     */
    public synchronized static void reset() {
        activeDialog = null;
    }

    /**
     * Describes the link forms this handler accepts: a custom scheme with its host, and a web host
     * with a path prefix. A JSONException is only logged, so the caller can receive an object that
     * lacks the later keys.
     */
    public static JSONObject buildConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("custom-scheme", "gdbxapp");
            config.put("custom-host", "c");
            config.put("url-host", "links.example");
            config.put("url-pathPrefix", "c");
        } catch (JSONException e) {
            Logger.logError("DeepLinkMaster", "JSONException " + e.getMessage());
        }
        return config;
    }

    public boolean handleUrl(String url, Activity activity, AnalyticsTracker tracker,
                             com.squareup.otto.Bus eventBus, SubscriptionManager subscriptionManager,
                             long startTime, BaseUserChatMessageActivity.Source source) {
        Logger.logDebug("DeepLinkMaster", "URL = " + url + " : " + startTime);
        Uri uri = Uri.parse(url);
        boolean isSkipped = false;
        if ((url.startsWith("android-app") || url.startsWith("intent")) && url.contains("in.goodbox.summerkingapp") && (url.contains("gdbxapp") || url.contains("gdbx")) ||
                url.startsWith("gdbx://") || url.startsWith("gdbxapp://")) {
            // Uses the stored activity rather than the activity argument, and always asks for the
            // loading tab and the business-name lookup, with no network change.
            handleUri(uri, this.activity, tracker, eventBus, subscriptionManager, startTime, true, true, false, source);
        } else if (url.startsWith("http") || url.startsWith("https") || url.startsWith("file")) {
            isSkipped = true;
        } else {
            // Any other scheme, such as tel: or mailto:, is offered to the system and started only
            // if some activity resolves it. The method still returns true when nothing does.
            Intent deepLinkingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (this.activity != null && this.activity.getPackageManager().resolveActivity(deepLinkingIntent, PackageManager.MATCH_ALL) != null) {
                this.activity.startActivity(deepLinkingIntent);
            }
        }
        return !isSkipped;
    }

    public void handleUri(Uri uri, Activity activity, AnalyticsTracker analyticsTracker,
            com.squareup.otto.Bus eventBus, SubscriptionManager subscriptionManager, long fetchStartTime,
            boolean isLoadingTab, boolean callBusinessName, boolean isNetworkChanged, BaseUserChatMessageActivity.Source source) {
        if (uri != null) {
            String act = uri.getQueryParameter("act");
            // Only an exact lowercase act=fav takes this branch, and only when the call is not a
            // network-change retry. Other links, including act=FAV, go through open.
            if (!isNetworkChanged && "fav".equals(act)) {
                Logger.logDebug("DeepLinkMaster", "onRefreshBusinessScreenEvent 1");
                boolean isCustomScheme = uri.getScheme().equals("gdbxapp");
                String user = uri.getQueryParameter("uid");
                try {
                    // If reading or parsing businessInfo throws, the error is only logged and
                    // fallbackBusiness keeps whatever value it held before.
                    versionTag = uri.getQueryParameter("businessInfo");
                    Logger.logDebug("DeepLinkMaster", "Business Data - " + versionTag);
                    fallbackBusiness = Business.fromJson(versionTag);
                } catch (Exception e) {
                    Logger.logError("DeepLinkMaster", "Business Data is WRONG - " + e.getMessage());
                }
                new HomeScreenFavorite(activity, analyticsTracker, user,
                        eventBus, isCustomScheme, true, fallbackBusiness, source).loadBusiness();
            } else {
                // open is the base-class path for every other link; it receives the tab, lookup
                // and timing settings unchanged.
                open(uri, isLoadingTab, callBusinessName, subscriptionManager, fetchStartTime, source);
            }
        } else {
            // A null uri falls back to the first main tab.
            openMainTab(0);
        }
    }

    @Override
    protected void onUriReady(Uri uri) {
        if (uri != null) {
            // The act, uid, bh, msg, bid, amt and cc parameters are copied into the fields that
            // the later route methods read; a missing parameter leaves its field null.
            partnerId = uri.getQueryParameter("act");
            businessName = uri.getQueryParameter("uid");
            businessId = uri.getQueryParameter("bh");
            query = uri.getQueryParameter("msg");
            sourceName = uri.getQueryParameter("bid");
            extra = uri.getQueryParameter("amt");
            extraText = uri.getQueryParameter("cc");
            // A non-blank referrer queues one outgoing job that carries the full link on the
            // deeplinkReferral system topic. subscribe() starts the asynchronous send, and its
            // result is not observed.
            if (!StringUtils.isBlank(uri.getQueryParameter("referrer"))) {
                try {
                    String refTopic = MqttMessageFactory.buildSystemTopic(appSession, "deeplinkReferral", true);
                    JSONObject content = new JSONObject();
                    content.put("deeplink", uri.toString());
                    OutgoingJob pingJob = new OutgoingJob(refTopic, content.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                    PendingMessageSender.getInstance(context).queueAndSendAsync(pingJob).subscribe();
                } catch (JSONException e) {
                    Logger.logError("DeepLinkMaster", "JSONException " + e.getMessage());
                }
            }
            // Cleared first so that a business parsed from an earlier link cannot carry into this
            // one. Only links containing gdbxapp anywhere in their text are parsed again.
            fallbackBusiness = null;
            if (uri.toString().contains("gdbxapp")) {
                versionTag = uri.getQueryParameter("businessInfo");
                Logger.logDebug("DeepLinkMaster", "Business Data - " + versionTag);
                try {
                    fallbackBusiness = Business.fromJson(versionTag);
                } catch (Exception e) {
                    Logger.logError("DeepLinkMaster", "Business Data is WRONG - " + e.getMessage());
                }
            }
            String scheme = uri.getScheme();
            // Other schemes, and a null scheme, go straight to the first main tab.
            if ("intent".equals(scheme) || "http".equals(scheme) || "https".equals(scheme) || "gdbx".equals(scheme) || "gdbxapp".equals(scheme) || "android-app".equals(scheme)) {
                boolean onlyHome = false;
                boolean isFavorite = false;
                // These comparisons ignore case, as does the switch in onLoadFailed, so a link
                // with act=FAV is handled there the same way as act=fav.
                if ("fav".equalsIgnoreCase(partnerId)) {
                    onlyHome = true;
                    isFavorite = false;
                } else if ("fdbk".equalsIgnoreCase(partnerId)) {
                    onlyHome = false;
                    isFavorite = true;
                }
                // act=fav sets only the first flag and act=fdbk only the second; any other act
                // passes both as false.
                handleFlags(onlyHome, isFavorite, false, false);
                // Routing order: a bh value wins over uid, a uid wins over act, and act alone
                // selects a list screen or a main tab. Example: act=chat&uid=shop1 has no bh and a
                // uid that does not start with good, so the business is looked up by alias and the
                // chat screen opens later through onLoadFailed.
                if (businessId == null || businessId.trim().isEmpty()) {
                    if (businessName == null || businessName.trim().isEmpty()) {
                        if ("ua".equalsIgnoreCase(partnerId) || "expTab".equalsIgnoreCase(partnerId)) {
                            // The debug flag works as a one-shot switch: when it is set, it is
                            // cleared and the link returns home; otherwise tab 1 opens.
                            if (BaseApplication.from(context).isDebug) {
                                BaseApplication.from(context).isDebug = false;
                                openBackHome();
                            } else {
                                openMainTab(1);
                            }
                        } else if ("expPager".equalsIgnoreCase(partnerId)) {
                            openExploreCategories();
                        } else if ("reco".equalsIgnoreCase(partnerId)) {
                            openRecommendedBusinesses();
                        } else if ("brand".equalsIgnoreCase(partnerId)) {
                            openBrands();
                        } else if ("web".equalsIgnoreCase(partnerId)
                                || "manageWallet".equalsIgnoreCase(partnerId)
                                || "payHistory".equalsIgnoreCase(partnerId)
                                || "settings".equalsIgnoreCase(partnerId)
                                || "search".equalsIgnoreCase(partnerId)
                                || "upd".equalsIgnoreCase(partnerId)) {
                            // These acts need no business, so onLoadFailed runs at once, without
                            // any lookup, and dispatches them by act.
                            onLoadFailed();
                        } else {
                            openMainTab(0);
                        }
                    } else {
                        // A uid starting with good, in any case, skips the lookup, and
                        // onBusinessLoaded then runs with a null business.
                        if (businessName.toLowerCase().startsWith("good")) {
                            onBusinessLoaded(null);
                        } else {
                            loadBusinessByAlias(businessName);
                        }
                    }
                } else {
                    // A bh starting with good also skips the lookup, but first replaces
                    // businessName, so the user fetch in onBusinessLoaded uses Goodbox-team.
                    if (businessId.toLowerCase().startsWith("good")) {
                        businessName = "Goodbox-team";
                        onBusinessLoaded(null);
                    } else {
                        loadBusinessById();
                    }
                }
            } else {
                openMainTab(0);
            }
        } else {
            openMainTab(0);
        }
    }

    @Override
    protected void onBusinessLoaded(Business business) {
        // Stores the business, which is null for the good-prefixed links, then fetches the user
        // for businessName and delivers it on the main thread. onLoadFailed runs only after that
        // user arrives, so every business-based route is dispatched from there.
        this.business = business;
        UserRepository userRepository = UserRepository.getInstance(activity);
        userRepository.fetchUser(businessName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onUserLoaded((User) o);
                    }

                    public void onUserLoaded(User user) {
                        DeepLinkMaster2.this.user = user;
                        onLoadFailed();
                    }
                });
    }

    @Override
    protected void onLoadFailed() {
        // showRetryDialog is checked before retryFlag, so at most one application flag is set per
        // call.
        if (showRetryDialog) BaseApplication.from(activity).isDebug = true;
        else if (retryFlag) BaseApplication.from(activity).isOffline = true;
        // When no user was fetched but a business is known, a User is built from the business
        // fields so that the chat and payment screens have one.
        if (user == null && business != null) {
            user = new User(business.getSupplierLoggedInId());
            user.setDisplayName(business.getBusinessName());
            user.setRefreshToken(business.getCategory());
            user.setAuthToken(business.getProfileIconUrl());
            user.setReferralCode(business.getBusinessColor());
        }
        // A missing or blank act opens the first main tab.
        if (partnerId == null || partnerId.trim().isEmpty()) {
            openMainTab(0);
        } else {
            // Lowercasing with Locale.ROOT keeps the match independent of the device language. For
            // example, act=SETTINGS still becomes settings on a Turkish locale, where the default
            // lowercasing would change the I.
            switch (partnerId.toLowerCase(java.util.Locale.ROOT)) {
                case "managewallet":
                    openWallet();
                    break;
                case "payhistory":
                    openPaymentHistory();
                    break;
                case "search":
                    openSearch();
                    break;
                case "settings":
                    openSettings();
                    break;
                case "chat":
                    onTabSelected(BaseUserChatMessageActivity.Tab.CHAT);
                    break;
                case "ba":
                    openOffersChat();
                    break;
                case "qo":
                    openMenuChat();
                    break;
                case "profile":
                    onTabSelected(BaseUserChatMessageActivity.Tab.PROFILE);
                    break;
                // fav and fdbk differ only in the flags already passed to handleFlags; both open
                // the chat tab.
                case "fav":
                case "fdbk":
                    onTabSelected(BaseUserChatMessageActivity.Tab.CHAT);
                    break;
                case "pay":
                    // pay has three outcomes. With a business and a bid, the bill is fetched and
                    // paid if it has a title. With a business and a numeric amt, a quick-order
                    // payment opens. Otherwise the first main tab opens.
                    if (business != null && sourceName != null && !sourceName.trim().isEmpty()) {
                        BillRepository billRepository = BillRepository.getInstance(activity);
                        billRepository.getBillById(sourceName)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onBillLoaded((Bill) o);
                                    }

                                    public void onBillLoaded(Bill bill) {
                                        // A missing bill, or one without a title, falls back to
                                        // the chat tab instead of a payment screen.
                                        if (bill == null || bill.getBillTitle() == null) {
                                            onTabSelected(BaseUserChatMessageActivity.Tab.CHAT);
                                        } else {
                                            openPayment(bill);
                                        }
                                    }
                                });
                    } else if (business != null && isNumeric(extra)) {
                        openQuickOrderPayment();
                    } else {
                        openMainTab(0);
                    }
                    break;
                // When the debug flag is not set, exptab falls through to the ua case and opens
                // tab 1. Unlike in onUriReady, the flag is not cleared here.
                case "exptab":
                    if (BaseApplication.from(context).isDebug) {
                        openBackHome();
                        break;
                    }
                case "ua":
                    openMainTab(1);
                    break;
                case "exppager":
                    openExploreCategories();
                    break;
                case "brand":
                    openBrands();
                    break;
                case "reco":
                    openRecommendedBusinesses();
                    break;
                case "web":
                    // A web link needs a non-blank msg; without one, the first main tab opens.
                    if (query != null && !query.trim().isEmpty()) openWebView();
                    else openMainTab(0);
                    break;
                case "main":
                case "home":
                default:
                    openMainTab(0);
                    break;
            }
        }
    }

    @Override
    protected void onTabSelected(BaseUserChatMessageActivity.Tab tab) {
        // For a consumer build with no source yet, the source becomes SEARCH when showRetryDialog
        // is on and NOTIFICATION otherwise. The chosen value stays in the field for later screens.
        if (source == null && AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
            if (showRetryDialog)
                source = BaseUserChatMessageActivity.Source.SEARCH;
            else
                source = BaseUserChatMessageActivity.Source.NOTIFICATION;
        }
        Intent intent = UserChatMessageActivity.createChatIntentForUser(activity,
                appSession.getAddress(), businessName, payload, tab, source);
        intent.putExtra("deepLinkStartTime", fetchStartTime);
        // The link is saved in appSession here, not as an intent extra as the other screens do it.
        appSession.putString("intentUri", uri.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A cancelled load starts nothing and leaves the loading dialog as it is.
        if (!cancelled) {
            hideProgress();
            activity.startActivity(intent);
        }
    }

    private void openWallet() {
        // Wallet and payment history need the network; offline, only a short toast is shown.
        // Neither path closes the loading dialog.
        if (NetworkUtils.isNetworkConnected(context)) {
            WalletManagementActivity.start(context);
        } else {
            Toast.makeText(context, "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
        }
    }

    private void openPaymentHistory() {
        if (NetworkUtils.isNetworkConnected(context)) {
            ConsumerPaymentHistoryActivity.start(context, business);
        } else {
            Toast.makeText(context, "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
        }
    }

    private void openRecommendedBusinesses() {
        Intent intent = RecommendedBusinessListActivity.createIntent(activity);
        intent.putExtra("deepLinkStartTime", fetchStartTime);
        intent.putExtra("fromDeeplink", true);
        intent.putExtra("intentUri", uri.toString());
        // setFlags replaces any earlier flags. With showRetryDialog the existing screen is brought
        // forward; otherwise a new task is requested.
        if (showRetryDialog) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        hideProgress();
        activity.startActivity(intent);
    }

    private void openBrands() {
        // The msg value is passed through to the brand list; the other arguments are fixed.
        Intent intent = BrandsListActivity.createIntent(activity, query, false, null, 0, -1);
        intent.putExtra("deepLinkStartTime", fetchStartTime);
        intent.putExtra("fromDeeplink", true);
        intent.putExtra("intentUri", uri.toString());
        if (showRetryDialog) {
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        hideProgress();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
    }

    private void openExploreCategories() {
        hideProgress();
        // msg selects the category position and is accepted only from 0 to 7. Example: msg=3 opens
        // label 3, while msg=12 and msg=abc both open position 0 with label 0; for msg=abc the
        // parse error is logged first.
        int position = 0;
        String categoryName = ExploreTabFragment.categoryLabels[position];
        if (!StringUtils.isBlank(query)) {
            try {
                position = Integer.parseInt(query);
                if (position >= 0 && position <= 7) {
                    categoryName = ExploreTabFragment.categoryLabels[position];
                } else {
                    position = 0;
                }
            } catch (Exception e) {
                Logger.logDebug("DeepLinkMaster", e.getMessage());
            }
        }
        Intent intent = ExploreCategoryActivity.createIntent(activity, categoryName, position);
        intent.putExtra("intentUri", uri.toString());
        activity.startActivity(intent);
        // Passing 0 for both animations starts the screen without a transition.
        activity.overridePendingTransition(0, 0);
    }

    private void openSearch() {
        // Records a search-open hit before starting search with the full link.
        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Search", "Search Open", "Deeplink").build();
        analytics.sendHit(hit);
        Intent intent = SearchActivity.createIntent(context, uri.toString());
        intent.putExtra("intentUri", uri.toString());
        activity.startActivity(intent);
    }

    private void openMenuChat() {
        // Opens the menu tab only for an enabled business. Otherwise it falls back to the chat
        // tab, which applies its own source rule and cancel check.
        if (UserChatMessageActivity.isBusinessEnabled(business)) {
            if (source == null
                    && garritor.goodbox.application.AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                if (showRetryDialog)
                    source = BaseUserChatMessageActivity.Source.SEARCH;
                else
                    source = BaseUserChatMessageActivity.Source.NOTIFICATION;
            }
            Intent intent = UserChatMessageActivity.createChatIntent(activity,
                    appSession.getAddress(), user, business, payload,
                    BaseUserChatMessageActivity.Tab.MENU, source);
            intent.putExtra("deepLinkStartTime", fetchStartTime);
            intent.putExtra("intentUri", uri.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!cancelled) {
                hideProgress();
                activity.startActivity(intent);
            }
        } else {
            onTabSelected(BaseUserChatMessageActivity.Tab.CHAT);
        }
    }

    private void openOffersChat() {
        // Unlike openMenuChat, this path adds no start time and starts the screen even when the
        // load was cancelled.
        if (UserChatMessageActivity.hasBusinessCode(business)) {
            if (source == null && AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                if (showRetryDialog)
                    source = BaseUserChatMessageActivity.Source.SEARCH;
                else
                    source = BaseUserChatMessageActivity.Source.NOTIFICATION;
            }
            Intent intent = UserChatMessageActivity.createChatIntent(activity,
                    appSession.getAddress(), user, business, payload,
                    BaseUserChatMessageActivity.Tab.OFFERS, source);
            intent.putExtra("intentUri", uri.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hideProgress();
            activity.startActivity(intent);
        } else {
            onTabSelected(BaseUserChatMessageActivity.Tab.CHAT);
        }
    }

    private void openPayment(Bill bill) {
        // Pays the fetched bill in BIP mode with the bill's comments; bill is non-null here
        // because onBillLoaded checks it first.
        Intent intent = PaymentActivity.createBillPaymentIntent(activity,
                appSession, business, bill,
                bill.getComments(), BillingController.PaymentMode.BIP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intentUri", uri.toString());
        hideProgress();
        activity.startActivity(intent);
    }

    private void openQuickOrderPayment() {
        // Uses amt as the amount and passes msg in two argument positions, in QO_CIP mode.
        // onLoadFailed calls this only after isNumeric accepts amt.
        Intent intent = PaymentActivity.createPaymentIntent(activity,
                appSession, business, extra, query, null,
                query, BillingController.PaymentMode.QO_CIP);
        intent.putExtra("intentUri", uri.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hideProgress();
        activity.startActivity(intent);
    }

    @Override
    public void hideProgress() {
        // Guarded by lock, which prepareLoad also takes, so showing and cancelling cannot
        // interleave. The dialog is left alone once the activity is finishing.
        synchronized (lock) {
            if (progressView != null && progressView.isShowing() &&
                    !activity.isFinishing()) {
                progressView.cancel();
            }
        }
    }

    @Override
    protected void prepareLoad() {
        synchronized (lock) {
            // A dialog that is already showing is reused; otherwise a new one is created. If
            // creation throws, progressView stays null and later hideProgress calls do nothing.
            if (progressView == null || !progressView.isShowing()) {
                progressView = null;
                try {
                    progressView = LoadingDialog.createLoadingDialog(activity, null,
                            "Loading", true, true, null, true, true);
                } catch (Exception e) {
                    Logger.logError("DeepLinkMaster", "Exception " + e.getMessage());
                }
            }
        }
    }

}
