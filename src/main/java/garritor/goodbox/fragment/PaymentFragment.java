/*
 * Hosts the payment web page for a bill payment or a consumer payment. It posts the payment
 * parameters to the payment URL, shows any OTP read from incoming SMS, and records a timed log of
 * page navigations. onCreate reads the arguments and creates the event log. onViewCreated installs
 * the WebView client and script bridge before posting the page, and onResume and onPause register
 * and unregister the SMS receiver. PaymentWebViewClient appends start, redirect, finish and error
 * events and drives the progress dialog. PaymentJsBridge acts only while AppConfig2.isOwnPage
 * accepts currentUrl, and the session ends in finishWithEvents, which passes the summary and log
 * to PaymentLogger and finishes the activity.
 */
package garritor.goodbox.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.PaymentActivity;
import garritor.goodbox.analytics2.PaymentLogger;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.model.Bill;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.SmsHelper;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.GenericErrorDialog;
import garritor.goodbox.web.WebAppInterface;

public class PaymentFragment extends BaseFragment {

    @InjectView(R.id.webView_payment)
    WebView webView;

    @InjectView(R.id.otp_display)
    TextView mOtpTV;

    @InjectView(R.id.otp_help)
    TextView mOtpHelp;

    /**
     * A new receiver replaces this one on every onResume, and onPause unregisters it, so
     * registration follows the resumed state.
     */
    BroadcastReceiver smsReceiver;

    PrefManager sessionStore;
    /**
     * showProgress builds a new dialog only when none is showing, so this holds at most the one on
     * screen.
     */
    ProgressDialog progressDialog;

    Bill bill;
    String amount;
    String comments;
    String businessId;
    String couponCode;
    String sessionId;
    String intentUri;
    boolean isConsumer;
    int paymentType;

    /**
     * True from onPageStarted until onPageFinished; it tells shouldOverrideUrlLoading whether a
     * redirect belongs to a page that is still loading.
     */
    boolean pageLoading;
    boolean overrideLoad;

    // The page shown: set on the UI thread as each page starts, read on the bridge's thread.
    volatile String currentUrl;
    NetworkStatus helper;

    public interface PaymentCallback {
        public void onRetry();
    }

