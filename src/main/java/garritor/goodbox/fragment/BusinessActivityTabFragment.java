/*
 * Shows a business's offers web page inside a tab of the chat activity and connects that page to
 * native code. Arguments are read in onCreate. Once the views are bound, reload sets up the
 * WebView, builds the page URL from a session pattern plus the user's phone, and checks
 * reachability off the main thread. It then either loads the page with API headers or shows the
 * error panel. The page calls back through the "Android" bridge to save and restore quick-order
 * state, to change the host activity's action bar, tabs and paging, and to start the quick-order
 * flow. That flow ends by posting an event on the event bus after a 500 ms delay. The hasError
 * flag, the openOnlinePayment flag and one Handler hold the state shared between these paths.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.bill.EntryStore;
import garritor.goodbox.event.HandleQuickOrderEvent;
import garritor.goodbox.event.QuickOrderRequest;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.ContactInfo;
import garritor.goodbox.model.User;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;
import garritor.goodbox.web.WebConsoleClient;

/**
 * The bridge and the page client cast getActivity() to UserChatMessageActivity, so this fragment
 * must be hosted by that activity. The session, analytics, event bus and scheduler fields it uses
 * are not declared here and come from BaseFragment.
 */
public class BusinessActivityTabFragment extends BaseFragment {
    Context context;
    NetworkStatus connectivityHelper;
    @InjectView(R.id.webView_user_activity)
    CustomWebView mWebView;
    @InjectView(R.id.ll_webView_error)
    LinearLayout mErrorLL;
    @InjectView(R.id.tv_webView_error)
    TextView mErrorTV;
    @InjectView(R.id.btn_webView_refresh)
    Button mRefreshButton;
    @InjectView(R.id.dashboard_loading_layout)
    LinearLayout dashboardLoadingLayout;
    /**
     * Set by loadPage before the reachability check, then read again when the result arrives to
     * load that same address.
     */
    String url = "";
    /**
     * Set by showError and cleared only by the refresh button. While it is true, the progress
     * callback does not make the WebView visible again.
     */
    boolean hasError = false;
    boolean loadUrl = false;
    /**
     * Written by processQuickOrder on the bridge thread and read later in the address-cursor
     * callback to pick the launch type.
     */
    boolean openOnlinePayment = false;
    User user;
    Business business;
    String intentUri;
    /**
     * Holds the single pending delayed post from dispatchResult or launchQuickOrder, so that a
     * newer post can cancel the older one.
     */
    Handler handler;

