/*
 * Runs a payment attempt's gateway pages inside a Juspay browser fragment, times each WebView
 * navigation, and reports the outcome to the parent fragment's PaymentCallback.
 * PaymentWebViewClient appends timing events to requestTimings and stores the page being shown in
 * currentUrl. PaymentWebAppInterface reads currentUrl to decide whether a page may use the bridge,
 * and sends requestTimings along with each payment submission. On a load error the client shows an
 * error dialog or a toast and then submits the payment data built by buildPaymentJson. onCreate
 * must run first to inject dependencies and load paymentAttempt; paymentController is set only in
 * onViewCreated, so every callback that uses it needs the view to exist.
 */
package garritor.goodbox.nativepayment.webPayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.juspay.godel.browser.JuspayWebViewClient;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.godel.ui.JuspayWebView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.nativepayment.dialogFragment.BankRetryDialogFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.GsonSerializable;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.GenericErrorDialog;

public class JuspayWebPaymentFragment extends JuspayBrowserFragment implements WebPaymentCallback {
    /**
     * True from onPageStarted until onPageFinished; it decides whether a URL override measures its
     * time from the page start or restarts the clock.
     */
    boolean pageLoading;
    boolean urlOverridden;
    PaymentAttempt paymentAttempt;
    @Inject
    WebPaymentPresenter successHandler;
    @Inject
    PaymentListener analyticsTracker;
    @Inject
    PaymentRepository attemptRepository;
    PrefManager progressDialog;
    AccountStore toastHelper;
    /**
     * Timing events from the WebView client, one JSON object per event, passed with every
     * submitPayment call.
     */
    JSONArray requestTimings;
    PaymentCallback paymentController;
    // The page shown: set on the UI thread as each page starts, read on the bridge's thread.
    volatile String currentUrl;
    String paymentLabel;

    boolean isCipPayment;

    String sessionId;

    String transactionAttemptId;

    String returnUrl, couponCode;

