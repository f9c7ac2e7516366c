/*
 * Routes an incoming deep link string to an in-app screen, an external URI or a legacy handler.
 * handleDeeplink parses the string into a DeepLink, then isAllowed dispatches on scheme,
 * checkStatus on host, and checkFlag or checkEnabled on path segments, which hand off to
 * path-segment routing (isAllowedWithList) or query-parameter routing (applyWithList). Business
 * and group links resolve their target asynchronously through local stores and network APIs using
 * Rx observables, then drive the DeepLinkLauncher held in navigator. The fields source, url,
 * businessInfo and business are per-link state that handleDeeplink sets or resets, and the routing
 * methods read them, so handleDeeplink must run first for each link. Boolean results report
 * whether a link was handled, and isFallback decides whether unmatched cases open the main screen
 * instead of returning false.
 */
package garritor.goodbox.deeplink;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.BusinessGroupModel;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.HomeScreenFavorite;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.BusinessGroupFavUtils;

/**
 * One instance is kept per Activity. The inherited rule-checker hooks are overridden to form a
 * chain: scheme rules in isAllowed, host rules in checkStatus, then segment or query rules, with
 * the legacy handler in apply as a second try.
 */
public class DeeplinkMaster extends AbstractRuleChecker {

    /**
     * Supplies resources, analytics, stores and the launcher's context; getInstance builds a new
     * instance when a different activity object asks.
     */
    private Activity activity;
    /**
     * Shared launcher that every routing branch calls to open screens, toasts and loading UI;
     * getOrCreateNavigator decides whether it is reused or rebuilt.
     */
    private DeepLinkLauncher navigator;
    /**
     * Where the link was tapped; it changes behaviour in isHomeSource, openWebFallback, the
     * brandsGroup choice in the group launchers and the "add" flow in launchBusiness.
     */
    private BaseUserChatMessageActivity.Source source;
    /**
     * Raw link string as received, so the branches that open a link externally reopen exactly that
     * text rather than the parsed DeepLink's toString().
     */
    private String url;
    private String businessInfo;
    /**
     * Business parsed from the link's business info; cleared for each new link and read later
     * inside asynchronous callbacks of the lookup methods.
     */
    private Business business;