    /**
     * Must be set through setCallback before the retry dialog's OK button is tapped, because that
     * button calls onRetry on it.
     */
    PaymentCallback callback;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new NetworkStatus(getActivity());
        // isConsumer picks which arguments drive the page: amount and businessId for a consumer
        // payment, or bill otherwise.
        bill = getArguments().getParcelable("bill");
        final Bundle bundle = getArguments();
        amount = bundle.getString("amount");
        comments = bundle.getString("comments");
        businessId = bundle.getString("businessId");
        isConsumer = bundle.getBoolean("isConsumer", false);
        couponCode = bundle.getString("couponCode");
        sessionId = bundle.getString("sessionId");
        intentUri = bundle.getString("intentUri");
        paymentType = bundle.getInt("paymentType");
        sessionStore = new PrefManager(getActivity());
        // Created here, before any page loads, because every WebViewClient callback appends to it.
        events = new JSONArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Fills webView, mOtpTV and mOtpHelp, which onViewCreated uses straight away.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The client and bridge go in first, so the POST's own page start, redirects and finish
        // are logged and page script can reach the bridge.
        setupWebView();
        loadPaymentPage();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same fields that onViewStateRestored reads back; intentUri and paymentType are
        // re-read by onCreate from the arguments.
        outState.putParcelable("bill", bill);
        outState.putString("amount", amount);
        outState.putString("comments", comments);
        outState.putString("businessId", businessId);
        outState.putString("couponCode", couponCode);
        outState.putString("sessionId", sessionId);
        outState.putBoolean("isConsumer", isConsumer);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Null on a first creation. This runs after onViewCreated, so the page was already posted
        // with the argument values, and restored values only reach later summaries and bridge
        // calls.
        if (savedInstanceState != null) {
            bill = savedInstanceState.getParcelable("bill");
            amount = savedInstanceState.getString("amount");
            comments = savedInstanceState.getString("comments");
            businessId = savedInstanceState.getString("businessId");
            couponCode = savedInstanceState.getString("couponCode");
            sessionId = savedInstanceState.getString("sessionId");
            isConsumer = savedInstanceState.getBoolean("isConsumer", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSmsReceiver();
    }

    @Override
    public void onPause() {
        try {
            if (getActivity() != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is caught and logged.
                getActivity().unregisterReceiver(smsReceiver);
            }
        } catch (final IllegalArgumentException e) {
            Logger.logError("PaymentFragment", "IllegalArgumentException " + e.getMessage());
        }
        super.onPause();
    }

    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // 999 is just under IntentFilter.SYSTEM_HIGH_PRIORITY (1000), so this receiver is offered
        // ordered SMS broadcasts ahead of lower-priority receivers.
        filter.setPriority(999);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Registered receivers run on the main thread, so the views are changed directly;
                // when extractOtpFromIntent returns null nothing is shown.
                final String otp = SmsHelper.extractOtpFromIntent(intent, appVariant, eventBus, SmsHelper.SmsMode.PAYMENT);
                if (otp != null) {
                    mOtpTV.setVisibility(View.VISIBLE);
                    // For an OTP of 123456 the label reads "OTP :  123456".
                    mOtpTV.setText("OTP :  " + otp);
                    mOtpHelp.setVisibility(View.VISIBLE);
                    Logger.logDebug("PaymentFragment", "OTP received");
                }
            }
        };
        getActivity().registerReceiver(smsReceiver, filter);
    }

    private void setupWebView() {

        final WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the page to call the PaymentAndroid bridge.
        settings.setJavaScriptEnabled(true);
        final PaymentJsBridge jsBridge = new PaymentJsBridge(getActivity());
        // Before Android 4.2 page script reaches every public method of a bridge (getClass() too),
        // so there the page gets none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(jsBridge, "PaymentAndroid");
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The activity is the client's context; if it is null, onReceivedError closes at once
        // without a dialog.
        final WebViewClient webViewClient = new PaymentWebViewClient(getActivity());
        webView.setWebViewClient(webViewClient);
    }

    private void loadPaymentPage() {
        Map<String, String> params = new HashMap<>();
        // A consumer payment sends customer, business, amount and comments only when amount is
        // non-empty; a bill payment sends billId and customerId only when a bill was given. The
        // device and client fields below are put in either case.
        if (isConsumer) {
            if (!TextUtils.isEmpty(amount)) {
                params.put("customerId", sessionStore.getAddress());
                params.put("businessId", businessId);
                params.put("amount", amount);
                params.put("comments", comments);
                params.put("isConsumer", "true");
            }
        } else {
            if (bill != null) {
                params.put("billId", bill.getBillId());
                params.put("customerId", bill.getCustomerId());
            }
        }
        // The installation id is optional; each of the other X-GDBX fields is always put into
        // params.
        final String installationId = sessionStore.getString(PrefManager.INSTALLATION_ID_KEY, null);
        if (installationId != null) {
            params.put("X-GDBX-INSTID", installationId);
        }
        params.put("X-GDBX-DEVICEID", GcmFcmUtils.getAndroidId(getActivity()));
        params.put("X-GDBX-CLIENTID", PrefManager.resolveName(sessionStore, accountStore));
        params.put("X-GDBX-AUTHTOKEN", PrefManager.resolveHandle(sessionStore, accountStore));
        params.put("X-GDBX-CLIENT", "android-consumer");
        params.put("X-GDBX-VER", Integer.toString(AppConfig2.getVersionCode()));
        params.put("paymentType", Integer.toString(paymentType));
        // Sent as the strings "True" or "False".
        params.put("X-GDBX-ROOTED", CommonUtils.isRooted(getContext()) ? "True" : "False");
        // Example: a consumer payment with amount 100 yields a query string holding customerId,
        // businessId, amount, comments, isConsumer=true, the X-GDBX fields and paymentType.
        String paymentParams = AppUtils.buildQueryString(params);
        if (paymentParams != null) {
            // The query string becomes the POST body in the platform default charset; if
            // buildQueryString returns null, nothing is loaded.
            webView.postUrl(AppConfig2.payUrl, paymentParams.getBytes());
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Posted to the UI thread because bridge methods, which run off it, call this; the change is
     * skipped when mOtpTV is null.
     */
    private void hideOtp() {
        if (getActivity() != null) {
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
    }


    /**
     * Ends the session: dumps the summary with the event log, then finishes the activity; it does
     * nothing once the fragment is detached.
     */
    public void submitEvents() {
        if (getActivity() != null) {
            finishWithEvents(events);
        }
    }

    public void closeActivity() {
        if (getActivity() != null) {
            ((PaymentActivity) getActivity()).handleBackNavigation();
        }
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancel only dismisses. OK logs the payment as cancelled, closes the dialog and asks the
     * callback to retry. Back presses and outside taps cannot dismiss it.
     */
    public void showRetryDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_retry_dialog, null);
        final TextView cancel = (TextView) convertView.findViewById(R.id.cancel);
        TextView ok = (TextView) convertView.findViewById(R.id.ok_button);
        alertDialog.setView(convertView);
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPayment();
                dialog.cancel();
                callback.onRetry();
            }
        });
        dialog.show();
    }

    private void handleUrl(String url) {
        // Only for pages under this exact servlet URL prefix, once the page finishes loading,
        // window.name is set to 'folderFrame' and the page's own test() function is called.
        if (url.startsWith("https://www.mahaconnect.in/jsp/LoadServlet.jsp?servlet=")) {
            webView.loadUrl("javascript:window.name='folderFrame';test();");
        }
    }


    public void cancelPayment() {
        // Logs a cancellation with reason "cancel" and no error code, using the current payment
        // summary.
        PaymentLogger.trackPaymentCancelled(getContext(), sessionStore, buildPaymentJson(), "cancel", null);
    }

    /**
     * Summarises the payment for logging. A consumer payment carries amount, businessId, the
     * stored customer address and isCIP=true. A bill payment carries the bill's ids, or none if
     * bill is null. time, sessionId and paymentType are always added, and url only when currentUrl
     * is non-empty.
     */
    private JSONObject buildPaymentJson() {
        JSONObject paymentObject = new JSONObject();
        try {
            if (isConsumer) {
                paymentObject.put("amount", amount);
                paymentObject.put("businessId", businessId);
                paymentObject.put("customerId", sessionStore.getAddress());
                paymentObject.put("isCIP", true);

            } else {
                if (bill != null) {
                    paymentObject.put("billId", bill.getBillId());
                    paymentObject.put("businessId", bill.getBusinessId());
                    paymentObject.put("customerId", bill.getCustomerId());
                }
            }
            paymentObject.put("time", System.currentTimeMillis());
            paymentObject.put("sessionId", sessionId);
            paymentObject.put("paymentType", paymentType);
            // encode currentUrl
            try {
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    byte[] data = currentUrl.getBytes("UTF-8");
                    // Base64.DEFAULT wraps long output and ends it with a newline, so the stored
                    // url value can contain newline characters.
                    String base64 = Base64.encodeToString(data, Base64.DEFAULT);
                    paymentObject.put("url", base64);
                    Logger.logError("PaymentFragment", "Payment encoded =  " + base64);
                    byte[] data2 = Base64.decode(base64, Base64.DEFAULT);
                    String text = new String(data2, "UTF-8");
                    Logger.logError("PaymentFragment", "Payment decoded =  " + text);
                }
            } catch (UnsupportedEncodingException e) {
                Logger.logError("PaymentFragment", e.getMessage());
            }

            Logger.logError("PaymentFragment", "Payment =  " + paymentObject);
        } catch (JSONException e) {
            Logger.logError("PaymentFragment", "JSONException " + e.getMessage());
        }
        return paymentObject;
    }

    private void finishWithEvents(JSONArray events) {
        if (getActivity() != null) {
            // The summary is built at finish time, so its url is the last page started, or the
            // failing URL after onReceivedError.
            PaymentLogger.trackPaymentDump(getActivity(), sessionStore, buildPaymentJson(), events, intentUri, sessionId);
            getActivity().finish();
        }
    }

    private void showProgress() {
        // Redirect chains fire onPageStarted again and again; this check keeps one dialog on
        // screen instead of stacking one per page.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (getActivity() != null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait...");
                if (!getActivity().isFinishing()) {
                    hideOtp();
                    progressDialog.show();
                }
            }
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Runs on every onPageFinished, so it does nothing when no dialog is showing or the
            // activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Turns page callbacks into timed events appended to events. startTime and duration are shared
     * across callbacks, and the fragment's pageLoading links a redirect to the page that started
     * it.
     */
    public class PaymentWebViewClient extends WebViewClient {

        private final Context context;


        long duration;
        long startTime;

        public PaymentWebViewClient(final Context context) {

            this.context = context;
        }


        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            showProgress();

            // Starts the timing window that later callbacks for this page measure from.
            startTime = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);
            pageLoading = true;
            overrideLoad = false;
            currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Example: a page starts at t=1000 ms and redirects at t=1400 while still loading,
            // giving duration 400. A redirect after the page finished logs 0 and restarts the
            // clock, so the next onPageFinished measures from the redirect.
            overrideLoad = true;
            if (pageLoading) {
                duration = System.currentTimeMillis() - startTime;
            } else {
                duration = 0;
                startTime = System.currentTimeMillis();
            }
            final PaymentEvent paymentEvent = new PaymentEvent("sOUL", url, duration);
            events.put(paymentEvent.toJson());
            // Returns the default decision, so the WebView still loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            hideProgress();

            if (pageLoading) {
                // Once cleared, the next redirect that has no new page start is timed as a fresh
                // start.
                pageLoading = false;
            }

            // Measured from the last onPageStarted, or from a redirect seen after the previous
            // page finished.
            duration = System.currentTimeMillis() - startTime;
            final PaymentEvent paymentEvent = new PaymentEvent("oPF", url, duration);
            events.put(paymentEvent.toJson());
            // Runs after the finish event is logged, once the page's own script has loaded.
            handleUrl(url);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            hideOtp();
            // The error event is logged before any branch below, so every error reaches the log
            // whatever path follows.
            duration = System.currentTimeMillis() - startTime;
            final PaymentEvent paymentEvent = new PaymentEvent("oRE", failingUrl, duration);
            events.put(paymentEvent.toJson());
            final String message;
            // The three common network codes map to retry messages; any other code gets the
            // generic gateway message.
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                    message = "Connection timed out. Please retry";
                    break;
                case WebViewClient.ERROR_CONNECT:
                    message = "Failed to connect. Please retry";
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    message = "Please check your connection and try again";
                    break;
                default:
                    message = "Unable to connect to Payment Gateway. Please try again later.";

            }
            // Makes the summary report the URL that failed rather than the last page started.
            currentUrl = failingUrl;
            // Without a context no dialog can be built, so the activity closes and the log is sent
            // at once.
            if (context == null) {
                closeActivity();
                submitEvents();
            } else {
                PaymentLogger.trackPaymentCancelled(getContext(), sessionStore, buildPaymentJson(), "error-webpayment", "" + errorCode);
                // The WebView is destroyed before the dialog appears, so after an error the user
                // can only leave through the dialog or the toast path.
                view.destroy();
                final AlertDialog dialog = new GenericErrorDialog(context, message, new GenericErrorDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        closeActivity();
                        submitEvents();
                    }
                });
                dialog.setCancelable(false);
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Below API 18, or on a destroyed activity, a toast replaces the dialog
                        // and the log is sent straight away, since the dialog's onCancel would
                        // never run.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || getActivity().isDestroyed()) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            submitEvents();
                        } else {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    // If showing the dialog throws, the exception is reported and the same
                    // toast-and-submit fallback is used.
                    if (getActivity() != null) {
                        CrashlyticsManager.logException(e);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        submitEvents();
                    }
                }
            }
        }


    }

    /**
     * One logged navigation step: a type tag, the URL and a duration in milliseconds.
     */
    private class PaymentEvent {

        // field names are the JSON keys written by Gson
        String a;
        String b;
        long c;

        PaymentEvent(final String type, final String url, final long duration) {
            a = type;
            b = url;
            c = duration;
        }

        /**
         * Serialises through Gson and reparses into a JSONObject; on any failure an empty object
         * is returned, so a bad event adds {} to the log instead of throwing.
         */
        public JSONObject toJson() {
            JSONObject json;
            try {
                final com.google.gson.Gson gson = new com.google.gson.Gson();
                json = new JSONObject(gson.toJson(this));
            } catch (final Exception e) {
                json = new JSONObject();
            }
            return json;
        }
    }

    JSONArray events;

    /**
     * Each exposed method first checks isOwnPage and, for any other page, does nothing or returns
     * null. Bridge calls arrive off the UI thread, so closePayments and hideOtp post their UI work
     * with runOnUiThread.
     */
    private class PaymentJsBridge extends WebAppInterface {

        Context context;

        public PaymentJsBridge(final Context context) {
            super(getActivity(), analyticsTracker, intentUri, sessionId);
            this.context = context;
        }

        @Override
        protected boolean isOwnPage() {
            // Reads the volatile currentUrl, so the check sees the page most recently started on
            // the UI thread, or the failing URL after an error.
            return AppConfig2.isOwnPage(currentUrl);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void closePayments() {
            if (!isOwnPage()) {
                return;
            }
            ((PaymentActivity) getActivity()).setWebViewBackEnabled(false);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the log and finishes the activity from the UI thread.
                        submitEvents();
                    }
                });
            }
        }


        @SuppressWarnings("unused")
        @JavascriptInterface
        public void handlePaymentResponse(String display, String message) {
            if (!isOwnPage()) {
                return;
            }
            hideOtp();
            ((PaymentActivity) getActivity()).setWebViewBackEnabled(false);
            ((PaymentActivity) getActivity()).onPaymentResult(display,
                    message);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void isBackNavigationAllowed(final boolean isBackNavigationAllowed) {
            if (!isOwnPage()) {
                return;
            }
            hideOtp();
            ((PaymentActivity) getActivity()).setWebViewBackEnabled(isBackNavigationAllowed);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getCouponCode() {
            // Any other page gets null instead of the coupon code.
            return isOwnPage() ? couponCode : null;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void insertReceipt(String receiptId, String receiptData) {
            // A receipt is recorded under this fragment's businessId only while the fragment is
            // attached and both id and data are non-blank.
            if (isOwnPage() && getActivity() != null && !StringUtils.isBlank(receiptId) && !StringUtils.isBlank(receiptData))
                ReceiptRepository.getInstance(getActivity()).recordReceipt(receiptId, receiptData, businessId);
        }

    }


}
