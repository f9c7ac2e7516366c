package garritor.goodbox.nativepayment.webPayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.nativepayment.dialogFragment.BankRetryDialogFragment;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * The gateway, bank or wallet page of a payment in a plain WebView: the page is POSTed with the
 * saved form parameters when the attempt says so, otherwise loaded with GET. The page reports back
 * through the same "PaymentAndroid" JavaScript interface as JuspayWebPaymentFragment.
 */
public class WebPaymentFragment extends PaymentBaseFragment implements WebPaymentCallback {

    @Inject
    WebPaymentPresenter statusTracker;
    @Inject
    PaymentListener paymentAnalytics;
    @Inject
    PaymentRepository attemptRepository;

    WebView webView;
    PaymentAttempt paymentAttempt;
    PaymentCallback paymentController;
    String transactionAttemptId;
    String sessionId;
    // The page shown: set on the UI thread as each page starts, read on the bridge's thread.
    volatile String currentUrl;
    JSONArray requestTimings = new JSONArray();
    long startTimeMillis;

    public static WebPaymentFragment newInstance(Activity activity, String attemptId, PaymentAttempt attempt) {
        WebPaymentFragment fragment = new WebPaymentFragment();
        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", attemptId);
        args.putParcelable("paymentAttempt", attempt);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The gateway's form parameters, a JSON object, as an x-www-form-urlencoded body: {"a":"1",
     * "b":"x y"} gives "a=1&b=x+y". Null or unreadable parameters give an empty body.
     */
    public static String buildPostBody(Activity activity, String url, String postParams) {
        StringBuilder body = new StringBuilder();
        if (StringUtils.isBlank(postParams)) {
            return body.toString();
        }
        try {
            JSONObject params = new JSONObject(postParams);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Logger.logError("WebPaymentFragment", "post params for " + url + " unreadable: " + e.getMessage());
        }
        return body.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
        paymentAttempt = getArguments().getParcelable("paymentAttempt");
        WebPaymentComponent.builder()
                .setWebPaymentModule(new WebPaymentConfig(transactionAttemptId, this))
                .setDataModule(PaymentApplication.getInstance().dataModule)
                .setApiModule(PaymentApplication.getInstance().apiModule)
                .build()
                .inject(this);
        sessionId = paymentAttempt != null ? paymentAttempt.getSessionId() : null;
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Before Android 4.2 page script reaches every public method of a bridge (getClass() too),
        // so there the page gets none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new PaymentWebAppInterface(getActivity(), null, sessionId), "PaymentAndroid");
        }
        webView.setWebViewClient(new PaymentWebViewClient());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getParentFragment() instanceof UpiPaymentFragment) {
            paymentController = ((UpiPaymentFragment) getParentFragment()).getPaymentCallbacks();
        }
        statusTracker.fetchPaymentAttempt();
    }

    public WebView getWebView() {
        return webView;
    }

    public void showBankRetryDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            BankRetryDialogFragment dialogFragment = BankRetryDialogFragment.newInstance(paymentAttempt);
            dialogFragment.show(getChildFragmentManager(), null);
        }
    }

    /**
     * The page must be POSTed: url with the form parameters of the attempt.
     */
    @Override
    public void onSuccess(String url, String postParams) {
        if (webView != null && url != null) {
            webView.postUrl(url, buildPostBody(getActivity(), url, postParams).getBytes());
        }
    }

    /**
     * The page is loaded with GET.
     */
    @Override
    public void onFailure(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    JSONObject buildPaymentJson() {
        JSONObject paymentData = new JSONObject();
        if (paymentAttempt == null) {
            return paymentData;
        }
        try {
            if (paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.CIP.ordinal() || paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.QO_CIP.ordinal()) {
                paymentData.put("amount", paymentAttempt.getAmount());
                paymentData.put("isCIP", true);
            } else {
                paymentData.put("billId", paymentAttempt.getBillId());
            }
            paymentData.put("businessId", paymentAttempt.getBusinessId());
            paymentData.put("customerId", paymentAttempt.getCustomerId());
            paymentData.put("time", System.currentTimeMillis());
            paymentData.put("sessionId", sessionId);
            paymentData.put("paymentType", paymentAttempt.getPaymentTypeCode());
            if (currentUrl != null && !currentUrl.isEmpty()) {
                paymentData.put("url", Base64.encodeToString(currentUrl.getBytes("UTF-8"), Base64.DEFAULT));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            PaymentApplication.getInstance().getLogger().storeValue("WebPaymentFragment", e.getMessage());
        }
        return paymentData;
    }

    class PaymentWebViewClient extends WebViewClient {
        long pageStartTime;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = System.currentTimeMillis();
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                requestTimings.put(new JSONObject().put("a", "oPF").put("b", url).put("c", System.currentTimeMillis() - pageStartTime));
            } catch (JSONException e) {
                Logger.logError("WebPaymentFragment", e.getMessage());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            currentUrl = failingUrl;
            PaymentApplication.getInstance().getLogger().onPaymentResponse(buildPaymentJson(), "error", Integer.toString(errorCode));
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Unable to connect to Payment Gateway. Please try again later.", Toast.LENGTH_LONG).show();
            }
            if (paymentController != null) {
                paymentController.onComplete();
                paymentController.submitPayment(buildPaymentJson(), requestTimings, null, sessionId, false);
            }
        }
    }

    public class PaymentWebAppInterface {
        Activity activity;
        String intentUrl;
        String sessionId;

        public PaymentWebAppInterface(Activity activity, String intentUrl, String sessionId) {
            this.activity = activity;
            this.intentUrl = intentUrl;
            this.sessionId = sessionId;
        }

        // The bridge answers only the app's own pages.
        private boolean isOwnPage() {
            return AppConfig2.isOwnPage(currentUrl);
        }

        @JavascriptInterface
        public void closePayments() {
            if (!isOwnPage() || paymentController == null) {
                return;
            }
            paymentController.setProcessing(false);
            paymentController.submitPayment(buildPaymentJson(), requestTimings, intentUrl, sessionId,
                    paymentAttempt.getPaymentTypeCode() == BillingController.PaymentMode.NATIVE_MENU.ordinal()
                            || (paymentAttempt.getSessionId() != null && paymentAttempt.getSessionId().contains("CG_")));
        }

        @JavascriptInterface
        public void retryPayment() {
            if (!isOwnPage()) {
                return;
            }
            PaymentAttempt attempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(), paymentAttempt.isConsumer(), paymentAttempt.getAmount(), paymentAttempt.getComments(), paymentAttempt.getCustomerId(), paymentAttempt.getBusinessId(), paymentAttempt.getBusinessName(), paymentAttempt.getBusinessSubtitle(), PaymentAttempt.PaymentStep.init, paymentAttempt.getDisplayMessage(), paymentAttempt.getSessionId(), paymentAttempt.getPaymentTypeCode(), paymentAttempt.getCategory(), paymentAttempt.getMenuOrderId(), paymentAttempt.isGbWalletOnly());
            attempt.setRetry(true);
            attempt.setBillId(paymentAttempt.getBillId());
            Intent paymentIntent = NativePaymentActivity.createIntent(getContext(), attempt);
            startActivity(paymentIntent);
            finishActivity();
        }

        @JavascriptInterface
        public void handlePaymentResponse(String status, String paymentRef) {
            if (!isOwnPage()) {
                return;
            }
            Logger.logDebug("WebPaymentFragment", "handlePaymentResponse " + status + " : " + paymentRef);
            HashMap<String, Object> paymentParams = new HashMap<>();
            paymentParams.put("Action", "Payment Status");
            paymentParams.put("Business Id", paymentAttempt.getBusinessId());
            paymentParams.put("Business Category", paymentAttempt.getCategory());
            paymentParams.put("Status", status);
            HashMap<String, Object> chargedParams = new HashMap<>();
            chargedParams.put("Amount", paymentAttempt.getAmount());
            chargedParams.put("Currency", "INR");
            chargedParams.put("Charged ID", paymentRef);
            if (paymentAttempt.getPaymentMode() != null) {
                paymentParams.put("Payment Mode", paymentAttempt.getPaymentMode().toString());
                chargedParams.put("Payment Mode", paymentAttempt.getPaymentMode().toString());
            }
            paymentAnalytics.onTransactionStarted(status, startTimeMillis, paymentParams, getActivity(), paymentAttempt.getPaymentTypeCode(), paymentAttempt.getBusinessId(), chargedParams, paymentAttempt.hasMenuOrderId());
            if (paymentController != null) {
                paymentController.setProcessing(false);
                paymentController.onFailure(status, paymentRef);
            }
            if ("SUCCESS".equals(status)) {
                statusTracker.submitPayment(transactionAttemptId);
            }
        }

        @JavascriptInterface
        public void isBackNavigationAllowed(boolean value) {
            if (isOwnPage() && paymentController != null) {
                paymentController.setProcessing(value);
            }
        }

        @JavascriptInterface
        public String getCouponCode() {
            return isOwnPage() && paymentAttempt != null ? paymentAttempt.getAppliedCouponCode() : null;
        }

        @JavascriptInterface
        public String getUserInfo() {
            if (!isOwnPage()) {
                return "{}";
            }
            return PaymentApplication.getInstance().getCrashReporter().loadPaymentResponse(activity, true, intentUrl).toString();
        }

        @JavascriptInterface
        public String loadJson(String key) {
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
            if (isOwnPage() && activity != null && activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        @JavascriptInterface
        public void showToast(final String message) {
            if (isOwnPage() && activity != null) {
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
