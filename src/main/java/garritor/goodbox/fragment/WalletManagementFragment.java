/*
 * Shows a wallet management web page inside a fragment and records how that page loads, for
 * payment logging. When the view is created, it configures a JavaScript-enabled WebView with a
 * bridge exposed as Android and a tracking client. It then loads a stored URL or a config default.
 * The client appends navigation events to pageEvents and shows or hides a progress dialog. The
 * bridge lets the page close the screen, set back navigation or start native add-money. While
 * resumed, it listens for payment SMS and shows any OTP; closing dumps the session's summary and
 * events to PaymentLogger.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;

import in.goodbox.summerkingapp.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.activity.WalletManagementActivity;
import garritor.goodbox.analytics2.PaymentLogger;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.subscriptions.SubscriptionManager;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.GenericErrorDialog;
import garritor.goodbox.web.PageLoadTracker;
import garritor.goodbox.web.WebAppInterface;

public class WalletManagementFragment extends BaseFragment {

    @InjectView(R.id.webView_payment)
    WebView webView;
    @InjectView(R.id.otp_display)
    TextView mOtpTV;
    @InjectView(R.id.otp_help)
    TextView mOtpHelp;
    /**
     * A new receiver is created on every resume and unregistered on pause.
     */
    BroadcastReceiver smsReceiver;
    RetryListener retryListener;
    NetworkStatus networkStatus;
    /**
     * Ordered PageEvent JSON objects for the whole fragment lifetime. The array is created once in
     * onCreate, never cleared, and sent in full by submitPayment.
     */
    JSONArray pageEvents;
    /**
     * Generated once in onCreate with RandomStringGenerator(9). It appears in both the payment
     * summary and the dump call, which links the two in the logs.
     */
    String sessionId;
    /**
     * Set on every onPageFinished and never reset. After the first finished page, each resume runs
     * the resume script.
     */
    boolean pageFinished;
    ProgressDialog progressDialog;
    /**
     * True from onPageStarted until onPageFinished. shouldOverrideUrlLoading uses it to choose how
     * elapsed time is measured.
     */
    boolean loading;
    boolean urlOverridden;
    /**
     * Holds the last started or failing URL, which buildPaymentJson encodes into the summary.
     */
    String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkStatus = new NetworkStatus(getActivity());
        sessionId = new RandomStringGenerator(9).nextString();
        pageEvents = new JSONArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Configuration has to come before loading, so the bridge and client are already attached
        // when the first page starts.
        configureWebView();
        loadAddMoneyUrl();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The resume script is only sent once a page has finished at least once, so it never runs
        // against an empty view.
        if (pageFinished)
            webView.loadUrl(SearchActivity.resumeScript);
        registerSmsReceiver();
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not currently
        // registered. That case is only logged, so pause always goes on to dismiss the dialog.
        try {
            if (getActivity() != null)
                getActivity().unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e) {
            Logger.logError("WalletManageFragment", "IllegalArgumentException " + e.getMessage());
        }
        // Dismissing the dialog here means no progress dialog stays showing over a paused screen.
        dismissProgress();
        super.onPause();
    }

    // Listens for incoming payment SMS and shows the extracted OTP above the page.
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The system SMS broadcast is ordered by priority, and 999 puts this receiver ahead of
        // lower-priority ones.
        filter.setPriority(999);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String otp = SmsHelper.extractOtpFromIntent(intent, appVariant, eventBus, SmsHelper.SmsMode.PAYMENT);
                // A null result means no OTP was found; only a non-null OTP makes the two views
                // visible.
                if (otp != null) {
                    mOtpTV.setVisibility(View.VISIBLE);
                    mOtpTV.setText("OTP :  " + otp);
                    mOtpHelp.setVisibility(View.VISIBLE);
                    Logger.logDebug("WalletManageFragment", "OTP received");
                }
            }
        };

        getActivity().registerReceiver(smsReceiver, filter);
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge's @JavascriptInterface methods through this global name,
        // for example Android.closePayments().
        webView.addJavascriptInterface(new WalletJsBridge(getActivity()), "Android");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        WalletWebViewClient webViewClient = new WalletWebViewClient(getActivity());
        webView.setWebViewClient(webViewClient);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
    }

    private void loadAddMoneyUrl() {
        // A URL saved under addMoneyWalletUrl takes precedence, and AppConfig2.manageWalletsUrl is
        // used only when none is stored.
        String url = session.getString("addMoneyWalletUrl", AppConfig2.manageWalletsUrl);
        // Headers are built for this exact URL from the session and account store.
        webView.loadUrl(url, GoodBoxApi.buildHeaders(url, session, accountStore));
    }

    public WebView getWebView() {
        return webView;
    }

    private void hideOtpViews() {
        // Bridge and client callbacks can run off the main thread, so the view changes are posted
        // to the UI thread. mOtpTV can be null after ButterKnife.reset clears the views in
        // onDestroyView.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mOtpTV != null) {
                        mOtpTV.setVisibility(View.GONE);
                        mOtpHelp.setVisibility(View.GONE);
                    }
                }
            });
    }

    public void onVpaReceived(String vpa) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning result first clears any progress dialog, whatever the code or result.
        dismissProgress();
        // Only RESULT_OK results are inspected; all other results go straight to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 1 and 2 share handling. Status S is silent, MC09 shows statusdesc and
                // clears the stored vpa, and MC07 shows Cancelled. Any other status shows
                // statusdesc, including a null status, because "S".equalsIgnoreCase(null) is
                // false.
                case 1:
                case 2:
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        String status = bundle.getString("status");
                        String statusDesc = bundle.getString("statusdesc");
                        if (!"S".equalsIgnoreCase(status)) {
                            if ("MC09".equalsIgnoreCase(status)) {
                                Toast.makeText(getContext(), statusDesc, Toast.LENGTH_SHORT).show();
                                session.putString("vpa", null);
                            } else if ("MC07".equalsIgnoreCase(status)) {
                                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), statusDesc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // For code 3, status S or MC08 stores virtualAddress unless it is blank or NA in
                // any case. For example, S with "NA" stores nothing, while S with a real address
                // overwrites vpa.
                case 3:
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        String status = bundle.getString("status");
                        String statusDesc = bundle.getString("statusdesc");
                        String vpa = bundle.getString("virtualAddress");
                        if ("S".equalsIgnoreCase(status)) {
                            if (!StringUtils.isBlank(vpa) && vpa.equalsIgnoreCase("NA"))
                                vpa = null;

                            if (!StringUtils.isBlank(vpa)) {
                                session.putString("vpa", vpa);
                            }
                        } else if ("MC08".equalsIgnoreCase(status)) {
                            if (!StringUtils.isBlank(vpa) && vpa.equalsIgnoreCase("NA"))
                                vpa = null;
                            if (!StringUtils.isBlank(vpa))
                                session.putString("vpa", vpa);
                        } else if ("MC07".equalsIgnoreCase(status)) {
                            Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), statusDesc, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void closeAndFinish() {
        // The dump needs a live activity, so both the dump and finish are skipped once the
        // fragment is detached.
        if (getActivity() != null) {
            submitPayment();
            getActivity().finish();
        }
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread. Any work that touches
     * views or dialogs is therefore posted with runOnUiThread or routed through hideOtpViews.
     */
    private class WalletJsBridge extends WebAppInterface {
        Context context;

        public WalletJsBridge(Context context) {
            super(WalletManagementFragment.this.getActivity(), analyticsTracker, null);
            this.context = context;
        }

        @JavascriptInterface
        public void closePayments() {
            ((WalletManagementActivity) getActivity()).setWebViewActive(false);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeAndFinish();
                    }
                });
            }
        }

        @JavascriptInterface
        public void handlePaymentResponse(String status, String message) {
            hideOtpViews();
            ((WalletManagementActivity) getActivity()).setWebViewActive(false);
        }

        @JavascriptInterface
        public void isBackNavigationAllowed(boolean b) {
            // The page states whether back should navigate inside it, and the flag is forwarded to
            // the activity unchanged.
            hideOtpViews();
            ((WalletManagementActivity) getActivity()).setWebViewActive(b);
        }

        @Override
        @JavascriptInterface
        public String getUserInfo() {
            // This starts from the base user info and then overrides two keys. With org.json, put
            // with a null value removes vpa, so the page sees no vpa key and upiEnabled set to
            // false.
            JSONObject obj = getUserInfoJSON(context, true, null);
            try {
                new PrefManager(context);
                obj.put("vpa", null);
                obj.put("upiEnabled", false);
            } catch (JSONException e) {
                Logger.logError("WalletManageFragment", "JSONException " + e.getMessage());
            }
            return obj.toString();
        }

        @JavascriptInterface
        public void onUpiButtonClick(final String address) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is shown before the connectivity check, and this
                        // callback dismisses it only on the offline path.
                        showProgress();
                        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext()))
                            onVpaReceived(address);
                        else {
                            dismissProgress();
                            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onAddMoneyGBWallet() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                        if (NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                            // Builds a new attempt with two fresh RandomStringGenerator(9)
                            // strings, the session address, the addMoney step and the
                            // MANAGE_WALLETS mode ordinal.
                            PaymentAttempt paymentAttempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(), false, 0.0, null,
                                    session.getAddress(), null, null, null, PaymentAttempt.PaymentStep.addMoney, null,
                                    new RandomStringGenerator(9).nextString(),
                                    BillingController.PaymentMode.MANAGE_WALLETS.ordinal(), null, null,
                                    false);
                            // This uses plain startActivity, not for a result, so the progress
                            // dialog is cleared by onPause once the new activity covers this one.
                            startActivity(NativePaymentActivity.createIntent(getActivity(), paymentAttempt));
                        } else {
                            dismissProgress();
                            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * This must be set before OK is tapped in showRetryDialog, because that handler calls
     * retryListener without a null check.
     */
    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showRetryDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        android.view.LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.bank_retry_dialog, null);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView okButton = (TextView) view.findViewById(R.id.ok_button);
        builder.setView(view);
        // Because the dialog is not cancellable, only its two buttons close it. Cancel just
        // dismisses it, while OK cancels it and then asks the listener to retry.
        builder.setCancelable(false);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                retryListener.onRetry();
            }
        });
        dialog.show();
    }

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Each callback here calls through to PageLoadTracker. It also updates state shared with the
     * fragment: the progress dialog, loading, currentUrl and pageEvents.
     */
    public class WalletWebViewClient extends PageLoadTracker {
        private final Context context;
        /**
         * pageStartTime marks when the current load or redirect chain began. elapsedTime holds the
         * last duration measured from it, in milliseconds, and is reused by later events.
         */
        long pageStartTime, elapsedTime;

        public WalletWebViewClient(Context context) {
            super(WalletManagementFragment.this.getActivity(), "WalletManageFragment", "Wallet Webview", BaseApplication.getInstance().getAnalytics(),
                    BaseApplication.getInstance().eventBus, new SubscriptionManager(), null);
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            showProgress();
            pageStartTime = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            loading = true;
            urlOverridden = false;
            currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // During a load, time is measured from onPageStarted. Otherwise the clock restarts and
            // 0 is logged. For example, a redirect 350 ms after onPageStarted logs sOUL with 350.
            urlOverridden = true;
            if (loading)
                elapsedTime = System.currentTimeMillis() - pageStartTime;
            else {
                elapsedTime = 0;
                pageStartTime = System.currentTimeMillis();
            }
            pageEvents.put(new PageEvent("sOUL", url, elapsedTime).toJson());
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgress();
            if (loading) {
                loading = false;
            }
            // The oPF entry takes elapsedTime as last set by a redirect or an earlier callback.
            // Only afterwards is elapsedTime updated to the time since pageStartTime.
            pageEvents.put(new PageEvent("oPF", url, elapsedTime).toJson());
            pageFinished = true;
            elapsedTime = System.currentTimeMillis() - pageStartTime;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideOtpViews();
            super.onReceivedError(view, errorCode, description, failingUrl);
            elapsedTime = System.currentTimeMillis() - pageStartTime;
            pageEvents.put(new PageEvent("oRE", failingUrl, elapsedTime).toJson());

            final String message;
            // Three WebViewClient codes get their own retry message. Any other code, such as
            // ERROR_BAD_URL, falls to the generic gateway message.
            switch (errorCode) {
                case ERROR_TIMEOUT:
                    message = "Connection timed out. Please retry";
                    break;
                case ERROR_CONNECT:
                    message = "Failed to connect. Please retry";
                    break;
                case ERROR_HOST_LOOKUP:
                    message = "Please check your connection and try again";
                    break;
                default:
                    message = "Unable to connect to Payment Gateway. Please try again later.";
                    break;
            }
            // Storing the failing URL first means the cancellation summary built below encodes the
            // URL that failed.
            currentUrl = failingUrl;

            // Without a context no dialog can be built, so the screen closes straight away, which
            // also dumps the logs.
            if (context == null)
                closeAndFinish();
            else {
                PaymentLogger.trackPaymentCancelled(getContext(), session, buildPaymentJson(), "error-managewallet", errorCode + "");
                // Once the view is destroyed the page cannot be reloaded in place, so the dialog's
                // only way out closes the screen.
                view.destroy();
                final android.support.v7.app.AlertDialog dialog = new GenericErrorDialog(context, message,
                        new GenericErrorDialog.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                closeAndFinish();
                            }
                        });
                dialog.setCancelable(false);
                try {
                    // A finishing activity gets neither a dialog nor a toast. On API 18 and up
                    // with a live activity, the dialog is shown. Otherwise a long toast replaces
                    // it and the screen closes.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !getActivity().isDestroyed()) {
                            dialog.show();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            closeAndFinish();
                        }
                    }
                } catch (Exception e) {
                    // If showing the dialog throws, the exception is reported and the screen falls
                    // back to the toast-and-close path.
                    if (getActivity() != null) {
                        CrashlyticsManager.logException(e);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        closeAndFinish();
                    }
                }
            }
        }
    }

    private void showProgress() {
        // A new dialog is created only when none is showing, so repeated page starts do not stack
        // dialogs. A finishing activity gets the dialog object, but it is never shown.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (getActivity() == null)
                return;
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            if (!getActivity().isFinishing()) {
                hideOtpViews();
                progressDialog.show();
            }
        }
    }

    public void dismissProgress() {
        // A missing or finishing activity leaves the dialog untouched rather than cancelling it.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (getActivity() != null && !getActivity().isFinishing())
                progressDialog.cancel();
        }
    }

    private JSONObject buildPaymentJson() {
        // Fields that fail to put are dropped, because a JSONException skips the remaining puts
        // but the partly filled object is still returned.
        JSONObject paymentJson = new JSONObject();
        try {
            paymentJson.put("customerId", session.getAddress());
            paymentJson.put("time", System.currentTimeMillis());
            paymentJson.put("sessionId", sessionId);
            paymentJson.put("paymentType", BillingController.PaymentMode.MANAGE_WALLETS.ordinal());

            try {
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    // The URL's UTF-8 bytes are encoded with Base64.DEFAULT, which inserts line
                    // breaks in long output. The url key is absent when currentUrl is null or
                    // empty.
                    String encoded = Base64.encodeToString(currentUrl.getBytes("UTF-8"), Base64.DEFAULT);
                    paymentJson.put("url", encoded);
                    Logger.logError("WalletManageFragment", "Payment encoded =  " + encoded);
                    byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
                    Logger.logError("WalletManageFragment", "Payment decoded =  " + new String(decodedBytes, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.logError("WalletManageFragment", e.getMessage());
            }
            Logger.logError("WalletManageFragment", "Payment =  " + paymentJson);
        } catch (JSONException e) {
            Logger.logError("WalletManageFragment", "JSONException " + e.getMessage());
        }
        return paymentJson;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void submitPayment() {
        // Each call sends the summary, every page event collected so far and the session id.
        // Nothing is sent once the fragment is detached.
        if (getActivity() != null)
            PaymentLogger.trackPaymentDump(getActivity(), session,
                    buildPaymentJson(), pageEvents, null, sessionId);
    }

    // One web view navigation event, serialized to JSON for the payment log.
    private class PageEvent {
        /**
         * Holds one of the short codes written by WalletWebViewClient: sOUL, oPF or oRE.
         */
        String eventType;
        String url;
        /**
         * Holds the elapsedTime value passed in, a duration in milliseconds, not a clock time.
         */
        long timestamp;

        PageEvent(String eventType, String url, long timestamp) {
            this.eventType = eventType;
            this.url = url;
            this.timestamp = timestamp;
        }

        public JSONObject toJson() {
            JSONObject result = null;
            try {
                // Gson writes the object's fields, which are then reparsed into a JSONObject. Any
                // failure yields an empty object, so logging never throws into the web view
                // callbacks.
                result = new JSONObject(new Gson().toJson(this));
            } catch (Exception e) {
                result = new JSONObject();
            }
            return result;
        }
    }
}