    /**
     * The argument keys written here must match the keys read back in initArguments.
     */
    public static Fragment newInstance(User user, Business business, boolean loadUrl, String intentUri) {
        Fragment fragment = new BusinessActivityTabFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("garritor.chatclient.activity.extra.targetUserId", user);
        arguments.putParcelable("TARGET_BUSINESS", business);
        arguments.putBoolean("loadUrl", loadUrl);
        arguments.putString("intentUri", intentUri);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so context, user and business are set before reload and the
        // bridge use them.
        initArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_activity, container, false);
        // Fills the @InjectView fields from the inflated view. onViewCreated relies on this having
        // run before it touches mRefreshButton.
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * getArguments() is non-null only when the fragment was built through newInstance; otherwise
     * the first read throws a NullPointerException.
     */
    private void initArguments() {
        this.context = getActivity();
        this.connectivityHelper = new NetworkStatus(getActivity());
        this.user = getArguments().getParcelable("garritor.chatclient.activity.extra.targetUserId");
        this.business = getArguments().getParcelable("TARGET_BUSINESS");
        this.loadUrl = getArguments().getBoolean("loadUrl", false);
        this.intentUri = getArguments().getString("intentUri");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation. The refresh button clears hasError first, so a page that
        // loads after an earlier failure can be shown again.
        reload();
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasError = false;
                reload();
            }
        });
    }

    /**
     * Each call rebuilds the WebView settings, the bridge and both clients, then starts a fresh
     * reachability check and load.
     */
    public void reload() {
        setupWebView();
        loadPage();
    }

    // SetUp WebView
    private void setupWebView() {
        // Starting state for a load: error panel hidden, WebView shown, loading spinner shown
        // until progress passes 95 or the page finishes.
        mErrorLL.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        dashboardLoadingLayout.setVisibility(View.VISIBLE);
        final WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Each reload registers a new bridge under the same "Android" name, so page scripts always
        // call through the bridge created for the current load.
        mWebView.addJavascriptInterface(new JavaScriptBridge(getActivity(), analyticsTracker), "Android");
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), "BusinessActivityTabFragment") {
                                        @Override
                                        public void onProgressChanged(final WebView view, final int newProgress) {
                                            super.onProgressChanged(view, newProgress);
                                            // Reveal the page once it has fully loaded, unless an error is shown
                                            if (newProgress == 100) {
                                                if (mWebView != null
                                                        && mWebView.getVisibility() == View.GONE
                                                        && !hasError) {
                                                    mWebView.setVisibility(View.VISIBLE);
                                                    mErrorLL.setVisibility(View.GONE);
                                                }
                                            }
                                            // The spinner is hidden just before full load, at 96
                                            // or above. For example, progress 96 hides it while
                                            // the reveal above waits for 100.
                                            if (newProgress > 95 && dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
                                                hideLoading();
                                            }
                                        }

                                    }
        );

        // Online, the normal cache rules apply. Offline, cached copies are used even when stale,
        // so a page seen before can still render.
        if (new NetworkStatus(getActivity()).isConnected()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        TabWebViewClient webViewClient = new TabWebViewClient();

        mWebView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    private void loadPage() {
        // The URL is the stored pattern, or AppConfig2.offersUrl when none is stored, followed
        // directly by the user's phone. Example: pattern "P" and phone "123" give "P123".
        url = session.getString("businessActivityTabUrlPattern", AppConfig2.offersUrl) + user.getPhone();
        // Check that the page is reachable before loading it
        rx.android.app.AppObservable.bindFragment(this, NetworkUtils.checkUrlReachable(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean reachable) {
                        // The result can arrive after the fragment has left its activity. With no
                        // activity nothing is shown, and mErrorLL is null once the views are
                        // reset.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isRemoving() || !isDetached() || isAdded()) {
                                        if (mErrorLL != null) {
                                            // A null result counts as unreachable and leads to the
                                            // same error message as false.
                                            if (reachable != null && reachable) {
                                                mErrorLL.setVisibility(View.GONE);
                                                // The headers are built for this exact URL from the
                                                // session and account store, so the page request
                                                // carries the app's credentials.
                                                mWebView.loadUrl(url, GoodBoxApi.buildHeaders(url, session, accountStore));
                                            } else {
                                                showError("Unable to connect.\nPlease try refreshing the page");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // A failure in the reachability check itself shows the same message as an
                        // unreachable page.
                        if (!isRemoving() || !isDetached() || isAdded()) {
                            if (mErrorLL != null) {
                                showError("Unable to connect.\nPlease try refreshing the page");
                            }
                        }
                    }
                });
    }

    /**
     * Switches the tab to the error panel on the UI thread. hasError is set before the WebView is
     * hidden so a late progress callback cannot reveal it, and the mWebView null check skips all
     * of this after the views are reset.
     */
    private void showError(final String errorMessage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        hasError = true;
                        mWebView.setVisibility(View.GONE);
                        hideLoading();
                        mErrorLL.setVisibility(View.VISIBLE);
                        mErrorTV.setText(errorMessage);
                    }
                }
            });
        }
    }


    /**
     * Forwards a paging change to the host activity only while the offers tab is the current one,
     * so a page in a background tab cannot lock or unlock swiping.
     */
    private void setHostPagingEnabled(final boolean enablePaging) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                        ((UserChatMessageActivity) getActivity()).setPagingEnabled(enablePaging);
                    }
                }
            });

        }
    }

    /**
     * Returns the saved quick-order JSON, which is stored in the email field of the entry keyed by
     * business name. It returns "" when context is null.
     */
    private String loadSavedState(Context context) {
        String quickOrderResponseJson = "";
        if (context != null) {
            analyticsTracker.trackRequest(new LogEntry("QuickOrder", "last_saved_state_sent_to_webpage", new Attribute("businessId",user.getPhone()), new Attribute("event_time_instant_in_millisecond", String.valueOf(SystemClock.uptimeMillis()))));
            ContactInfo contactInfo = EntryStore.getInstance(context).findEntryByKey(this.business.getBusinessName());
            quickOrderResponseJson = contactInfo.getEmail();
        }
        return quickOrderResponseJson;
    }

    /**
     * Saves or replaces the state: an entry with a non-empty name gets its email field replaced,
     * otherwise a new entry is added from the business name and the JSON. fetchState reads back
     * the last value saved here.
     */
    private void saveState(String quickOrderResponseJson) {
        ContactInfo contactInfo = EntryStore.getInstance(context).findEntryByKey(this.business.getBusinessName());
        if (!TextUtils.isEmpty(contactInfo.getName())) {
            contactInfo.setEmail(quickOrderResponseJson);
            EntryStore.getInstance(context).updateEntry(contactInfo);
        } else {
            contactInfo = new ContactInfo(this.business.getBusinessName(), quickOrderResponseJson);
            EntryStore.getInstance(context).addEntry(contactInfo);
        }
    }

    private class JavaScriptBridge extends WebAppInterface {
        double totalAmount = 0;

        public JavaScriptBridge(Activity activity, AnalyticsTracker analyticsTracker) {
            super(activity, analyticsTracker, BusinessActivityTabFragment.this.intentUri);
        }

        @JavascriptInterface
        public void sendState(final String quickOrderResponseJson) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(quickOrderResponseJson);
                            totalAmount = jsonObject.getDouble("totalAmount");
                        } catch (JSONException e) {
                            Logger.logError("BusinessActivityTabFragment", e.getMessage());
                        }
                        saveState(quickOrderResponseJson);
                        analyticsTracker.trackRequest(new LogEntry("QuickOrder", "state_fetched_from_webpage_and_saved_in_local_db", new Attribute("businessId", user.getPhone()), new Attribute("event_time_instant_in_millisecond", String.valueOf(SystemClock.uptimeMillis()))));
                    }
                });
            }
        }

        @JavascriptInterface
        public void clearState() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EntryStore.getInstance(context).removeEntryByKey(business.getBusinessName());
                        analyticsTracker.trackRequest(new LogEntry("QuickOrder", "local_state_db_cleared", new Attribute("businessId", user.getPhone()), new Attribute("event_time_instant_in_millisecond", String.valueOf(SystemClock.uptimeMillis()))));
                    }
                });
            }
        }

        @JavascriptInterface
        public String fetchState() {
            String dinnerQuickOrderResponse = "";
            if (context != null) {
                dinnerQuickOrderResponse = loadSavedState(context);
            }

            return dinnerQuickOrderResponse;
        }

        @JavascriptInterface
        public String getBusinessData() {
            String businessData;
            if (business != null) {
                try {
                    businessData = business.toJson(false);
                } catch (final Exception e) {
                    businessData = new JSONObject().toString();
                }
            } else {
                businessData = new JSONObject().toString();
            }
            return businessData;
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject userInfo = new JSONObject();
            if (getActivity() != null) {
                try {
                    userInfo = WebAppInterface.getUserInfoJSON(getActivity(), true, BusinessActivityTabFragment.this.intentUri);
                    userInfo.put("userid", session.getAddress());
                } catch (final JSONException e) {
                    Logger.logError("BusinessActivityTabFragment", "JSONException " + e.getMessage());
                }
            }
            return userInfo.toString();
        }

        @JavascriptInterface
        public void processQuickOrder(final String responseJson) {
            if (getActivity() != null) {
                analyticsTracker.trackRequest(new LogEntry("QuickOrder", "onclick_send_order", new Attribute("businessId", user.getPhone()), new Attribute("event_time_instant_in_millisecond", String.valueOf(SystemClock.uptimeMillis()))));

                boolean openShareDetails = false;
                boolean shareDetailsMandatory = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    openShareDetails = jsonObject.optBoolean("openShareDetails", false);
                    openOnlinePayment = jsonObject.optBoolean("openOnlinePayment", false);
                    shareDetailsMandatory = jsonObject.optBoolean("shareDetailsMandatory", false);
                } catch (final JSONException e) {
                    Logger.logError("BusinessActivityTabFragment", "JSONException " + e.getMessage());
                }
                // Example: openShareDetails true, profile already shared and shareDetailsMandatory
                // false takes the else branch and dispatches at once. Setting mandatory to true,
                // or an unshared profile, opens the address screen.
                if (openShareDetails && (!BusinessActivityTabFragment.this.business.isProfileShared() || shareDetailsMandatory)) {
                    final String shareContactMessage = "Share details with " + BusinessActivityTabFragment.this.business.getBusinessName();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The address query runs on the inherited scheduler and delivers
                                // on the main thread. The cursor is closed at once, and its
                                // arrival triggers the address screen launch.
                                rx.android.app.AppObservable.bindFragment(BusinessActivityTabFragment.this.getFragment(),
                                        AddressRepository.getInstance(getActivity()).getAllCursor()
                                                .subscribeOn(BusinessActivityTabFragment.this.scheduler)
                                                .observeOn(AndroidSchedulers.mainThread()))
                                        .subscribe(new Action1<Cursor>() {
                                            @Override
                                            public void call(final Cursor cursor) {
                                                if (cursor != null) {
                                                    cursor.close();
                                                }
                                                AddressActivity.LaunchType launchType = AddressActivity.LaunchType.FROM_QO_TO_CHAT;
                                                if (openOnlinePayment)
                                                    launchType = AddressActivity.LaunchType.FROM_QO_TO_PAYMENT;
                                                Intent launchIntent = AddressActivity.createIntent(getActivity(), business, shareContactMessage, launchType, null, responseJson, null, null, null);
                                                // The request code 111 is matched in
                                                // onActivityResult, which passes a successful result
                                                // on through dispatchResult.
                                                startActivityForResult(launchIntent, 111);
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                // A failed address query is only logged, so the
                                                // order is neither sent nor retried.
                                                Logger.logDebug("BusinessActivityTabFragment", "Couldn't launch address share.\n Please retry");
                                            }
                                        });
                            }
                        });

                    }
                } else {
                    // The raw response JSON travels in the result intent under
                    // "quickOrderResponseJson" to whoever handles HandleQuickOrderEvent.
                    final Intent resultIntent = new Intent();
                    resultIntent.putExtra("quickOrderResponseJson", responseJson);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BusinessActivityTabFragment.this.dispatchResult(resultIntent);
                            }
                        });
                    }
                }
            }
        }

        @JavascriptInterface
        public void hideActionBar() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).hideActionBarUp();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void showActionBar() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).showActionBarUp();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void setPagingEnabled(boolean enablePaging) {
            setHostPagingEnabled(enablePaging);
        }

        @JavascriptInterface
        public void swipeToChat() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).setPagingEnabled(true);
                            ((UserChatMessageActivity) getActivity()).scrollToPageDelayed(UserChatMessageActivity.getChatTabIndex(business), 300L);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void swipeToQO(final String jsonResponse) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).setPagingEnabled(true);
                            if (UserChatMessageActivity.isQuickOrderEnabled(business)) {
                                launchQuickOrder(jsonResponse);
                            }
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideTabs() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).hideTabStrip();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void showTabs() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).showTabStrip();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void backPress() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).onBackPressed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null after onDestroyView has reset the views.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Adds the spinner, error panel and tab-focus handling to the load tracking done by
     * PageLoadTracker.
     */
    private class TabWebViewClient extends PageLoadTracker {
        long pageStartTime3;

        public TabWebViewClient() {
            super(BusinessActivityTabFragment.this.getActivity(), "BusinessActivityTabFragment", "Offers Tab",
                    BusinessActivityTabFragment.this.analyticsTracker, BusinessActivityTabFragment.this.eventBus,
                    BusinessActivityTabFragment.this.requestTracker, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            this.pageStartTime3 = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            // Every new navigation shows the spinner again. onPageFinished or progress above 95
            // hides it.
            if (dashboardLoadingLayout != null) {
                dashboardLoadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When loading finishes, the host is told whether the offers tab currently has focus,
            // depending on whether it is the active tab.
            super.onPageFinished(view, url);
            hideLoading();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (((UserChatMessageActivity) getActivity()).isOfferTabActive()) {
                            ((UserChatMessageActivity) getActivity()).setOfferTabFocus(true);
                        } else {
                            ((UserChatMessageActivity) getActivity()).setOfferTabFocus(false);
                        }
                    }
                });
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Example: ERROR_TIMEOUT shows "Connection timed out. Please retry". Any code other
            // than the three listed, such as ERROR_BAD_URL, gets the general message.
            if (getActivity() != null) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String errorMessage = "";
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP: // Server or proxy hostname lookup failed.
                        errorMessage = "Host look up failed. Please retry";
                        break;
                    case WebViewClient.ERROR_CONNECT: // Failed to connect to the server.
                        errorMessage = "Failed to connect. Please retry";
                        break;
                    case WebViewClient.ERROR_TIMEOUT: // Connection timed out.
                        errorMessage = "Connection timed out. Please retry";
                        break;
                    default:
                        errorMessage = "Unable to connect. Please try again later.";
                        break;
                }
                showError(errorMessage);
            }
        }
    }

    /**
     * Safe to call repeatedly: the progress callback, onPageFinished and showError can all call it
     * for one load.
     */
    private void hideLoading() {
        if (dashboardLoadingLayout != null && dashboardLoadingLayout.getVisibility() == View.VISIBLE) {
            dashboardLoadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = data;
                    dispatchResult(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts the event after 500 ms and first cancels any earlier pending post. Example: two
     * dispatches 200 ms apart post only the second one, 700 ms after the first.
     */
    private void dispatchResult(final Intent intent) {
        final HandleQuickOrderEvent event = new HandleQuickOrderEvent();
        event.setIntent(intent);
        if (getActivity() != null) {
            cancelPendingDispatch();
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventBus.post(event);
                }
            }, 500);
        }
    }

    /**
     * Uses the same delay and cancellation as dispatchResult, and checks the activity again when
     * the post runs because the fragment may have detached in the meantime.
     */
    private void launchQuickOrder(final String jsonResult) {
        final QuickOrderRequest request = new QuickOrderRequest(jsonResult);
        if (getActivity() != null) {
            cancelPendingDispatch();
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        eventBus.post(request);
                    }
                }
            }, 500);
        }
    }

    /**
     * Removes every pending post on the current handler and drops it. The next dispatch creates a
     * new handler.
     */
    private void cancelPendingDispatch() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An event still waiting in its 500 ms delay is dropped when the fragment pauses and is
        // not resent.
        cancelPendingDispatch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null. Late network and page callbacks check these fields for
        // null for this reason.
        ButterKnife.reset(this);
    }
}