    /**
     * Private so instances come only from getInstance.
     */
    private DeeplinkMaster(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Synchronized so concurrent callers share one instance. The cached instance is replaced when
     * none exists or when the caller passes a different Activity object, compared by identity, so
     * a recreated activity gets a fresh router and its own launcher.
     */
    public static synchronized DeeplinkMaster getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new DeeplinkMaster(activity);
        }
        return instance;
    }

    /**
     * Entry point for one link. A blank link only dismisses loading and returns true; a link
     * DeepLink.parse cannot model is opened as a plain Uri; a parsed link goes through isAllowed,
     * whose result is returned. Any exception ends in the main screen at tab 0 when isFallback is
     * set, or in false otherwise.
     */
    public boolean handleDeeplink(String uri, boolean isFallback, boolean enabled, BaseUserChatMessageActivity.Source navSource) {
        Logger.logDebug("DeeplinkMaster", "Deeplink URL = " + uri);
        // Starts as true, so the blank-link and plain-Uri paths both report the link as handled.
        boolean status = true;
        source = navSource;
        url = uri;
        // Cleared before any routing so a previous link's business data can never be applied to
        // this one.
        businessInfo = null;
        business = null;
        try {
            // Passing null sets the launcher's link to null through setLinkUri, after which
            // getOrCreateNavigator rebuilds it when its getLinkUri() reads null.
            navigator = getOrCreateNavigator(null);
            if(StringUtils.isBlank(uri)) {
                if(isFallback) {
                    navigator = getOrCreateNavigator(null);
                }
                if(navigator != null) {
                    navigator.dismissLoading();
                }
            } else {
                try {
                    // Plain substring search, so every character after the marker, including any
                    // later query parameters, becomes part of businessInfo.
                    if(uri.contains("&businessInfo=")) {
                        int start = uri.indexOf("&businessInfo=");
                        businessInfo = uri.substring(start + "&businessInfo=".length(), uri.length());
                        Logger.logDebug("DeeplinkMaster", "Deeplink Business Info = " + businessInfo);
                    }
                } catch (Exception e) {
                    Logger.logDebug("DeeplinkMaster", "Exception 1");
                }
                // A null result is treated as a link this router cannot model and is handed to the
                // launcher as an ordinary Uri.
                DeepLink deepLink = DeepLink.parse(uri);
                if(deepLink == null) {
                    Uri linkUri = Uri.parse(uri);
                    navigator = getOrCreateNavigator(null);
                    navigator.openUri(linkUri);
                } else {
                    // Tracking happens before routing, so the referral code is recorded even if
                    // routing later fails or returns false.
                    trackDeeplinkCode(deepLink);
                    navigator = getOrCreateNavigator(deepLink);
                    // enabled only controls whether the loading indicator is shown; routing runs
                    // either way.
                    if(enabled) {
                        navigator.showLoading();
                    }
                    status = isAllowed(deepLink, isFallback);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("DeeplinkMaster", "Exception 2");
            if(isFallback) {
                navigator = getOrCreateNavigator(null);
                navigator.openMain(0);
            } else {
                status = false;
            }
        }
        return status;
    }

    /**
     * Sends one analytics event, carrying the code and the full link text, only when the "rc"
     * query parameter is non-blank; links without it are not tracked.
     */
    private void trackDeeplinkCode(DeepLink deepLink) {
        String code = deepLink.getQueryParam("rc");
        if(!StringUtils.isBlank(code)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("Code", code);
            hashMap.put("URI", deepLink.toString());
            CleverTapUtils.pushEvent(activity, "Deeplink", hashMap);
        }
    }

    /**
     * Rebuilds the launcher when there is none or its getLinkUri() is null, dismissing the old
     * one's loading indicator first so it does not stay on screen. In every case the given link is
     * then set on the launcher, so a null argument also clears its link.
     */
    public DeepLinkLauncher getOrCreateNavigator(DeepLink uri) {
        if(navigator == null || navigator.getLinkUri() == null) {
            if(navigator != null) {
                navigator.dismissLoading();
            }
            navigator = new DeepLinkLauncher(activity, new PrefManager(activity), new AccountStore(activity), uri);
        }
        if(navigator != null) {
            navigator.setLinkUri(uri);
        }
        return navigator;
    }

    @Override
    protected boolean isAllowed(DeepLink uri, boolean isFallback) {
        boolean status = true;
        String matchScheme = uri.getScheme();
        Logger.logDebug("DeeplinkMaster", "Deeplink matchScheme = " + matchScheme);
        if(!StringUtils.isBlank(matchScheme)) {
            switch(matchScheme.toLowerCase()) {
                case "http":
                case "https":
                case "file": {
                    status = checkStatus(uri, isFallback);
                    break;
                }
                case "gdbx":
                case "gdbxapp": {
                    boolean handled = checkStatus(uri, isFallback);
                    Logger.logDebug("DeeplinkMaster", "handled 2 = " + handled);
                    // Short-circuit order matters: apply runs only when checkStatus returned
                    // false, so a link is never handled twice.
                    status = handled || apply(uri, isFallback);
                    break;
                }
                case "intent":
                case "android-app": {
                    // Checks the whole lower-cased link text for this app's package name; when it
                    // is absent there is no break, so control falls through to default.
                    if (uri.toString().toLowerCase().contains("in.goodbox.summerkingapp")) {
                        boolean handled = checkStatus(uri, isFallback);
                        Logger.logDebug("DeeplinkMaster", "handled 3 = " + handled);
                        status = handled || apply(uri, isFallback);
                        break;
                    }
                }
                // Reached for unknown schemes and by fall-through from the intent case; the link
                // is opened externally and status stays true.
                default:
                    navigator.openUri(Uri.parse(uri.toString()));
            }
        }
        return status;
    }

    @Override
    protected boolean apply(DeepLink uri, boolean isFallback) {
        boolean status = true;
        String checkIfOldDeeplink = uri.getQueryParam("act");
        Logger.logDebug("DeeplinkMaster", "Deeplink checkIfOldDeeplink = " + checkIfOldDeeplink);
        if (!StringUtils.isBlank(checkIfOldDeeplink)) {
            navigator.dismissLoading();
            if(isFallback) {
                DeepLinkMaster2.getInstance(activity).handleUri(Uri.parse(uri.toString()), activity, BaseApplication.from(activity).getAnalytics(),
                        BaseApplication.from(activity).eventBus, new SubscriptionManager(), System.currentTimeMillis(), true, false, true, source);
            } else {
                status = DeepLinkMaster2.getInstance(activity).handleUrl(uri.toString(), activity, BaseApplication.from(activity).getAnalytics(),
                        BaseApplication.from(activity).eventBus, new SubscriptionManager(), System.currentTimeMillis(), source);
            }
        } else {
            status = false;
        }
        Logger.logDebug("DeeplinkMaster", "Checking if old deeplink = " + status);
        return status;
    }

    @Override
    protected boolean checkStatus(DeepLink uri, boolean isFallback) {
        boolean status = true;
        String host = uri.getHost();
        Logger.logDebug("DeeplinkMaster", "Deeplink matchHost = " + host);
        // A blank host becomes the label "default", which matches no case and so lands in the
        // default branch.
        String urlMatch = !StringUtils.isBlank(host) ? host.toLowerCase() : "default";
        switch (urlMatch) {
            case "shopapp.example":
            case "shop.example": {
                boolean handled = false;
                // For other sources segment routing is skipped, leaving handled false so the
                // legacy handler is tried next.
                if(isFallback || isHomeSource()) {
                    handled = checkFlag(uri, isFallback);
                }
                Logger.logDebug("DeeplinkMaster", "handled 1 = " + handled);
                // handled || apply runs the legacy handler only when segment routing did not claim
                // the link; openWebFallback then gets the final say on a false result.
                status = openWebFallback(handled || apply(uri, isFallback));
                break;
            }
            case "c":
                status = checkFlag(uri, isFallback);
                break;
            case "partners.shop.example": {
                navigator.openUri(Uri.parse(url));
                break;
            }
            case "links.shop.example":
                status = checkEnabled(uri, isFallback);
                break;
            default: {
                String appId = activity.getResources().getString(R.string.mini_app_id);
                // equalsIgnoreCase against the string resource; a null host compares as not equal,
                // so it takes the else branch.
                if(appId.equalsIgnoreCase(host)) {
                    status = checkFlag(uri, isFallback);
                } else {
                    if(isHomeSource()) {
                        navigator.openUri(Uri.parse(url));
                    } else {
                        navigator.dismissLoading();
                        status = false;
                    }
                }
            }
        }
        return status;
    }

    @Override
    protected boolean checkEnabled(DeepLink uri, boolean isFallback) {
        boolean status = true;
        List<String> segments = uri.getPathSegments();
        if(segments == null) {
            if (isFallback) {
                navigator.openMain(1);
            } else {
                status = false;
            }
        } else {
            status = applyWithList(uri, segments, isFallback);
        }
        return status;
    }

    /**
     * True for QR code, neutral message and banner sources; these are the sources allowed to route
     * shop links by segment or to open unknown hosts externally.
     */
    private boolean isHomeSource() {
        return BaseUserChatMessageActivity.Source.QRCODE.equals(source) ||
                BaseUserChatMessageActivity.Source.NEUTRAL_MESSAGE.equals(source) || BaseUserChatMessageActivity.Source.BANNER.equals(source);
    }

    /**
     * Turns a false result into true only for neutral message and banner sources, by opening the
     * raw url externally. QR code links are excluded here even though isHomeSource counts them, so
     * they stay false.
     */
    private boolean openWebFallback(boolean status) {
        if(!status) {
            if(BaseUserChatMessageActivity.Source.NEUTRAL_MESSAGE.equals(source) || BaseUserChatMessageActivity.Source.BANNER.equals(source)) {
                navigator.openUri(Uri.parse(url));
                status = true;
            }
        }
        return status;
    }

    @Override
    protected boolean checkFlag(DeepLink uri, boolean isFallback) {
        boolean status = true;
        List<String> segments = uri.getPathSegments();
        if(segments == null) {
            if (isFallback) {
                navigator.openMain(1);
            } else {
                status = false;
            }
        } else {
            status = isAllowedWithList(uri, segments, isFallback);
        }
        return status;
    }

    @Override
    protected boolean applyWithList(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        boolean status = false;
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathSegmentFirst");
        // A null first segment is mapped to "default", which matches no case; the size and null
        // checks in the default branch then leave status false.
        String matchPathSegmentFirst = segmentsList.get(0) != null ? segmentsList.get(0).toLowerCase() : "default";
        switch (matchPathSegmentFirst) {
            case "explore": {
                handleExplorePath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "h": {
                handleHomePath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "notif": {
                navigator.openNotifications();
                status = true;
                break;
            }
            case "search": {
                navigator.openSearch();
                status = true;
                break;
            }
            case "uid": {
                handleUidPath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "brands": {
                handleBrandsPath(segmentsList, uri);
                status = true;
                break;
            }
            case "gid": {
                handleGidPath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "group": {
                handleGroupPath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "webview": {
                String msg = uri.getQueryParam("msg");
                if(StringUtils.isBlank(msg)) {
                    navigator.openMain(1);
                } else {
                    navigator.openWebView(msg);
                }
                status = true;
                break;
            }
            case "upi": {
                handleUpiPayment(uri);
                status = true;
                break;
            }
            default: {
                // contains rather than equals, so any first segment with "app" anywhere in it is
                // taken as a mini-app id.
                if(segmentsList.size() > 0 && segmentsList.get(0) != null) {
                    if(segmentsList.get(0).contains("app")) {
                        Logger.logDebug("DeeplinkMaster", "Handle miniAppUrl");
                        // true selects the query variant, so the business screen is read from the
                        // "s" parameter.
                        getBusinessByMiniAppId(uri, segmentsList, isFallback, true);
                        status = true;
                    } else {
                        // Unmatched first segments open the main screen only with isFallback set;
                        // otherwise false is returned to the caller.
                        if(isFallback) {
                            navigator.openMain(0);
                            status = true;
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * The business user id comes from the "i" query parameter; without it nothing is opened unless
     * isFallback is set, in which case the main screen opens at tab 0.
     */
    private void handleUidPath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathUID");
        String uid = uri.getQueryParam("i");
        if(!StringUtils.isBlank(uid)) {
            getBusinessById(uri, segmentsList, isFallback, true);
        } else {
            if(isFallback) {
                navigator.openMain(0);
            }
        }
    }

    /**
     * Maps the "s" query value, matched case-sensitively, to an account screen; e.g. s=points
     * opens payment history at index 1 and s=history at index 0. Unknown or missing values open
     * the main screen at tab 0.
     */
    private void handleHomePath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathHome");
        String screen = uri.getQueryParam("s");
        if(!StringUtils.isBlank(screen)) {
            switch (screen) {
                case "history":
                    navigator.openPaymentHistory(0);
                    break;
                case "points":
                    navigator.openPaymentHistory(1);
                    break;
                case "settings":
                    navigator.openSettings();
                    break;
                case "wallet":
                    navigator.openWallet();
                    break;
                case "profile":
                    navigator.openProfile();
                    break;
                case "support": {
                    // Support chat gets a type-5 request JSON, carrying the "msg" query text when
                    // present.
                    String supportJson = buildRequestJson(5, uri.getQueryParam("msg"));
                    navigator.openSupportChat(supportJson);
                    break;
                }
                case "about":
                    navigator.openAbout();
                    break;
                default:
                    navigator.openMain(0);
                    break;
            }
        } else {
            navigator.openMain(0);
        }
    }

    @Override
    protected boolean isAllowedWithList(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        boolean status = false;
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathSegmentFirst");
        String matchPathSegmentFirst = segmentsList.get(0) != null ? segmentsList.get(0).toLowerCase() : "default";
        switch (matchPathSegmentFirst) {
            case "h": {
                handleHomePathSegment(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "e": {
                handleExploreSegment(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "search": {
                navigator.openSearch();
                status = true;
                break;
            }
            case "webview": {
                String msg = uri.getQueryParam("msg");
                if(StringUtils.isBlank(msg)) {
                    navigator.openMain(1);
                } else {
                    navigator.openWebView(msg);
                }
                status = true;
                break;
            }
            case "uid": {
                handleUidSegmentPath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "gid": {
                handleGidSegmentPath(uri, segmentsList, isFallback);
                status = true;
                break;
            }
            case "notif": {
                navigator.openNotifications();
                status = true;
                break;
            }
            case "upi": {
                handleUpiPayment(uri);
                status = true;
                break;
            }
            default: {
                // false selects the path variant, so the business screen is read from the second
                // segment after the mini-app id.
                if(segmentsList.size() > 0 && segmentsList.get(0) != null && segmentsList.get(0).contains("app")) {
                    Logger.logDebug("DeeplinkMaster", "Handle miniAppUrl");
                    getBusinessByMiniAppId(uri, segmentsList, isFallback, false);
                    status = true;
                }
            }
        }
        return status;
    }

    /**
     * The "q" value, matched case-sensitively, picks an explore category index 0 to 7 or the
     * recommended list; e.g. q=billpay opens index 7. Unknown or missing values open the main
     * screen at tab 1.
     */
    private void handleExplorePath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathExplore");
        String query = uri.getQueryParam("q");
        if(!StringUtils.isBlank(query)) {
            switch (query) {
                case "allstores":
                    navigator.openExploreCategory(0);
                    break;
                case "groceries":
                    navigator.openExploreCategory(1);
                    break;
                case "restaurants":
                    navigator.openExploreCategory(2);
                    break;
                case "chemists":
                    navigator.openExploreCategory(3);
                    break;
                case "laundry":
                    navigator.openExploreCategory(4);
                    break;
                case "vegetables":
                    navigator.openExploreCategory(5);
                    break;
                case "meat":
                    navigator.openExploreCategory(6);
                    break;
                case "billpay":
                    navigator.openExploreCategory(7);
                    break;
                case "youmaylike":
                    navigator.openRecommended();
                    break;
                default:
                    navigator.openMain(1);
            }
        } else {
            navigator.openMain(1);
        }
    }

    /**
     * A blank "q" or "all" in any case opens the full brand list; any other value opens brands
     * filtered by that value.
     */
    private void handleBrandsPath(List<String> segmentsList, DeepLink uri) {
        String query = uri.getQueryParam("q");
        if(!StringUtils.isBlank(query)) {
            if("all".equalsIgnoreCase(query)) {
                navigator.openBrands(null, true);
            } else {
                navigator.openBrands(query, false);
            }
        } else {
            navigator.openBrands(null, true);
        }
    }

    /**
     * Segment version of handleHomePath: the second segment is lower-cased, so ".../h/Wallet"
     * opens the wallet, unlike the case-sensitive query form. There is no "about" case here, so it
     * goes to the main screen at tab 0.
     */
    private void handleHomePathSegment(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathHome");
        if(segmentsList.size() > 1) {
            String screen = segmentsList.get(1) != null ? segmentsList.get(1).toLowerCase() : "default";
            switch (screen) {
                case "history":
                    navigator.openPaymentHistory(0);
                    break;
                case "points":
                    navigator.openPaymentHistory(1);
                    break;
                case "settings":
                    navigator.openSettings();
                    break;
                case "wallet":
                    navigator.openWallet();
                    break;
                case "profile":
                    navigator.openProfile();
                    break;
                case "support": {
                    String supportJson = buildRequestJson(5, uri.getQueryParam("msg"));
                    navigator.openSupportChat(supportJson);
                    break;
                }
                default:
                    navigator.openMain(0);
                    break;
            }
        } else {
            navigator.openMain(0);
        }
    }

    /**
     * Segment version of handleExplorePath: the second segment is lower-cased before matching and
     * "brands" adds a brand sub-path; a missing or unknown category opens the main screen at tab
     * 1.
     */
    private void handleExploreSegment(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathExplore");
        if(segmentsList.size() > 1) {
            String category = segmentsList.get(1)!= null ? segmentsList.get(1).toLowerCase() : "default";
            switch (category) {
                case "allstores":
                    navigator.openExploreCategory(0);
                    break;
                case "groceries":
                    navigator.openExploreCategory(1);
                    break;
                case "restaurants":
                    navigator.openExploreCategory(2);
                    break;
                case "chemists":
                    navigator.openExploreCategory(3);
                    break;
                case "laundry":
                    navigator.openExploreCategory(4);
                    break;
                case "vegetables":
                    navigator.openExploreCategory(5);
                    break;
                case "meat":
                    navigator.openExploreCategory(6);
                    break;
                case "youmaylike":
                    navigator.openRecommended();
                    break;
                case "billpay":
                    navigator.openExploreCategory(7);
                    break;
                case "brands":
                    matchBrandsSubPath(segmentsList);
                    break;
                default:
                    navigator.openMain(1);
            }
        } else {
            navigator.openMain(1);
        }
    }

    /**
     * The third segment filters brands: ".../e/brands/shoes" opens brands for "shoes", while a
     * missing, blank or "all" third segment opens the full list.
     */
    private void matchBrandsSubPath(List<String> segmentsList) {
        if(segmentsList.size() > 2) {
            String cat = segmentsList.get(2);
            if(!StringUtils.isBlank(cat) && !"all".equalsIgnoreCase(cat)) {
                navigator.openBrands(cat, false);
            } else {
                navigator.openBrands(null, true);
            }
        } else {
            navigator.openBrands(null, true);
        }
    }

    /**
     * Here "i" is a business id, not a group id. The local group store is searched for a group
     * containing that business; when none is found the API is asked for group details and the
     * first returned group's id is used. Either way launchBusinessGroup opens the result, and
     * errors open the main screen only with isFallback set.
     */
    private void handleGroupPath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathGroupHandle");
        String info = uri.getQueryParam("i");
        if(!StringUtils.isBlank(info)) {
            // The outer subscription has no observeOn, so its callback runs on whatever thread the
            // store emits on; the API call below is observed on the main thread.
            BusinessGroupStore.getInstance(BaseApplication.getInjectedInstance()).findGroupByBusinessId(info).subscribe(new Action1<BusinessGroup>() {
                @Override
                public void call(BusinessGroup businessGroup) {
                    if(businessGroup == null) {
                        GoodBoxApi.getService().getBusinessGroupDetails(new GoodBoxApi.BusinessGroupInfo(new String[]{info})).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BusinessGroupModel>>() {
                            @Override
                            public void call(List<BusinessGroupModel> groups) {
                                // A null or empty group list opens nothing.
                                if(groups != null && groups.size() > 0) {
                                    BusinessGroupModel model = groups.get(0);
                                    String groupId = model.getGroupId();
                                    if(!StringUtils.isBlank(groupId)) {
                                        launchBusinessGroup(uri, groupId, segmentsList, isFallback);
                                    } else {
                                        if(isFallback) {
                                            navigator.openMain(0);
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logDebug("DeeplinkMaster", throwable.getMessage());
                                if(isFallback) {
                                    navigator.openMain(0);
                                }
                            }
                        });
                    } else {
                        launchBusinessGroup(uri, businessGroup.getGroupId(), segmentsList, isFallback);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.logDebug("DeeplinkMaster", throwable.getMessage());
                    if(isFallback) {
                        navigator.openMain(0);
                    }
                }
            });
        } else {
            if(isFallback) {
                navigator.openMain(0);
            }
        }
    }

    /**
     * Here "i" is the group id itself, so the group opens with no lookup.
     */
    private void handleGidPath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathGID");
        String gid = uri.getQueryParam("i");
        if(!StringUtils.isBlank(gid)) {
            launchBusinessGroup(uri, gid, segmentsList, isFallback);
        } else {
            if(isFallback) {
                navigator.openMain(0);
            }
        }
    }

    /**
     * The group id is the second segment. A link with no second segment opens the main screen at
     * tab 0 whether or not isFallback is set; a blank one does so only with isFallback.
     */
    private void handleGidSegmentPath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathGID");
        if(segmentsList.size() > 1) {
            String gid = segmentsList.get(1);
            if(StringUtils.isBlank(gid)) {
                if(isFallback) {
                    navigator.openMain(0);
                }
            } else {
                launchBusinessGroupFromSegment(uri, gid, segmentsList, isFallback);
            }
        } else {
            navigator.openMain(0);
        }
    }

    /**
     * Reads the name from "t" (defaulting to "Business Group"), the type from "gt" and the action
     * from "a". An unparseable type such as gt=abc is logged and stays -1. Action "add" shows
     * filtered brands in mode 2 with isFallback set, or adds the group to favourites otherwise;
     * any other or missing action opens filtered brands in mode 1 for brand-like sources and the
     * business group screen otherwise.
     */
    private void launchBusinessGroup(DeepLink uri, String gid, List<String> segmentsList, boolean isFallback) {
        String groupName = uri.getQueryParam("t");
        String gType = uri.getQueryParam("gt");
        String action = uri.getQueryParam("a");
        int groupType = -1;
        try {
            groupType = !StringUtils.isBlank(gType) ? Integer.parseInt(gType) : -1;
        } catch (Exception e) {
            Logger.logError("DeeplinkMaster", "Exception " + e.getMessage());
        }
        if(StringUtils.isBlank(groupName)) {
            groupName = "Business Group";
        }
        boolean brandsGroup = false;
        // Fallback links and those from group, search, brands, explore or QR code sources open the
        // filtered brands view instead of the business group screen.
        if(isFallback || BaseUserChatMessageActivity.Source.BUSINESSGROUP.equals(source) || BaseUserChatMessageActivity.Source.SEARCH.equals(source)
                || BaseUserChatMessageActivity.Source.BRANDS.equals(source) || BaseUserChatMessageActivity.Source.EXPLORE.equals(source)
                || BaseUserChatMessageActivity.Source.QRCODE.equals(source)) {
            brandsGroup = true;
        }
        if(!StringUtils.isBlank(action)) {
            if("add".equalsIgnoreCase(action)) {
                Logger.logDebug("DeeplinkMaster", "launchBusinessGroup addBG 1");
                if(isFallback) {
                    navigator.openFilteredBrands(gid, groupName, 2, groupType);
                } else {
                    addBusinessGroup(uri, gid, groupName, groupType);
                }
            } else {
                if(brandsGroup) {
                    navigator.openFilteredBrands(gid, groupName, 1, groupType);
                } else {
                    navigator.openBusinessGroup(gid, groupName, 1, groupType);
                }
            }
        } else {
            if(brandsGroup) {
                navigator.openFilteredBrands(gid, groupName, 1, groupType);
            } else {
                navigator.openBusinessGroup(gid, groupName, 1, groupType);
            }
        }
    }

    /**
     * Segment variant of launchBusinessGroup: identical decisions, but the action comes from the
     * third path segment instead of the "a" parameter.
     */
    private void launchBusinessGroupFromSegment(DeepLink uri, String gid, List<String> segmentsList, boolean isFallback) {
        String groupName = uri.getQueryParam("t");
        String gType = uri.getQueryParam("gt");
        int groupType = -1;
        try {
            groupType = !StringUtils.isBlank(gType) ? Integer.parseInt(gType) : -1;
        } catch (Exception e) {
            Logger.logError("DeeplinkMaster", "Exception " + e.getMessage());
            groupType = -1;
        }
        if(StringUtils.isBlank(groupName)) {
            groupName = "Business Group";
        }
        boolean brandsGroup = false;
        if(isFallback || BaseUserChatMessageActivity.Source.BUSINESSGROUP.equals(source) || BaseUserChatMessageActivity.Source.SEARCH.equals(source)
                || BaseUserChatMessageActivity.Source.BRANDS.equals(source) || BaseUserChatMessageActivity.Source.EXPLORE.equals(source)
                || BaseUserChatMessageActivity.Source.QRCODE.equals(source)) {
            brandsGroup = true;
        }
        if(segmentsList.size() > 2) {
            String action = segmentsList.get(2);
            if("add".equalsIgnoreCase(action)) {
                Logger.logDebug("DeeplinkMaster", "launchBusinessGroup addBG 1");
                if(isFallback) {
                    navigator.openFilteredBrands(gid, groupName, 2, groupType);
                } else {
                    addBusinessGroup(uri, gid, groupName, groupType);
                }
            } else {
                if(brandsGroup) {
                    navigator.openFilteredBrands(gid, groupName, 1, groupType);
                } else {
                    navigator.openBusinessGroup(gid, groupName, 1, groupType);
                }
            }
        } else {
            if(brandsGroup) {
                navigator.openFilteredBrands(gid, groupName, 1, groupType);
            } else {
                navigator.openBusinessGroup(gid, groupName, 1, groupType);
            }
        }
    }

    /**
     * Loading is dismissed first, then the group is toggled as a favourite, tagged with "Deeplink"
     * as its origin and the parsed group type as its source.
     */
    private void addBusinessGroup(DeepLink uri, String gid, String groupName, int groupType) {
        navigator.dismissLoading();
        BusinessGroupFavUtils fav = new BusinessGroupFavUtils(activity, gid, groupName, uri, "Deeplink");
        fav.setSource(groupType);
        fav.toggleFavorite(false, false);
    }

    /**
     * The business user id is the second segment; with none the main screen opens at tab 0
     * regardless of isFallback, while a blank one does so only with isFallback.
     */
    private void handleUidSegmentPath(DeepLink uri, List<String> segmentsList, boolean isFallback) {
        Logger.logDebug("DeeplinkMaster", "Deeplink matchPathUID");
        if(segmentsList.size() > 1) {
            if(StringUtils.isBlank(segmentsList.get(1))) {
                if(isFallback) {
                    navigator.openMain(0);
                }
            } else {
                getBusinessById(uri, segmentsList, isFallback, false);
            }
        } else {
            navigator.openMain(0);
        }
    }

    /**
     * Query variant: the user id comes from "i" and the screen from "s". Without a screen the user
     * chat opens on the profile tab with a type-5 request JSON built from "msg".
     */
    private void handleBusinessPath(DeepLink uri, List<String> segmentsList, boolean isFallback, Business business) {
        Logger.logDebug("DeeplinkMaster", "matchPathBusiness");
        String msg = buildRequestJson(5, uri.getQueryParam("msg"));
        String uid = uri.getQueryParam("i");
        BaseUserChatMessageActivity.Tab tab = BaseUserChatMessageActivity.Tab.PROFILE;
        String screen = uri.getQueryParam("s");
        if(!StringUtils.isBlank(screen)) {
            launchBusiness(uri, isFallback, screen, uid, business);
        } else {
            navigator.openUserChat(uid, tab, msg, isFallback);
        }
    }

    /**
     * Segment variant: the user id is the second segment and the screen the third; a missing or
     * blank screen opens the profile tab.
     */
    private void handleBusinessSegmentPath(DeepLink uri, List<String> segmentsList, boolean isFallback, Business business) {
        Logger.logDebug("DeeplinkMaster", "matchPathBusiness");
        String msg = buildRequestJson(5, uri.getQueryParam("msg"));
        String uid = segmentsList.get(1);
        BaseUserChatMessageActivity.Tab tab = BaseUserChatMessageActivity.Tab.PROFILE;
        if(segmentsList.size() > 2) {
            String screen = segmentsList.get(2);
            if(StringUtils.isBlank(screen)) {
                navigator.openUserChat(uid, tab, msg, isFallback);
            } else {
                launchBusiness(uri, isFallback, screen, uid, business);
            }
        } else {
            navigator.openUserChat(uid, tab, msg, isFallback);
        }
    }

    /**
     * Mini-app path variant: the user id comes from the resolved business's supplier logged-in id,
     * not from the link. A null business or blank id opens the main screen with isFallback set,
     * otherwise dismisses loading and shows an error toast. The screen is the second segment,
     * since the first is the mini-app id.
     */
    private void handleBusinessMiniAppPath(DeepLink uri, List<String> segmentsList, boolean isFallback, Business business) {
        Logger.logDebug("DeeplinkMaster", "matchPathBusinessMiniApp");
        String msg = buildRequestJson(5, uri.getQueryParam("msg"));
        String uid = null;
        if(business == null || StringUtils.isBlank(business.getSupplierLoggedInId())) {
            if(isFallback) {
                navigator.openMain(0);
            } else {
                navigator.dismissLoading();
                navigator.showToast("Invalid business");
            }
            return;
        } else {
            uid = business.getSupplierLoggedInId();
        }
        BaseUserChatMessageActivity.Tab tab = BaseUserChatMessageActivity.Tab.PROFILE;
        if(segmentsList.size() > 1) {
            String screen = segmentsList.get(1);
            if(StringUtils.isBlank(screen)) {
                navigator.openUserChat(uid, tab, msg, isFallback);
            } else {
                launchBusiness(uri, isFallback, screen, uid, business);
            }
        } else {
            navigator.openUserChat(uid, tab, msg, isFallback);
        }
    }

    /**
     * Mini-app query variant: same business checks as handleBusinessMiniAppPath, but the screen
     * comes from the "s" query parameter.
     */
    private void handleBusinessMiniAppQuery(DeepLink uri, List<String> segmentsList, boolean isFallback, Business business) {
        Logger.logDebug("DeeplinkMaster", "matchPathBusinessMiniApp");
        String msg = buildRequestJson(5, uri.getQueryParam("msg"));
        String uid = null;
        if(business == null || StringUtils.isBlank(business.getSupplierLoggedInId())) {
            if(isFallback) {
                navigator.openMain(0);
            } else {
                navigator.dismissLoading();
                navigator.showToast("Invalid business");
            }
            return;
        } else {
            uid = business.getSupplierLoggedInId();
        }
        String screen = uri.getQueryParam("s");
        if(!StringUtils.isBlank(screen)) {
            launchBusiness(uri, isFallback, screen, uid, business);
        } else {
            BaseUserChatMessageActivity.Tab tab = BaseUserChatMessageActivity.Tab.PROFILE;
            navigator.openUserChat(uid, tab, msg, isFallback);
        }
    }

    /**
     * Maps a screen name to a tab and opens the user chat, unless the screen is handled on its
     * own. For every screen but "add" the stored business is marked unlocked as a fire-and-forget
     * side task. Screens "pay", "history", "points" and non-fallback "add" return early without
     * reaching openUserChat.
     */
    private void launchBusiness(DeepLink uri, boolean isFallback, String screen, String uid, Business business) {
        BaseUserChatMessageActivity.Tab tab = BaseUserChatMessageActivity.Tab.PROFILE;
        Logger.logDebug("DeeplinkMaster", "launchBusiness");
        String msg = null;
        if(!"add".equalsIgnoreCase(screen)) {
            // Looks up the stored record by the given business's supplier id, sets it unlocked and
            // saves it; errors are only logged and do not affect navigation.
            BusinessManager.getInstance(BaseApplication.getInjectedInstance()).observeBusinessByUserId(business.getSupplierLoggedInId()).subscribe(new Action1<Business>() {
                @Override
                public void call(Business business) {
                    business.setUnlocked(true);
                    BusinessManager.getInstance(BaseApplication.getInjectedInstance()).saveBusinessRecord(business).subscribe();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.logError("DeeplinkMaster", "Exception " + throwable.getMessage());
                }
            });
        }
        // Lower-cased before matching, so "Chat" and "chat" both open the chat tab.
        switch (screen.toLowerCase()) {
            case "chat":
                tab = BaseUserChatMessageActivity.Tab.CHAT;
                msg = buildRequestJson(5, uri.getQueryParam("msg"));
                break;
            case "order":
                tab = BaseUserChatMessageActivity.Tab.MENU;
                break;
            case "menu":
                tab = BaseUserChatMessageActivity.Tab.MENU;
                break;
            case "offers":
                // Offers opens only when isOffersEnabled says so for this business; otherwise the
                // chat tab opens.
                tab = UserChatMessageActivity.isOffersEnabled(business) ? BaseUserChatMessageActivity.Tab.OFFERS : BaseUserChatMessageActivity.Tab.CHAT;
                break;
            case "pay":
                try {
                    navigator.handlePayment(business, uri);
                    return;
                } catch (Exception e) {
                    tab = BaseUserChatMessageActivity.Tab.PROFILE;
                    Logger.logError("DeeplinkMaster", "Payment launch failed, open chat");
                }
                break;
            case "add": {
                // With isFallback set no dialog is shown; the chat opens on the profile tab with a
                // type-6 request for notification sources or type 1 otherwise.
                if(isFallback) {
                    msg = BaseUserChatMessageActivity.Source.NOTIFICATION.equals(source) ? buildRequestJson(6, null) :
                            buildRequestJson(1, null);
                    break;
                }
                String gid = uri.getQueryParam("gid");
                String groupName = uri.getQueryParam("t");
                String gType = uri.getQueryParam("gt");
                int groupType = -1;
                try {
                    groupType = !StringUtils.isBlank(gType) ? Integer.parseInt(gType) : -1;
                } catch (Exception e) {
                    Logger.logError("DeeplinkMaster", "Exception " + e.getMessage());
                    groupType = -1;
                }
                HomeScreenFavorite favorite;
                // Group details are attached only when both "gid" and "t" are present; the dialog
                // text names the group from "t".
                if (!StringUtils.isBlank(gid) && !StringUtils.isBlank(groupName)) {
                    favorite = new HomeScreenFavorite(activity, BaseApplication.from(activity).getAnalytics(),
                            uid, BaseApplication.from(activity).eventBus, true, true, parseBusinessInfo(uri), source);
                    favorite.setGroupDetails("Do you want to add bName to your Home? \n\nAdding this business to your home will add all other businesses in " + groupName, gid, groupName, groupType);
                } else {
                    favorite = new HomeScreenFavorite(activity, BaseApplication.from(activity).getAnalytics(),
                            uid, BaseApplication.from(activity).eventBus, false, true, parseBusinessInfo(uri), source);
                }
                // For QR code sources cancel() is called on the favourite before loadBusiness
                // runs.
                if(BaseUserChatMessageActivity.Source.QRCODE.equals(source)) {
                    favorite.cancel();
                }
                favorite.loadBusiness();
                navigator.dismissLoading();
                return;
            }
            // Refer and feedback open the chat tab with request types 3 and 2, without any "msg"
            // text.
            case "refer": {
                msg = buildRequestJson(3, null);
                tab = BaseUserChatMessageActivity.Tab.CHAT;
                break;
            }
            case "feedback": {
                msg = buildRequestJson(2, null);
                tab = BaseUserChatMessageActivity.Tab.CHAT;
                break;
            }
            case "history": {
                navigator.openPaymentHistoryFor(uid, 0);
                return;
            }
            case "points": {
                navigator.openPaymentHistoryFor(uid, 1);
                return;
            }
            case "profile":
                tab = BaseUserChatMessageActivity.Tab.PROFILE;
                break;
            // Unknown screens open the chat tab carrying the "msg" text.
            default:
                tab = BaseUserChatMessageActivity.Tab.CHAT;
                msg = buildRequestJson(5, uri.getQueryParam("msg"));
        }
        navigator.openUserChat(uid, tab, msg, isFallback);
    }

    /**
     * Both "oi" (passed as receiverId) and "bi" (passed as orderId) must be non-blank for the
     * custom link to run; otherwise the main screen opens at tab 0.
     */
    private void handleUpiPayment(DeepLink uri) {
        String receiverId = uri.getQueryParam("oi");
        String orderId = uri.getQueryParam("bi");
        if(!StringUtils.isBlank(orderId) && !StringUtils.isBlank(receiverId)) {
            navigator.handleCustomLink(receiverId, orderId);
        } else {
            navigator.openMain(0);
        }
    }

    /**
     * Prefers the businessInfo query value and falls back to the raw tail in businessInfo, parses
     * it with Business.fromJson and prefixes "#" to bare colours, e.g. "ff8800" becomes "#ff8800".
     * The result is kept in the business field and returned; a parse failure is logged and the
     * field's current value, null for a fresh link, is returned.
     */
    private Business parseBusinessInfo(DeepLink uri) {
        try {
            String businessData = uri.getQueryParam("businessInfo");
            Logger.logDebug("DeeplinkMaster", "Business Data - " + businessData);
            if(StringUtils.isBlank(businessData)) {
                businessData = businessInfo;
            }
            if (!StringUtils.isBlank(businessData)) {
                business = Business.fromJson(businessData);
                String businessColor = business.getBusinessColor();
                if(!StringUtils.isBlank(businessColor) && !businessColor.startsWith("#")) {
                    businessColor = "#" + businessColor;
                    business.setBusinessColor(businessColor);
                }
                String actionBarColor = business.getActionBarColor();
                if(!StringUtils.isBlank(actionBarColor) && !actionBarColor.startsWith("#")) {
                    actionBarColor = "#" + actionBarColor;
                    business.setActionBarColor(actionBarColor);
                }
            }
        } catch (Exception e) {
            Logger.logError("DeeplinkMaster", "Exception - business wrong - " + e.getMessage());
        }
        return business;
    }

    /**
     * Builds {"type":action} and adds "query" only for non-blank text; e.g. (5, "hi") gives
     * {"type":5,"query":"hi"}, while (2, null) gives {"type":2}. Returns null if the JSON cannot
     * be built.
     */
    private String buildRequestJson(int action, String msg) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("type", action);
            if(!StringUtils.isBlank(msg)) {
                json.put("query", msg);
            }
            result = json.toString();
        } catch (JSONException e) {
            Logger.logError("DeeplinkMaster", "JSONException " + e.getMessage());
        }
        return result;
    }

    /**
     * Resolves a business by user id, taken from "i" when isGetBusiness is true and from the
     * second segment otherwise. It tries the local record, then the business carried in the link,
     * then the API, and passes the first usable business to the query or segment handler.
     * Callbacks run on the main thread and read the business field, so parseBusinessInfo is called
     * first.
     */
    private void getBusinessById(DeepLink uri, List<String> segmentsList, boolean isFallback, boolean isGetBusiness) {
        Logger.logDebug("DeeplinkMaster", "getBusinessById 1");
        parseBusinessInfo(uri);
        String uid = isGetBusiness ? uri.getQueryParam("i") : segmentsList.get(1);
        Context context = activity.getApplicationContext();
        BusinessManager.getInstance(context).observeBusinessByUserId(uid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
            @Override
            public void call(Business businessDB) {
                // A stored record without a business name counts as missing, so the link data or
                // the API is used instead.
                if(businessDB == null || StringUtils.isBlank(businessDB.getBusinessName())) {
                    if(business != null) {
                        Logger.logDebug("DeeplinkMaster", "getBusinessById 2");
                        // The link-supplied business is marked incomplete before being stored, and
                        // the stored copy is what gets routed.
                        business.setSyncStatus(Business.SyncStatus.incomplete);
                        BusinessManager.getInstance(context).findOrCreateBusiness(business).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                Logger.logDebug("DeeplinkMaster", "getBusinessById 3 Deeplink URI Business Being used");
                                if(isGetBusiness) {
                                    handleBusinessPath(uri, segmentsList, isFallback, business);
                                } else {
                                    handleBusinessSegmentPath(uri, segmentsList, isFallback, business);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("DeeplinkMaster", "getBusinessById 3.1");
                                navigator.dismissLoading();
                                navigator.showToast("For some reason, we could not connect to the partner");
                            }
                        });
                    } else {
                        // Offline, only a toast is shown and no lookup is tried.
                        if(!NetworkUtils.isNetworkConnected(context)) {
                            Logger.logDebug("DeeplinkMaster", "getBusinessById 8");
                            navigator.showToast("Please connect to internet and retry");
                        } else {
                            Logger.logDebug("DeeplinkMaster", "getBusinessById 4");
                            // Loading is shown here even if handleDeeplink was called with enabled
                            // false, because the API call can take time.
                            navigator.showLoading();
                            GoodBoxApi.getBusiness(context, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                                @Override
                                public void call(Business business) {
                                    if(business != null) {
                                        Logger.logDebug("DeeplinkMaster", "getBusinessById 5");
                                        if(isGetBusiness) {
                                            handleBusinessPath(uri, segmentsList, isFallback, business);
                                        } else {
                                            handleBusinessSegmentPath(uri, segmentsList, isFallback, business);
                                        }
                                    } else {
                                        // A null API result opens the main screen with isFallback
                                        // set; otherwise loading is dismissed and an error toast
                                        // shown.
                                        if(isFallback) {
                                            Logger.logDebug("DeeplinkMaster", "getBusinessById 6");
                                            navigator.openMain(0);
                                        } else {
                                            Logger.logError("DeeplinkMaster", "getBusinessById 7");
                                            navigator.dismissLoading();
                                            navigator.showToast("For some reason, we could not connect to the partner");
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Logger.logError("DeeplinkMaster", "getBusinessById 7.1");
                                    navigator.dismissLoading();
                                    navigator.showToast("For some reason, we could not connect to the partner");
                                }
                            });
                        }
                    }
                } else {
                    Logger.logDebug("DeeplinkMaster", "getBusinessById 9");
                    if(isGetBusiness) {
                        handleBusinessPath(uri, segmentsList, isFallback, businessDB);
                    } else {
                        handleBusinessSegmentPath(uri, segmentsList, isFallback, businessDB);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("DeeplinkMaster", "getBusinessById 1.1 ex");
                navigator.dismissLoading();
                navigator.showToast("For some reason, we could not connect to the partner");
            }
        });
    }

    /**
     * Same three-step resolution as getBusinessById, but keyed by the first path segment as a
     * mini-app key and handed to the mini-app handlers. isGetBusiness selects the query variant,
     * which reads the screen from "s"; false selects the path variant, which reads it from the
     * second segment.
     */
    private void getBusinessByMiniAppId(DeepLink uri, List<String> segmentsList, boolean isFallback, boolean isGetBusiness) {
        parseBusinessInfo(uri);
        String miniAppId = segmentsList.get(0);
        Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 1 Deeplink - MiniAppId " + miniAppId);
        Context context = activity.getApplicationContext();
        BusinessManager.getInstance(context).observeBusinessByKey(miniAppId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
            @Override
            public void call(Business businessDB) {
                Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 2");
                if(businessDB == null || StringUtils.isBlank(businessDB.getBusinessName())) {
                    // The link-supplied business is used only when the local record is missing or
                    // has no name.
                    if(business != null) {
                        Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 3");
                        business.setSyncStatus(Business.SyncStatus.incomplete);
                        BusinessManager.getInstance(context).findOrCreateBusiness(business).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                            @Override
                            public void call(Business business) {
                                Logger.logDebug("DeeplinkMaster", "matchPathBusinessMiniApp Deeplink URI Business Being used");
                                if(isGetBusiness) {
                                    handleBusinessMiniAppQuery(uri, segmentsList, isFallback, business);
                                } else {
                                    handleBusinessMiniAppPath(uri, segmentsList, isFallback, business);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logError("DeeplinkMaster", "1" + throwable.getMessage());
                                Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 7");
                                navigator.showToast("For some reason, we could not connect to the partner");
                            }
                        });
                    } else {
                        Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 4");
                        // Without a network only a toast is shown; no request is made.
                        if(!NetworkUtils.isNetworkConnected(context)) {
                            Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 5  Launch failed");
                            navigator.showToast("Please connect to internet and retry");
                        } else {
                            navigator.showLoading();
                            GoodBoxApi.getBusinessByMiniAppId(context, miniAppId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Business>() {
                                @Override
                                public void call(Business business) {
                                    if(business != null) {
                                        Logger.logDebug("DeeplinkMaster", "matchPathBusinessMiniApp 2");
                                        if(isGetBusiness) {
                                            handleBusinessMiniAppQuery(uri, segmentsList, isFallback, business);
                                        } else {
                                            handleBusinessMiniAppPath(uri, segmentsList, isFallback, business);
                                        }
                                    } else {
                                        // A null API result opens the main screen with isFallback
                                        // set; otherwise loading is dismissed and an error toast
                                        // shown.
                                        if(isFallback) {
                                            Logger.logDebug("DeeplinkMaster", "matchPathBusinessMiniApp 4");
                                            navigator.openMain(0);
                                        } else {
                                            navigator.dismissLoading();
                                            Logger.logError("DeeplinkMaster", " 4 Launch failed");
                                            navigator.showToast("For some reason, we could not connect to the partner");
                                        }
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Logger.logError("DeeplinkMaster", "2" + throwable.getMessage());
                                    Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 8");
                                    navigator.dismissLoading();
                                    navigator.showToast("For some reason, we could not connect to the partner");
                                }
                            });
                        }
                    }
                } else {
                    Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 6");
                    if(isGetBusiness) {
                        handleBusinessMiniAppQuery(uri, segmentsList, isFallback, businessDB);
                    } else {
                        handleBusinessMiniAppPath(uri, segmentsList, isFallback, businessDB);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("DeeplinkMaster", "3" + throwable.getMessage());
                Logger.logDebug("DeeplinkMaster", "getBusinessByMiniAppId 9");
                navigator.showToast("For some reason, we could not connect to the partner");
            }
        });
    }
}