    /**
     * Set at the end of onCreate and passed to onTransactionStarted as the start time of the
     * payment flow.
     */
    long startTimeMillis = 0L;
    /**
     * Starts true; handlePaymentResponse sets it to false when the status is SUCCESS and to true
     * for any other status.
     */
    boolean retryable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a non-null paymentAttempt parcel, because the code below uses it
        // before the repository has sent anything.
        this.transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        this.paymentAttempt = getArguments().getParcelable("paymentAttempt");
        JuspayWebPaymentComponent.builder()
                .setWebPaymentModule(new WebPaymentConfig(transactionAttemptId, this)).setDataModule(
                 PaymentApplication.getInstance().dataModule).setApiModule(
                PaymentApplication.getInstance().apiModule).build().inject(this);
        progressDialog = new PrefManager(getActivity());
        toastHelper = new AccountStore(getActivity());
        // Each attempt the repository sends is posted to the main looper, so the fields are
        // written on the UI thread. Null attempts are skipped and the earlier values stay.
        attemptRepository.watchPaymentAttempt(transactionAttemptId).subscribeOn(Schedulers.io()).subscribe(new Action1() {
            void onAttemptLoaded(PaymentAttempt paymentAttempt) {
                if (paymentAttempt != null) {
                    JuspayWebPaymentFragment.this.paymentAttempt = paymentAttempt;
                    // isCipPayment is true when the type code equals the ordinal of CIP or QO_CIP.
                    // For example, a CIP attempt makes buildPaymentJson send amount and isCIP
                    // instead of billId.
                    JuspayWebPaymentFragment.this.isCipPayment = JuspayWebPaymentFragment.this.paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.CIP.ordinal() || JuspayWebPaymentFragment.this.paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.QO_CIP.ordinal();
                    JuspayWebPaymentFragment.this.sessionId = JuspayWebPaymentFragment.this.paymentAttempt.getSessionId();
                }
            }

            @Override
            public void call(final Object paymentAttempt) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onAttemptLoaded((PaymentAttempt) paymentAttempt);
                    }
                });
            }
        });
        this.requestTimings = new JSONArray();
        // Fills the fields from the argument copy. A posted repository update runs only after
        // onCreate returns on the main thread, so its values replace these.
        this.isCipPayment = this.paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.CIP.ordinal() || this.paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.QO_CIP.ordinal();
        this.sessionId = this.paymentAttempt.getSessionId();
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The parent fragment must be an UpiPaymentFragment; with any other parent, or none, this
        // line throws.
        paymentController = ((UpiPaymentFragment) getParentFragment()).getPaymentCallbacks();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.paymentAttempt != null) {
            // If paymentAttempt is null, the label keeps its previous value, which is null on the
            // first resume.
            this.paymentLabel = this.paymentAttempt.getBusinessName();
        }
        PaymentApplication.getInstance().getLogger().logEvent("Payment", this.paymentLabel);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the payload sent with each submission. A CIP payment carries amount and isCIP=true,
     * and any other payment carries billId. The remaining keys are shared by both kinds, and time
     * is taken when the payload is built, so each call gives a different value. If a JSONException
     * is thrown, the object is returned with the keys added before it.
     */
    private JSONObject buildPaymentJson() {
        JSONObject paymentData = new JSONObject();
        try {

            if (isCipPayment) {
                paymentData.put("amount", this.paymentAttempt.getAmount());
                paymentData.put("isCIP", true);
            } else {
                paymentData.put("billId", this.paymentAttempt.getBillId());
            }
            paymentData.put("businessId", this.paymentAttempt.getBusinessId());
            paymentData.put("customerId", this.paymentAttempt.getCustomerId());
            paymentData.put("time", System.currentTimeMillis());
            paymentData.put("sessionId", this.sessionId);

            paymentData.put("paymentType", this.paymentAttempt.getPaymentTypeCode());
            try {
                // The url key is left out when no page has started. Base64.DEFAULT wraps its
                // output, so the encoded value can contain line breaks.
                if (this.currentUrl != null && !this.currentUrl.isEmpty()) {
                    String paymentEncoded = Base64.encodeToString(this.currentUrl.getBytes("UTF-8"), Base64.DEFAULT);
                    paymentData.put("url", paymentEncoded);
                    PaymentApplication.getInstance().getLogger().showMessage("NPWebViewFragment", "Payment encoded =  " + paymentEncoded);

                    // Decoding the value again is done only to log the round trip; the result is
                    // not used elsewhere.
                    byte[] decodedBytes = Base64.decode(paymentEncoded, Base64.DEFAULT);
                    String paymentDecoded = new String(decodedBytes, "UTF-8");
                    PaymentApplication.getInstance().getLogger().showMessage("NPWebViewFragment", "Payment decoded =  " + paymentDecoded);
                }
            } catch (UnsupportedEncodingException e) {
                PaymentApplication.getInstance().getLogger().storeValue("NPWebViewFragment", e.getMessage());
            }

            PaymentApplication.getInstance().getLogger().storeValue("NPWebViewFragment", "Payment =  " + paymentData);

        } catch (JSONException e) {
            PaymentApplication.getInstance().getLogger().storeValue("NPWebViewFragment", "JSONException " + e.getMessage());

        }
        return paymentData;
    }

    /**
     * Does nothing while the activity is missing or finishing. Otherwise the dialog is shown as a
     * child fragment with no tag.
     */
    public void showBankRetryDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            BankRetryDialogFragment dialogFragment = BankRetryDialogFragment.newInstance(this.paymentAttempt);
            dialogFragment.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public void onFailure(String url) {
    }

    @Override
    public void onSuccess(String url, String postParams) {

    }

    /**
     * Measures each navigation from pageStartTime and appends events tagged sOUL, oPF and oRE to
     * the fragment's requestTimings.
     */
    public class PaymentWebViewClient extends JuspayWebViewClient {
        boolean firstPageLoad;
        private final Context context;
        long pageStartTime, elapsedTime;

        public PaymentWebViewClient(Context context, JuspayWebView jpWV, JuspayWebPaymentFragment fragment) {
            super(jpWV, fragment);
            this.firstPageLoad = true;
            this.context = context;
        }

        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The clock is stamped before super runs, so the time the Juspay client spends is
            // included in the measured interval.
            this.pageStartTime = System.currentTimeMillis();
            super.onPageStarted(webView, url, favicon);
            JuspayWebPaymentFragment.this.pageLoading = true;
            JuspayWebPaymentFragment.this.urlOverridden = false;
            // The bridge's isOwnPage check reads this value, so a new page gets bridge access only
            // if it passes that check.
            JuspayWebPaymentFragment.this.currentUrl = url;
        }

        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            JuspayWebPaymentFragment.this.urlOverridden = true;
            // Example: a page starts at 1000 ms and is overridden at 1350 ms while still loading,
            // so 350 is recorded. With no page loading, 0 is recorded and the clock restarts for
            // the onPageFinished measurement.
            if (JuspayWebPaymentFragment.this.pageLoading) {
                this.elapsedTime = System.currentTimeMillis() - this.pageStartTime;
            } else {
                this.elapsedTime = 0;
                this.pageStartTime = System.currentTimeMillis();
            }
            JuspayWebPaymentFragment.this.requestTimings.put(new PageEvent("sOUL", url, this.elapsedTime).toJson());

            Logger.logDebug("NPWebViewFragment", "shouldOverrideUrlLoading = " + url);
            // Returning true stops the WebView from loading a URL that DeeplinkMaster handled. Any
            // other URL is passed to the Juspay client's logic.
            return DeeplinkMaster.getInstance(getActivity()).handleDeeplink(url, false, false, null) ? true : super.shouldOverrideUrlLoading(webView, url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (JuspayWebPaymentFragment.this.pageLoading) {
                JuspayWebPaymentFragment.this.pageLoading = false;
            }
            // This measures from the last page start, or from the clock restart in
            // shouldOverrideUrlLoading when no page was loading.
            this.elapsedTime = System.currentTimeMillis() - this.pageStartTime;
            JuspayWebPaymentFragment.this.requestTimings.put(new PageEvent("oPF", url, this.elapsedTime).toJson());
            Logger.logDebug("NPWebViewFragment", "webViewRequestTimeTaken = " + (System.currentTimeMillis() - this.pageStartTime));
            // Only the first finished page of this client sends the Page Load analytics hit, with
            // the business id used as the user id.
            if (this.firstPageLoad) {
                this.firstPageLoad = false;
                Logger.logDebug("NPWebViewFragment", "Quick order GA Event logged");
                AnalyticsHit analyticsHit = new AnalyticsHit.AnalyticsHitBuilder("NativePayment Webview", "Page Load", "SUCCESS").withDuration(System.currentTimeMillis() - this.pageStartTime).withUserId(JuspayWebPaymentFragment.this.paymentAttempt.getBusinessId()).withSource(url).build();
                BaseApplication.getInjectedInstance().getAnalytics().sendHit(analyticsHit);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            this.elapsedTime = System.currentTimeMillis() - this.pageStartTime;
            JuspayWebPaymentFragment.this.requestTimings.put(new PageEvent("oRE", failingUrl, this.elapsedTime).toJson());
            final String errorMessage;
            // -8, -6 and -2 are the WebViewClient constants ERROR_TIMEOUT, ERROR_CONNECT and
            // ERROR_HOST_LOOKUP. Any other code gets the generic gateway message.
            switch (errorCode) {
                case -8:
                    errorMessage = "Connection timed out. Please retry";
                    break;
                case -6:
                    errorMessage = "Failed to connect. Please retry";
                    break;
                case -2:
                    errorMessage = "Please check your connection and try again";
                    break;
                default:
                    errorMessage = "Unable to connect to Payment Gateway. Please try again later.";
                    break;
            }
            // From this point the bridge's isOwnPage check and buildPaymentJson's url key use the
            // failing URL.
            JuspayWebPaymentFragment.this.currentUrl = failingUrl;
            // With no context, no UI can be shown, so the attempt is completed and submitted at
            // once with a false final flag.
            if (this.context == null) {
                JuspayWebPaymentFragment.this.paymentController.onComplete();
                JuspayWebPaymentFragment.this.paymentController.submitPayment(JuspayWebPaymentFragment.this.buildPaymentJson(), JuspayWebPaymentFragment.this.requestTimings, JuspayWebPaymentFragment.this.returnUrl, JuspayWebPaymentFragment.this.sessionId, false);
                return;
            }
            PaymentApplication.getInstance().getLogger().onPaymentResponse(JuspayWebPaymentFragment.this.buildPaymentJson(), "error", Integer.toString(errorCode));
            // The WebView is destroyed before the dialog appears, so the user can only leave
            // through the dialog or the toast path.
            view.destroy();

            // The dialog cannot be dismissed. Its cancel action is the only way it calls
            // onComplete and submits the payment.
            GenericErrorDialog errorDialog = new GenericErrorDialog(this.context, errorMessage, new GenericErrorDialog.OnCancelListener() {
                public void onCancel() {
                    JuspayWebPaymentFragment.this.paymentController.onComplete();
                    JuspayWebPaymentFragment.this.paymentController.submitPayment(JuspayWebPaymentFragment.this.buildPaymentJson(), JuspayWebPaymentFragment.this.requestTimings, JuspayWebPaymentFragment.this.returnUrl, JuspayWebPaymentFragment.this.sessionId, false);
                }
            });
            errorDialog.setCancelable(false);
            try {
                if (JuspayWebPaymentFragment.this.getActivity() != null && !JuspayWebPaymentFragment.this.getActivity().isFinishing()) {
                    // The dialog is shown only on API 18 or higher with the activity not
                    // destroyed. Otherwise a toast is shown and the payment is submitted without
                    // calling onComplete. If the activity is missing or finishing, nothing further
                    // happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !JuspayWebPaymentFragment.this.getActivity().isDestroyed()) {
                        errorDialog.show();
                    } else {
                        Toast.makeText(JuspayWebPaymentFragment.this.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        JuspayWebPaymentFragment.this.paymentController.submitPayment(JuspayWebPaymentFragment.this.buildPaymentJson(), JuspayWebPaymentFragment.this.requestTimings, JuspayWebPaymentFragment.this.returnUrl, JuspayWebPaymentFragment.this.sessionId, false);
                    }
                }
            } catch (Exception exception) {
                // If showing the dialog throws, the code falls back to the toast and a direct
                // submission, but only while an activity is attached.
                if (JuspayWebPaymentFragment.this.getActivity() != null) {

                    Toast.makeText(JuspayWebPaymentFragment.this.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                    JuspayWebPaymentFragment.this.paymentController.submitPayment(JuspayWebPaymentFragment.this.buildPaymentJson(), JuspayWebPaymentFragment.this.requestTimings, JuspayWebPaymentFragment.this.returnUrl, JuspayWebPaymentFragment.this.sessionId, false);
                }
            }
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Handling of the SSL error is left entirely to JuspayWebViewClient.
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * One timing record: a holds the event tag, b the URL, and c the elapsed milliseconds.
     */
    private class PageEvent {
        // Field names are the JSON keys written by Gson
        String a;
        String b;
        long c;

        PageEvent(String event, String url, long elapsedTime) {
            this.a = event;
            this.b = url;
            this.c = elapsedTime;
        }

        /**
         * Example: PageEvent("oPF", url, 350) gives {"a":"oPF","b":url,"c":350}. On any failure an
         * empty object is returned, so requestTimings still gets an entry for the event.
         */
        public JSONObject toJson() {
            try {
                return new JSONObject(new Gson().toJson(this));
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    /**
     * JavaScript bridge for the payment pages. Its sessionId and intentUrl come from its
     * constructor and are separate from the fragment's own sessionId and returnUrl.
     */
    public class PaymentWebAppInterface implements GsonSerializable {
        String sessionId = null;
        Activity activity;
        String intentUrl;

        public PaymentWebAppInterface(Activity activity, String intentUrl, String sessionId) {
            this.activity = activity;
            this.sessionId = sessionId;
            this.intentUrl = intentUrl;
        }

        // The bridge answers only the app's own pages.
        private boolean isOwnPage() {
            // currentUrl is rewritten by onPageStarted and onReceivedError, so the answer follows
            // whichever page the WebView is showing or last failed on.
            return AppConfig2.isOwnPage(currentUrl);
        }

        @JavascriptInterface
        public void closePayments() {
            if (!isOwnPage()) {
                return;
            }
            paymentController.setProcessing(false);
            // The final flag is true for a NATIVE_MENU attempt, or when the attempt's session id
            // contains "CG_". For example, a session id of "CG_42" gives true.
            paymentController.submitPayment(buildPaymentJson(), requestTimings, intentUrl, this.sessionId, paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.NATIVE_MENU.ordinal() || ((paymentAttempt.getSessionId() != null) && (paymentAttempt.getSessionId().contains("CG_"))));
        }

        @JavascriptInterface
        public void retryPayment() {
            if (!isOwnPage()) {
                return;
            }
            // The new attempt copies the current one but gets a fresh 9-character random id and
            // the init step. The bill id is not a constructor parameter, so it is copied
            // separately below.
            PaymentAttempt attempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(), paymentAttempt.isConsumer(), paymentAttempt.getAmount(), paymentAttempt.getComments(), paymentAttempt.getCustomerId(), paymentAttempt.getBusinessId(), paymentAttempt.getBusinessName(), paymentAttempt.getBusinessSubtitle(), PaymentAttempt.PaymentStep.init, paymentAttempt.getDisplayMessage(), paymentAttempt.getSessionId(), paymentAttempt.getPaymentTypeCode(), paymentAttempt.getCategory(), paymentAttempt.getMenuOrderId(), paymentAttempt.isGbWalletOnly());
            attempt.setRetry(true);
            attempt.setBillId(paymentAttempt.getBillId());
            Intent paymentIntent = NativePaymentActivity.createIntent(JuspayWebPaymentFragment.this.getContext(), attempt);
            startActivity(paymentIntent);
            // finishActivity checks isOwnPage again before it closes the current activity, which
            // happens after the new payment activity has been started.
            finishActivity();
        }

        @JavascriptInterface
        public void handlePaymentResponse(String status, String paymentRef) {
            if (!isOwnPage()) {
                return;
            }
            Logger.logDebug("NPWebViewFragment", "handlePaymentResponse " + status + " : " + paymentRef);
            // paymentParams goes to analytics as the event properties; paymentParamsListener is
            // the second map passed to onTransactionStarted. The coupon code and reward points are
            // added to each map only when they are not blank.
            HashMap<String, Object> paymentParams = new HashMap<>();
            paymentParams.put("Action", "Payment Status");
            paymentParams.put("Business Id", JuspayWebPaymentFragment.this.paymentAttempt.getBusinessId());
            paymentParams.put("Business Category", JuspayWebPaymentFragment.this.paymentAttempt.getCategory());

            paymentParams.put("Status", status);

            if (!StringUtils.isBlank(JuspayWebPaymentFragment.this.paymentAttempt.getAppliedCouponCode())) {
                paymentParams.put("Coupon Code", JuspayWebPaymentFragment.this.paymentAttempt.getAppliedCouponCode());
            }
            if (!StringUtils.isBlank(JuspayWebPaymentFragment.this.paymentAttempt.getRedeemedPoints())) {
                paymentParams.put("Reward Points", JuspayWebPaymentFragment.this.paymentAttempt.getRedeemedPoints());
            }

            HashMap<String, Object> paymentParamsListener = null;
            try {
                paymentParamsListener = new HashMap<>();

                paymentParamsListener.put("Amount", JuspayWebPaymentFragment.this.paymentAttempt.getAmount());
                paymentParamsListener.put("Currency", "INR");
                if (paymentAttempt.getPaymentMode() != null) {
                    paymentParams.put("Payment Mode", paymentAttempt.getPaymentMode().toString());
                    paymentParamsListener.put("Payment Mode", paymentAttempt.getPaymentMode().toString());
                }

                paymentParamsListener.put("Charged ID", paymentRef);

                if (!StringUtils.isBlank(paymentAttempt.getAppliedCouponCode())) {
                    paymentParamsListener.put("Coupon Code", paymentAttempt.getAppliedCouponCode());
                }
                if (!StringUtils.isBlank(paymentAttempt.getRedeemedPoints())) {
                    paymentParamsListener.put("Reward Points", paymentAttempt.getRedeemedPoints());
                }


            } catch (NumberFormatException e) {
                PaymentApplication.getInstance().getLogger().storeValue("NPWebViewFragment", "NFE");
            }

            analyticsTracker.onTransactionStarted(status, startTimeMillis, paymentParams, getActivity(), paymentAttempt.getPaymentTypeCode(), paymentAttempt.getBusinessId(), paymentParamsListener, paymentAttempt.hasMenuOrderId());

            paymentController.setProcessing(false);
            // The status and reference go to onFailure for any status. Only an exact,
            // case-sensitive "SUCCESS" also asks successHandler to submit this transaction
            // attempt.
            paymentController.onFailure(status, paymentRef);

            if ("SUCCESS".equals(status)) {
                successHandler.submitPayment(JuspayWebPaymentFragment.this.transactionAttemptId);
                retryable = false;
            } else {
                retryable = true;
            }
        }

        @JavascriptInterface
        public void isBackNavigationAllowed(boolean value) {
            if (!isOwnPage()) {
                return;
            }
            // The page's boolean is passed straight to setProcessing, so true marks the payment as
            // processing.
            paymentController.setProcessing(value);
        }

        @JavascriptInterface
        public String getCouponCode() {

            // Pages that fail the check get null instead of the coupon code.
            return isOwnPage() ? couponCode : null;
        }

        @JavascriptInterface
        public void logGaEventsJSI(String category, String action, String label, int eventValue, boolean isNonInteractionEvent) {
            if (isOwnPage() && activity != null && !activity.isFinishing()) {
                // Bridge calls arrive on a WebView background thread, so the logging is posted to
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentApplication.getInstance().getLogger().showMessage("NPWebViewFragment", "GA Web : action = " + action + " : label = " + label);
                        String baseLabel = label;
                        // Example: session id "S1" and label "pay" give "sessionId : S1, pay".
                        // With no session id, the label is used unchanged.
                        String eventLabel = sessionId != null ? "sessionId : " + sessionId + ", " + label : baseLabel;

                        PaymentApplication.getInstance().getLogger().onRetryRequired(category, action, eventLabel, eventValue, isNonInteractionEvent);
                    }
                });
            }
        }

        @JavascriptInterface
        public String getUserInfo() {
            if (!isOwnPage()) {
                return "{}";
            }
            // Pages that fail the check get an empty JSON object instead of the user data.
            return PaymentApplication.getInstance().getCrashReporter().loadPaymentResponse(activity, true, intentUrl).toString();
        }

        @JavascriptInterface
        public String loadJson(String key) {
            // Together with dumpJson, this gives pages key-value storage through the crash
            // reporter's preferences. A page reads back what it stored under the same key.
            return isOwnPage() ? PaymentApplication.getInstance().getCrashReporter().getPreference(key) : "{}";
        }

        @JavascriptInterface
        public void dumpJson(String key, String json) {
            if (isOwnPage()) {
                PaymentApplication.getInstance().getCrashReporter().setPreference(key, json);
            }
        }

        @JavascriptInterface
        public void hideKeyboard() {
            if (isOwnPage() && activity != null) {
                // Without a focused view there is no window token to use, so the keyboard is left
                // as it is.
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }

        @JavascriptInterface
        public void showToast(final String message) {
            if (isOwnPage() && activity != null) {
                // Toasts must be created on the UI thread, so the call is posted there from the
                // bridge thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void insertReceipt(String receipt, String id) {
            // A blank receipt or id is ignored. The receipt is stored under the current attempt's
            // business id.
            if (isOwnPage() && activity != null && !StringUtils.isBlank(receipt) && !StringUtils.isBlank(id)) {
                ReceiptRepository.getInstance(activity).recordReceipt(receipt, id, paymentAttempt.getBusinessId());
            }
        }

        @JavascriptInterface
        public void finishActivity() {
            if (isOwnPage() && activity != null) {
                activity.finish();
            }
        }
    }
}
