/*
 * Shows a business profile as a local HTML page in a WebView and feeds it data from Java.
 * loadProfile, run from onCreate and onNewIntent, binds the views, configures the WebView, loads
 * the page and gets the Business. The Business comes from the intent or from BusinessManager by
 * user id, with GoodBoxApi as the fallback. Each updateBusiness stores the business, refreshes the
 * menu and title and reloads the page, which reads data back through the JsBridge registered as
 * "Android". Load errors swap in an error layout that has a retry button.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.ResumeOperationsEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;
import garritor.goodbox.web.WebConsoleClient;

public class BusinessProfileViewActivity extends CapturedPhotoActivity {

    private static String TAG = "ProfileViewActivity";

    @InjectView(R.id.base_rl)
    RelativeLayout mBaseRL;

    @InjectView(R.id.retry_button)
    Button mRetryBtn;
    @InjectView(R.id.profile_webview)
    CustomWebView mWebView;
    @InjectView(R.id.error_layout)
    LinearLayout mWebViewErrorLL;
    /**
     * Set by showError and cleared only by the retry button; while it is true, progress updates do
     * not reveal the web view and callJavascript sends nothing.
     */
    boolean webViewFailed;
    /**
     * Last title event posted; it is rebuilt from the current business on each resume and update.
     */
    ActionBarTextChangeEvent actionBarState;
    Business business;
    /**
     * Its queued callbacks are cleared in onPause and onStop whenever it is set.
     */
    Handler handler;
    /**
     * Set in onRestart; together with newIntentReceived it decides in loadProfile whether the page
     * and business are loaded, and both flags are reset at the end of every loadProfile.
     */
    boolean restarted = false;
    boolean newIntentReceived = false;
    /**
     * Epoch milliseconds from the intent; 0 means no deep-link timing is reported.
     */
    long deepLinkStartTime;
    NetworkStatus networkInfo;
    SpinnerDialog progressDialog;
    /**
     * Passed to JsBridge and reported to the page by getUserInfo.
     */
    String intentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_business);
        loadProfile(getIntent());
    }

    /**
     * Parcels the business under "b", so loadProfile can show it without a lookup.
     */
    public static void start(Context context, Business business) {
        Intent starter = createBusinessIntent(context, business);
        context.startActivity(starter);
    }

    /**
     * Puts the handle under "s"; loadProfile checks "s" before "b".
     */
    public static Intent createIntent(Context context, String handle) {
        Intent intent = new Intent(context, BusinessProfileViewActivity.class);
        intent.putExtra("s", handle);
        return intent;
    }

    public static Intent createBusinessIntent(Context context, Business business) {
        Intent intent = new Intent(context, BusinessProfileViewActivity.class);
        intent.putExtra("b", business);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forces loadProfile to reload for the new intent even if the activity was restarted
        // before.
        newIntentReceived = true;
        loadProfile(intent);
    }

    /**
     * Precondition: the intent carries "s" or "b". With neither, b is null and
     * getSupplierLoggedInId throws. The spinner shown here is hidden by the web client when the
     * page finishes or fails. Views are rebound and the web view is reconfigured on every call.
     */
    private void loadProfile(Intent intent) {
        showProgress();
        ButterKnife.inject(this);
        networkInfo = new NetworkStatus(getActivity());
        configureWebView();
        intentUri = intent.getStringExtra("intentUri");
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewFailed = false;
                loadProfileHtml();
            }
        });
        // A fresh create has restarted false, and onNewIntent sets newIntentReceived, so both
        // shown callers pass this check.
        if (!restarted || newIntentReceived) {
            loadProfileHtml();
            String userId = intent.getStringExtra("s");
            if (userId == null) {
                // A parcelled business is shown at once and then refreshed from the API by its
                // supplier id.
                Business b = intent.getParcelableExtra("b");
                updateBusiness(b);
                refreshBusiness(b.getSupplierLoggedInId());
            } else {
                fetchBusiness(userId);
                int hitValue = 1;
                // The ProfileVisit event has value 1 and a label made of the role name, a dash and
                // the handle; for example, role consumer with handle abc gives "consumer-abc".
                analyticsTracker.trackProperties(new com.google.android.gms.analytics.HitBuilders.EventBuilder("VendorInteraction", "ProfileVisit").setLabel(appVariant.getRole().name() + "-" + userId).setValue(hitValue).build());
            }
            deepLinkStartTime = intent.getLongExtra("deepLinkStartTime", 0);
            // The duration is now minus the start time, so a start 1,500 ms earlier reports 1500;
            // userId is null on the "b" path.
            if (deepLinkStartTime != 0) {
                long timeMeasure = System.currentTimeMillis() - deepLinkStartTime;
                AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Search", "Profile Open", "SUCCESS")
                        .withDuration(System.currentTimeMillis() - deepLinkStartTime).withUserId(userId).build();
                analyticsTracker.sendHit(hit);
            }
        }
        restarted = false;
        newIntentReceived = false;
    }

    /**
     * Reads the local record by user id, subscribing on the inherited scheduler and delivering on
     * the main thread. A record that is present and not incomplete is shown directly. A missing or
     * incomplete record is fetched from the API instead. In both cases the title event is posted,
     * with the business name as subtitle when one is known.
     */
    private void fetchBusiness(final String userId) {
        BusinessManager.getInstance(this).observeBusinessByUserId(userId)
                .subscribeOn(scheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Business>() {
                    @Override
                    public void call(final Business business) {
                        if(business != null && !Business.SyncStatus.incomplete.equals(business.getSyncStatus())) {
                            // update the view with business
                            updateBusiness(business);
                        } else {
                            refreshBusiness(userId);
                        }
                        //update title
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (eventBus != null) {
                                        if (business != null && business.getBusinessName() != null) {
                                            actionBarState = new ActionBarTextChangeEvent("Profile", business.getBusinessName(), true,
                                                    false, false);
                                        } else {
                                            actionBarState = new ActionBarTextChangeEvent("Profile", null, true, false, false);
                                        }
                                        eventBus.post(actionBarState);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only marks the restart; the next loadProfile reads and clears it.
        restarted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @com.squareup.otto.Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent actionBarTextChangeEvent) {
        if (actionBarTextChangeEvent.title != null) {
            if (actionBarTextChangeEvent.title.toLowerCase().contains("profile") || actionBarTextChangeEvent.title.toLowerCase().contains("edit")) {
                applyActionBarConfig(actionBarTextChangeEvent);
                showPartnerBanner();
            }
        }
    }

    /**
     * Needs the business for its supplier id, so it does nothing before one is loaded. The popup
     * arrives after a 100 ms delay and is kept in popupWindow, and errors are only logged.
     */
    private void showPartnerBanner() {
        if (business == null) return;
        AppUtils.showPartnerBannerObservable("profile", mBaseRL, preferences,
                getActivity(),true, false, analyticsTracker, business.getSupplierLoggedInId())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .delay(100l, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1<PopupWindow>() {
                    @Override
                    public void call(PopupWindow popupWindow) {
                        BusinessProfileViewActivity.this.popupWindow = popupWindow;
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug(TAG, "PartnerBanner " + throwable.getMessage());
                    }
                });
    }

    /**
     * Chooses the page on the UI thread from the preference "businessProfileHtml". The cached page
     * is used only when the stylesheet, the script and the HTML file all exist and are non-empty;
     * in every other case the bundled asset page is loaded.
     */
    private void loadProfileHtml() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File filesDir = getFilesDir();
                String htmlUrl = preferences.getString("businessProfileHtml", "businessProfile");
                // A value of 6 characters or fewer gives the key "businessProfile_" plus the
                // SHA-256 hex of the value, e.g. the file "businessProfile_<hex>latest.html"; the
                // 15-character default "businessProfile" goes through extractCacheKey instead.
                String cacheKey = htmlUrl.length() > 6 ? FileResourceUtils.extractCacheKey(htmlUrl) : "businessProfile";
                cacheKey = cacheKey + "_" +  FileResourceUtils.sha256Hex(htmlUrl);
                File businessProfileFile = new File(filesDir, "Android/quickordercache/" + cacheKey + "latest.html");
                File cssFile = new File(filesDir, "Android/quickordercache/paper/supplier_view.css");
                File jsFile = new File(filesDir, "Android/quickordercache/js/profilepage.js");
                // A missing or empty stylesheet or script sends the page to the fallback even when
                // the HTML itself is cached.
                if (!cssFile.exists() || cssFile.length() == 0l || !jsFile.exists() || jsFile.length() == 0l) {
                    loadFallbackHtml();
                    return;
                }
                if (businessProfileFile.exists() && businessProfileFile.length() != 0) {
                    String url = "file://" + businessProfileFile.getAbsolutePath();
                    loadUrl(url);
                    return;
                }
                loadFallbackHtml();
            }
        });
    }

    /**
     * Does nothing when the web view is not bound or the activity is finishing; otherwise the load
     * is posted to the UI thread.
     */
    private void loadUrl(final String url) {
        if (mWebView == null || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Marks businessProfileLatest false and asks FileResourceUtils to cache the HTML for the
     * stored URL, then shows the page bundled in the app's assets.
     */
    private void loadFallbackHtml() {
        preferences.putBoolean("businessProfileLatest", false);
        FileResourceUtils.cacheBusinessProfileHtml(getApplicationContext(), preferences, preferences.getString("businessProfileHtml", "businessProfile"));
        Logger.logDebug(TAG, "Loading in-app html");
        String url = "file:///android_asset/QOassets/businessProfile.html";
        loadUrl(url);
    }

    private void configureWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        int buildVersion = Build.VERSION.SDK_INT;
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (buildVersion >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (buildVersion >= Build.VERSION_CODES.KITKAT) {
        }
        // The page's script reaches JsBridge under the global name "Android".
        mWebView.addJavascriptInterface(new JsBridge(this, analyticsTracker), "Android");
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), TAG) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Once a load passes 50 percent, a hidden web view is shown again unless a failure
                // is on screen. For example, progress 60 after a retry reveals it, but progress 60
                // after an error with no retry leaves the error layout up.
                if (newProgress > 50 && mWebView != null && mWebView.getVisibility() == View.GONE) {
                    if (!webViewFailed) {
                        mWebView.setVisibility(View.VISIBLE);
                        mWebViewErrorLL.setVisibility(View.GONE);
                    }
                }
            }
        });
        mWebView.setWebViewClient(new ProfileWebViewClient());
    }

    /**
     * A dialog that is already showing is reused, so the back-to-back calls from loadProfile and
     * onPageStarted do not stack spinners; nothing is shown while finishing.
     */
    private void showProgress() {
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
            progressDialog = SpinnerDialog.show(getActivity(), null, null, false, true, true, false);
        }
    }

    /**
     * Cancels the spinner only when one exists, is showing and the activity is not finishing.
     */
    private void hideProgress() {
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Records the failure before hiding the web view, so progress callbacks from the failed load
     * cannot bring it back.
     */
    private void showError() {
        if (mWebView != null) {
            webViewFailed = true;
            mWebView.setVisibility(View.GONE);
            mWebViewErrorLL.setVisibility(View.VISIBLE);
            hideProgress();
        }
    }

    @com.squareup.otto.Subscribe
    public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent refreshBusinessScreenEvent) {
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.consumer)) {
            try {
                JSONObject data = new JSONObject();
                data.put("businessId", refreshBusinessScreenEvent.getBusinessId());
                data.put("result", refreshBusinessScreenEvent.getResult());
                // escaped so the JSON text survives inside a single-quoted JS string
                String escapedData = data.toString().replace("\\", "\\\\").replace("'", "\\'");
                String javascript = "javascript:updateFavorite('" + escapedData + "')";
                callJavascript(javascript);
            } catch (Exception e) {
                Logger.logDebug(TAG, "BizProfile JSONException " + e.getMessage());
            }
        }
    }

    /**
     * A javascript: URL runs the script inside the current page; nothing is sent while finishing,
     * unbound or after a failure.
     */
    private void callJavascript(String script) {
        if (!isFinishing() && mWebView != null && !webViewFailed){
            mWebView.loadUrl(script);
            mWebViewErrorLL.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String userId = preferences.getString("businessIdMine", null);
        if (!StringUtils.isBlank(userId) && business != null && userId.equalsIgnoreCase(business.getSupplierLoggedInId())) {
            getMenuInflater().inflate(R.menu.business_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                AppUtils.openAppDeepLink(getActivity(), "acappp");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        hideProgress();
        super.onBackPressed();
    }

    /**
     * Methods here are callable from the page's script. The constructor takes intentUri as it
     * stands when the bridge is built, while getUserInfo reads the field each time it is called.
     */
    private class JsBridge extends WebAppInterface {
        Context context;

        public JsBridge(Activity c, AnalyticsTracker analyticsTracker) {
            super(c, analyticsTracker, BusinessProfileViewActivity.this.intentUri);
            context = c;
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject data = DeepLinkMaster2.buildConfig();
            try {
                data.put("userId", BusinessProfileViewActivity.this.preferences.getAddress());
                data.put("ver", AppConfig2.getVersionCode());
                data.put("app", "in.goodbox.summerkingapp");
                data.put("networkType", BusinessProfileViewActivity.this.networkInfo.getNetworkTypeName());
                data.put("networkSubType", BusinessProfileViewActivity.this.networkInfo.getNetworkSubtypeName());
                data.put("intentUri", BusinessProfileViewActivity.this.intentUri);
                JSONObject location = LocationMaster.getInstance(context).getSavedLocationJson();
                JSONObject distanceObj = new JSONObject();
                if (location != null) {
                    distanceObj.put("latitude", location.optDouble("latitude", 0.0));
                    distanceObj.put("longitude", location.optDouble("longitude", 0.0));
                }
                data.put("location", distanceObj);
            } catch (JSONException e) {
                Logger.logDebug(BusinessProfileViewActivity.TAG, "BizProfile " + e.toString());
            }
            return data.toString();
        }

        @JavascriptInterface
        public String getBusinessData() {
            String data;
            if (BusinessProfileViewActivity.this.business != null) {
                try {
                    data = BusinessProfileViewActivity.this.business.toJson(false);
                } catch (Exception e) {
                    data = new JSONObject().toString();
                }
            } else {
                data = new JSONObject().toString();
            }
            return data;
        }

        @JavascriptInterface
        public void close() {
            if (BusinessProfileViewActivity.this.getActivity() != null) {
                BusinessProfileViewActivity.this.getActivity().finish();
            }
        }
    }

    /**
     * Fetches on a new thread and delivers on the main thread; a failure is only logged, so the
     * current content stays on screen.
     */
    private void refreshBusiness(final String userId) {
        GoodBoxApi.getBusiness(getApplicationContext(), userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        Logger.logDebug(TAG, "Profile business refreshed");
                        updateBusiness(business);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logDebug(TAG, "Profile business refresh failed " + throwable.getMessage());
                    }
                });
    }

    /**
     * A null business leaves the field, title and menu unchanged but still reloads the page. A
     * non-null one is stored first, so the posted title and the re-run menu check see it.
     */
    private void updateBusiness(Business business) {
        if (business != null) {
            this.business = business;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.invalidateOptionsMenu(getActivity());
                        if (eventBus != null) {
                            if (BusinessProfileViewActivity.this.business != null && BusinessProfileViewActivity.this.business.getBusinessName() != null) {
                                actionBarState = new ActionBarTextChangeEvent("Profile", BusinessProfileViewActivity.this.business.getBusinessName(), true,
                                        false, false);
                            } else {
                                actionBarState = new ActionBarTextChangeEvent("Profile", null, true, false, false);
                            }
                            eventBus.post(actionBarState);
                        }
                    }
                });
            }
        }
        // The reload makes the page read the current business again through getBusinessData.
        loadProfileHtml();
    }

    @com.squareup.otto.Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent gpsProviderEnabledEvent) {
        clearNotificationBadge();
    }

    /**
     * Ties the spinner to page loads: shown on start, hidden on finish or error. Errors switch to
     * the error layout only while the activity is still available.
     */
    private class ProfileWebViewClient extends PageLoadTracker {

        ProfileWebViewClient() {
            super(BusinessProfileViewActivity.this.getActivity(), BusinessProfileViewActivity.TAG, "Business Profile",
                    BusinessProfileViewActivity.this.analyticsTracker, BusinessProfileViewActivity.this.eventBus,
                    BusinessProfileViewActivity.this.screenTracker, null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BusinessProfileViewActivity.this.showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BusinessProfileViewActivity.this.hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BusinessProfileViewActivity.this.hideProgress();
            if (BusinessProfileViewActivity.this.getActivity() != null) {
                Logger.logDebug(BusinessProfileViewActivity.TAG, "BizProfile OnReceivedError " + String.valueOf(errorCode));
                BusinessProfileViewActivity.this.showError();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (business != null && business.getBusinessName() != null) {
            actionBarState = new ActionBarTextChangeEvent("Profile", business.getBusinessName(), true, false, false);
        } else {
            actionBarState = new ActionBarTextChangeEvent("Profile", null, true, false, false);
        }
        eventBus.post(actionBarState);
    }

    @Override
    public void onPause() {
        hideProgress();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (actionBarState != null) {
            eventBus.unregister(actionBarState);

        }
        super.onStop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @com.squareup.otto.Subscribe
    public void onResumeOperationsEvent(ResumeOperationsEvent resumeOperationsEvent) {
        handlePendingOperations();
    }
}
