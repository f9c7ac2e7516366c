/*
 * Shows one notification full-screen in a JavaScript-enabled web view. The Notifications item
 * travels as a parcelable extra built by createIntent. onCreate and onNewIntent pass the intent to
 * handleIntent, which stores the item and configures the web view, and onStart then loads either
 * the item's HTML or a bundled asset page. The page talks back through an object exposed to
 * scripts as "Android": it can read user and location config, fetch the item's JSON payload and
 * close the screen. A page load error also closes the screen.
 */
package garritor.goodbox.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.DeepLinkMaster2;
import garritor.goodbox.bill.LocationMaster;
import garritor.goodbox.model.Notifications;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.CustomWebView;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;
import garritor.goodbox.web.WebConsoleClient;

public class NotificationInAppActivity extends AppCompatActivity {

    @InjectView(R.id.base_rl)
    RelativeLayout mBaseRL;

    @InjectView(R.id.webView)
    CustomWebView mWebView;
    /**
     * Handed to the script bridge when it is built and reported as intentUri by getUserInfo.
     */
    private String intentUrl;
    /**
     * Item being shown; handleIntent sets it, and onStart and getNotificationData read it.
     */
    private Notifications notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_in_app);
        // Injection must come before handleIntent, because setupWebView uses mWebView.
        ButterKnife.inject(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and the new item then replaces
        // the stored one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application or a
     * service, start this screen.
     */
    public static void start(Context context, Notifications notificationItem) {
        Intent intent = createIntent(context, notificationItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, Notifications notificationItem) {
        Intent intent = new Intent(context, NotificationInAppActivity.class);
        Bundle bundle = new Bundle();
        // The key "notificationItem" must match the one handleIntent reads back.
        bundle.putParcelable("notificationItem", notificationItem);
        intent.putExtras(bundle);
        Logger.logDebug("NotificationInAppAct", "CleverTap launch notification inapp");
        return intent;
    }

    protected void setTranslucentStatus(boolean on) {
        // Translucent status needs KITKAT (API 19); on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * An intent with no extras, no item, or an item whose HTML and JSON are both blank marks the
     * activity to finish. finish only schedules closing and does not return from this method, so
     * the web view is configured in every case.
     */
    private void handleIntent(Intent intent) {
        setTranslucentStatus(true);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            this.notification = bundle.getParcelable("notificationItem");
            if (notification == null) {
                finish();
            } else if (StringUtils.isBlank(notification.getHtml()) && StringUtils.isBlank(notification.getJson())) {
                finish();
            }
        }
        Logger.logDebug("NotificationInAppAct", "CleverTap load webview");
        setupWebView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // HTML takes priority. With blank HTML a null is passed, which makes loadContent open the
        // bundled asset page instead. Because this runs in onStart, the content reloads each time
        // the screen returns to the foreground.
        if (!StringUtils.isBlank(notification.getHtml())) {
            loadContent(notification.getHtml());
        } else {
            loadContent((String) null);
        }
    }

    /**
     * Turns on JavaScript and DOM storage, exposes JsInterface to page scripts as the global
     * "Android" and hides horizontal scrolling. Console output goes through WebConsoleClient and
     * navigation through WebClient.
     */
    private void setupWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        mWebView.addJavascriptInterface(new JsInterface(this, BaseApplication.from(getApplicationContext()).getAnalytics()), "Android");
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebConsoleClient(getActivity(), "NotificationInAppAct") {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        mWebView.setWebViewClient(new WebClient());
    }

    private void loadContent(String content) {
        // Skips loading once finish has been called, for example after handleIntent rejected the
        // intent.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!StringUtils.isBlank(content)) {
            // With null base and history URLs the markup is loaded in place; blank content goes to
            // the asset file instead.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } else {
            String url = "file:///android_asset/notifications.html";
            mWebView.loadUrl(url);
        }
        // Fully transparent (alpha 0), so the activity's own background shows behind the page.
        mWebView.setBackgroundColor(0x00000000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns this; the liveness checks in this class and its inner classes go through it.
     */
    private NotificationInAppActivity getActivity() {
        return this;
    }

    /**
     * Guards against calling finish twice, since both the page and load errors can ask to close.
     */
    private void closeActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Page load tracking for this screen, built with the app's analytics, its event bus and a new
     * SubscriptionManager; only the error callback adds behaviour of its own.
     */
    private class WebClient extends PageLoadTracker {
        private WebClient() {
            super(NotificationInAppActivity.this.getActivity(), "NotificationInAppAct", "Notifications",
                    BaseApplication.from(NotificationInAppActivity.this.getApplicationContext()).getAnalytics(),
                    BaseApplication.from(NotificationInAppActivity.this.getApplicationContext()).appEventBus,
                    new SubscriptionManager(), null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true only when the base tracker handles the URL; otherwise the web view
            // loads it itself.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }


            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Every load failure logs the error code and closes the screen, so the user is not left on
         * a failed page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (NotificationInAppActivity.this.getActivity() != null) {
                Logger.logDebug("NotificationInAppAct", "OnReceivedError " + String.valueOf(errorCode));
            }
            NotificationInAppActivity.this.closeActivity();
        }
    }

    /**
     * Only methods marked JavascriptInterface can be called by page scripts on the "Android"
     * object, and the WebView runs them on a background thread, not the main thread.
     */
    private class JsInterface extends WebAppInterface {
        Context context;

        public JsInterface(Activity activity, AnalyticsTracker analytics) {
            super(activity, analytics, NotificationInAppActivity.this.intentUrl);
            context = activity;
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            // Starts from DeepLinkMaster2's config object and adds the user id, version code, a
            // fixed app id, the intent URI and a location object. The location object stays empty
            // when no location is saved, and a missing coordinate defaults to 0.0. A JSONException
            // is logged, and whatever was added before it is still returned.
            JSONObject jsonObject = DeepLinkMaster2.buildConfig();
            try {
                jsonObject.put("userId", new PrefManager(NotificationInAppActivity.this.getApplicationContext()).getAddress());
                jsonObject.put("ver", AppConfig2.getVersionCode());
                jsonObject.put("app", "com.example.storeapp");
                jsonObject.put("intentUri", NotificationInAppActivity.this.intentUrl);
                JSONObject savedLatLong = LocationMaster.getInstance(context).getSavedLocationJson();
                JSONObject locationObj = new JSONObject();
                if (savedLatLong != null) {
                    locationObj.put("latitude", savedLatLong.optDouble("latitude", 0.0));
                    locationObj.put("longitude", savedLatLong.optDouble("longitude", 0.0));
                }
                jsonObject.put("location", locationObj);
            } catch (JSONException e) {
                Logger.logDebug("NotificationInAppAct", "Exception " + e.getMessage());
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getNotificationData() {
            // Returns null once the activity is finishing, so the page gets no data during
            // teardown.
            if (NotificationInAppActivity.this.getActivity() == null || NotificationInAppActivity.this.getActivity().isFinishing()) {
                return null;
            }
            String json = NotificationInAppActivity.this.notification.getJson();
            Logger.logDebug("NotificationInAppAct", "CleverTap JSON = " + json);
            return json;
        }

        @JavascriptInterface
        public void close() {
            Logger.logDebug("NotificationInAppAct", "CleverTap Close Called");
            NotificationInAppActivity.this.closeActivity();

        }

    }
}
