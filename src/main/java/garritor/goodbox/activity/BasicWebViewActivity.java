/*
 * Shows one URL in a WebView whose settings come in through the launching Intent: the URL, whether
 * the action bar is shown, and its title. Pages the app treats as its own get a JavaScript bridge
 * named "Android". Through it they can read business data, a JSON bundle of user, device, network
 * and location details, and a captured image URI, and can also hide or show the action bar. For
 * URLs containing "manage-orders", the activity sets the "inOrderView" feature flag while it is
 * resumed, clears it on pause, and may restart a running chat-head service.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.JavascriptInterface;

import butterknife.ButterKnife;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.chatHead.ChatHeadManager;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.web.WebAppInterface;

public class BasicWebViewActivity extends BaseWebViewActivitySupplier {
    String url;
    boolean isActionBar;
    String actionBarTitle;

    /**
     * The extra keys set here must match the ones read in onCreate; a missing isActionBar extra
     * reads as false.
     */
    public static Intent createIntent(Context context, String url, boolean isActionBar, String actionBarTitle) {
        Intent intent = new Intent(context, BasicWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isActionBar", isActionBar);
        intent.putExtra("actionBarTitle", actionBarTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that isActionBar and the title are already set
        // whenever the overridden initActionBar runs.
        url = getIntent().getStringExtra("url");
        isActionBar = getIntent().getBooleanExtra("isActionBar", false);
        actionBarTitle = getIntent().getStringExtra("actionBarTitle");
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        configureWebView("BasicWebViewActivity");
        loadUrl(url);
        // A title is applied only when the action bar is enabled and a title was passed; otherwise
        // the bar keeps its default text or stays hidden.
        if (isActionBar && actionBarTitle != null) {
            setActionBarConfig(new ActionBarTextChangeEvent(actionBarTitle, null, true, false, false));
        }
    }

    @Override
    public void onResume() {
        // Example: a url of ".../manage-orders?id=5" sets "inOrderView" to true; a null or blank
        // url skips the block, so the flag keeps whatever value onPause last left.
        if (!StringUtils.isBlank(url) && url.contains("manage-orders")) {
            BaseApplication.getInjectedInstance().getFeatureFlags().put("inOrderView", true);
            // The service is restarted with fromReactDismiss=true only when it is already running
            // and the flag just set reads as enabled.
            if (ChatHeadManager.isServiceRunning("garritor.goodbox.service.ChatHeadService", BaseApplication.getInjectedInstance()) && BaseApplication.getInjectedInstance().isFlagEnabled("inOrderView")) {
                Bundle additionalInfo = new Bundle();
                additionalInfo.putBoolean("fromReactDismiss", true);
                Intent chatHeadIntent = new Intent();
                chatHeadIntent.setClassName(BaseApplication.getInjectedInstance(), "garritor.goodbox.service.ChatHeadService");
                chatHeadIntent.putExtras(additionalInfo);
                BaseApplication.getInjectedInstance().startService(chatHeadIntent);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cleared on every pause, so "inOrderView" is true only while a manage-orders page is in
        // the foreground.
        BaseApplication.getInjectedInstance().getFeatureFlags().put("inOrderView", false);
        super.onPause();
    }

    @Override
    void initActionBar() {
        // The bar is hidden before the superclass sets it up, so an activity launched without
        // isActionBar never shows one.
        if (!isActionBar) {
            actionBar.hide();
        }
        super.initActionBar();
    }

    public void setActionBarConfig(ActionBarTextChangeEvent e) {
        applyActionBarConfig(e);
    }


    @Override
    protected void loadUrl(String url) {
        // Loading is skipped when the WebView is missing or the activity is finishing;
        // showProgress runs first so the loading state appears before the request starts.
        if (mWebView != null && !isFinishing()) {
            showProgress();
            mWebView.loadUrl(url, GoodBoxApi.buildHeaders(url, preferences, accountStore));
        }
    }

    /**
     * Every method exposed to the page checks isOwnPage first; for other pages each getter returns
     * "{}" or "", and each action does nothing.
     */
    private class JavascriptBridge extends WebAppInterface {

        public JavascriptBridge(Activity activity) {
            super(activity, analyticsTracker, intentUri);
        }

        @Override
        protected boolean isOwnPage() {
            return AppConfig2.isOwnPage(pageUrl);
        }

        @JavascriptInterface
        public String getBusinessData() {
            return isOwnPage() ? business.toJson(true) : "{}";
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            if (!isOwnPage()) {
                return "{}";
            }
            // Starts from the object returned by DeepLinkMaster2.buildConfig and adds the user,
            // app, network and device fields to it.
            JSONObject userDetails = DeepLinkMaster2.buildConfig();
            try {
                userDetails.put("userId", preferences.getAddress());
                userDetails.put("ver", AppConfig2.getVersionCode());
                userDetails.put("app", "in.goodbox.summerkingapp");
                userDetails.put("networkType", networkStatus.getNetworkTypeName());
                userDetails.put("networkSubType", networkStatus.getNetworkSubtypeName());
                userDetails.put("intentUri", intentUri);
                userDetails.put("authToken", PrefManager.resolveHandle(preferences, accountStore));
                userDetails.put("clientId", PrefManager.resolveName(preferences, accountStore));
                userDetails.put("installationId", PrefManager.resolveInstallationId(preferences, accountStore));
                userDetails.put("phoneNumber", PrefManager.resolveContact(preferences, accountStore));
                userDetails.put("isCoSupplier", preferences.getBoolean("isCosupplier", false));
                userDetails.put("androidSdk", Build.VERSION.SDK_INT);

                // When no location has been saved, "location" is an empty object; a saved entry
                // missing a coordinate reports 0 for it.
                JSONObject location = LocationMaster.getInstance(getApplicationContext()).getSavedLocationJson();
                JSONObject result = new JSONObject();
                if (location != null) {
                    result.put("latitude", location.optDouble("latitude", 0));
                    result.put("longitude", location.optDouble("longitude", 0));
                }
                // A JSONException stops the remaining puts, but the fields added before it are
                // still returned.
                userDetails.put("location", result);
            } catch (JSONException ignored) {
                //ignored
            }
            return userDetails.toString();
        }

        @JavascriptInterface
        public void saveBusinessData(String c) {
        }

        @JavascriptInterface
        public void saveBusinessDataLocal(String c) {

        }

        @JavascriptInterface
        public void hideActionBar() {
            if (!isOwnPage()) {
                return;
            }
            // JavaScript bridge calls arrive on a WebView background thread, so the action bar is
            // changed on the UI thread.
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

        @JavascriptInterface
        public void showActionBar() {
            if (!isOwnPage()) {
                return;
            }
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

        @JavascriptInterface
        public String getImageUri() {
            // Returns an empty string, not null, when there is no image URI, so the page always
            // receives a string.
            return isOwnPage() && cameraImageUri != null ? cameraImageUri.toString() : "";
        }

    }

    @Override
    protected void configureWebView(String pageName) {
        super.configureWebView(pageName);
        // Before Android 4.2 page script reaches every public method of a bridge (getClass() too),
        // so there the page gets none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The page reaches this bridge as window.Android.
            mWebView.addJavascriptInterface(new JavascriptBridge(this), "Android");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the views that ButterKnife injected in onCreate once the activity is destroyed.
        ButterKnife.reset(this);
    }
}
