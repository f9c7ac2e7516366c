/*
 * Runs a browser-based payment for either an existing bill or an amount the consumer types in, and
 * builds the Intents that choose between native checkout, this screen and a second web payment
 * screen. A caller gets an Intent from createBillPaymentIntent or createPaymentIntent. The browser
 * variants log a launch record and pack the payment details as extras. onCreate copies those
 * extras into fields, and initFragment passes them as arguments to a PaymentFragment. The fragment
 * is bound to transactionListener in setFragment, while onPaymentResult and setWebViewBackEnabled
 * are public entry points for status and web navigation state. The fields isConsumer, bill,
 * businessId and sessionId are shared by back handling, analytics and result reporting.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.webkit.WebView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.analytics2.PaymentLogger;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.fragment.PaymentFragment;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.AnalyticsEvents;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

public class PaymentActivity extends BaseActivity {

    /**
     * Fragment shown in the payment frame. It is assigned in initFragment or from the saved state,
     * and setFragment binds it to transactionListener.
     */
    PaymentFragment paymentFragment;

    /**
     * When true and the web view has history, a back press steps back in the page history instead
     * of showing the retry dialog. Only setWebViewBackEnabled changes it.
     */
    boolean webViewBackEnabled = false;
    /**
     * Set true by setFragment and after a failed result, and false after a successful one. While
     * false, a back press takes the default path and closes the screen.
     */
    boolean fragmentReady;
    Bill bill;
    String amount;
    String intentUri;
    String businessId;
    String comments;
    String businessCategory;
    String couponCode;
    /**
     * Fragment callback for a cancelled payment. It tracks the cancel and saves the bill, then has
     * the fragment submit its events, or finishes if there is no fragment. It also closes the
     * screen when the app was flagged offline.
     */
    PaymentFragment.PaymentCallback transactionListener = new PaymentFragment.PaymentCallback() {
        @Override
        public void onRetry() {
            Logger.logDebug("PaymentActivity", "transactionCancelled");
            trackEvent("Payment Cancelled");
            // Stamps the current time on the bill and stores it. In the consumer flow there is no
            // bill, so this does nothing.
            handleBackNavigation();
            if (paymentFragment != null) {
                paymentFragment.submitEvents();
            } else {
                Logger.logDebug("PaymentActivity", "Payment Fragment is null");
                finish();
            }

            // The screen closes here only when the application-wide isOffline flag is set. The
            // flag is cleared first, so later payments see it as false. Any exception is logged
            // and not rethrown.
            try {
                if (BaseApplication.from(getApplicationContext()).isOffline) {
                    BaseApplication.from(getApplicationContext()).isOffline = false;
                    // When this is the only screen in the task, send the user somewhere instead of closing the app
                    if (isTaskRoot()) {
                        finish();
                        overridePendingTransition(0, 0);
                        // Without a business id there is no chat to open, so the main screen is
                        // launched. Otherwise the chat with that business is opened.
                        if (StringUtils.isBlank(businessId)) {
                            Intent intent = BaseMainActivity.createMainIntent(getApplicationContext(), true, 0);
                            startActivity(intent);
                        } else {
                            NativePaymentActivity.openChatAfterPayment(getActivity(), businessId, true);
                        }
                    } else {
                        finish();
                    }
                }
            } catch (Exception e) {
                Logger.logError("PaymentActivity", "Exception " + e.getMessage());
            }
        }
    };
    /**
     * True only for the free-amount flow, where createBrowserPaymentIntent sets it. The bill
     * Intent leaves it out, so it defaults to false and the data comes from bill.
     */
    boolean isConsumer;
    String sessionId;
    /**
     * Set in onCreate and used to report how long the screen took to reach a payment callback.
     */
    long startTime;
    /**
     * Ordinal of BillingController.PaymentMode. It is -1 when the extra is missing, and
     * onPaymentResult indexes PaymentMode.values() with it.
     */
    int paymentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        startTime = System.currentTimeMillis();
        bill = getIntent().getParcelableExtra("bill");
        amount = getIntent().getStringExtra("amount");
        comments = getIntent().getStringExtra("comments");
        isConsumer = getIntent().getBooleanExtra("isConsumer", false);
        businessId = getIntent().getStringExtra("businessId");
        couponCode = getIntent().getStringExtra("couponCode");
        sessionId = getIntent().getStringExtra("sessionId");
        intentUri = getIntent().getStringExtra("intentUri");
        paymentType = getIntent().getIntExtra("paymentType", -1);
        businessCategory = getIntent().getStringExtra("Business Category");
        if (savedInstanceState != null) {
            paymentFragment = (PaymentFragment) getSupportFragmentManager().getFragment(savedInstanceState, "paymentFragment");
            setFragment(paymentFragment);
            if (!isConsumer && bill != null) {
                this.businessId = bill.getBusinessId();
            }
        } else {
            initFragment();
        }
    }

    /**
     * Every branch shares one new 9-character sessionId, and the native branch also draws its own
     * 9-character attempt id. The "disableJuspayBrowserNew" preference defaults to true, so this
     * screen is used unless that key is stored as false.
     */
    public static Intent createBillPaymentIntent(Activity context, PrefManager prefs, Business business, Bill bill, String uuid, BillingController.PaymentMode paymentMode) {
        Intent intent;
        String sessionId = new RandomStringGenerator(9).nextString();

        // Native checkout when the business supports it, otherwise one of the web flows
        if (business.getPaymentMethod() == 1 && !prefs.isPaymentVersionBlacklisted()) {
            // The second argument is false here and true in createPaymentIntent, which separates
            // bill payments from consumer payments in the attempt. The amount comes from the bill
            // as a double.
            PaymentAttempt paymentAttempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(), false, bill.getAmount().doubleValue(), bill.getComments(),
                    prefs.getAddress(), business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(), PaymentAttempt.PaymentStep.init,
                    uuid, sessionId, paymentMode.ordinal(), business.getCategory(), business.isWalletPaymentOnly());
            // Only the bill flow sets a bill id on the attempt.
            paymentAttempt.setBillId(bill.getBillId());
            intent = NativePaymentActivity.createIntent(context, paymentAttempt);
            intent.putExtra("paymentType", paymentMode.ordinal());
        } else if (prefs.getBoolean("disableJuspayBrowserNew", true)) {
            intent = PaymentActivity.createBrowserBillIntent(context, bill, paymentMode, sessionId, business.getCategory());
        } else {
            intent = PaymentJuspayActivity.createIntent(context, bill);
        }
        return intent;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the launch record through PaymentLogger before the Intent. A JSONException only drops
     * the record, and the Intent is still returned. No isConsumer extra is added, so onCreate
     * takes the bill path.
     */
    private static Intent createBrowserBillIntent(Context context, Bill bill, BillingController.PaymentMode paymentMode, String sessionId, String businessCategory) {
        try {
            PrefManager prefs = new PrefManager(context);
            JSONObject object = new JSONObject();
            object.put("billId", bill.getBillId());
            object.put("amount", bill.getAmount());
            object.put("businessId", bill.getBusinessId());
            object.put("customerId", prefs.getAddress());
            object.put("comments", bill.getComments());
            object.put("sessionId", sessionId);
            object.put("paymentType", paymentMode.ordinal());
            PaymentLogger.trackPaymentLaunch(context, prefs, object);
        } catch (JSONException e) {
            Logger.logError("PaymentActivity", "JSONException " + e.getMessage());
        }

        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("bill", bill);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("paymentType", paymentMode.ordinal());
        intent.putExtra("Business Category", businessCategory);
        return intent;
    }

    /**
     * Consumer counterpart of createBrowserBillIntent. It carries the amount string, comments and
     * coupon code with isConsumer set to true, and no bill. The business id given here is the
     * supplier's logged-in id.
     */
    private static Intent createBrowserPaymentIntent(Context context, String amount, String comments, String businessId, String couponCode, BillingController.PaymentMode paymentMode, String sessionId, String businessCategory) {
        try {
            PrefManager prefs = new PrefManager(context);
            JSONObject object = new JSONObject();
            object.put("businessId", businessId);
            object.put("amount", amount);
            object.put("customerId", prefs.getAddress());
            object.put("comments", comments);
            object.put("sessionId", sessionId);
            object.put("paymentType", paymentMode.ordinal());
            PaymentLogger.trackPaymentLaunch(context, prefs, object);
        } catch (JSONException e) {
            Logger.logError("PaymentActivity", "JSONException " + e.getMessage());
        }

        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("comments", comments);
        intent.putExtra("isConsumer", true);
        intent.putExtra("businessId", businessId);
        intent.putExtra("couponCode", couponCode);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("paymentType", paymentMode.ordinal());
        intent.putExtra("Business Category", businessCategory);
        return intent;
    }

    /**
     * In the native branch, amount must parse as a float, for example "250.50" becomes 250.5f. A
     * non-numeric string makes Float.parseFloat throw NumberFormatException, and this method does
     * not catch it.
     */
    public static Intent createPaymentIntent(Activity context, PrefManager prefs, Business business, String amount, String comments, String couponCode, String uuid, BillingController.PaymentMode paymentMode) {
        Intent intent;
        String sessionId = new RandomStringGenerator(9).nextString();

        Logger.logDebug("PaymentActivity", "Payment Business Native = " + business.getPaymentMethod());
        if (business.getPaymentMethod() == 1 && !prefs.isPaymentVersionBlacklisted()) {
            PaymentAttempt paymentAttempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(), true, Float.parseFloat(amount), comments,
                    prefs.getAddress(), business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(), PaymentAttempt.PaymentStep.init,
                    uuid, sessionId, paymentMode.ordinal(), business.getCategory(), business.isWalletPaymentOnly());
            intent = NativePaymentActivity.createIntent(context, paymentAttempt);
            intent.putExtra("paymentType", paymentMode.ordinal());
        } else if (prefs.getBoolean("disableJuspayBrowserNew", true)) {
            intent = PaymentActivity.createBrowserPaymentIntent(context, amount, comments, business.getSupplierLoggedInId(), couponCode, paymentMode, sessionId, business.getCategory());
        } else {
            intent = PaymentJuspayActivity.createConsumerIntent(context, amount, comments, business.getSupplierLoggedInId(), null);
        }
        return intent;
    }

    /**
     * Consumer fields or the bill parcel go into the arguments, plus sessionId, intentUri,
     * paymentType and category for both flows. FragmentTransaction.commit is asynchronous, so
     * setFragment marks the fragment ready before the transaction has run.
     */
    private void initFragment() {
        paymentFragment = new PaymentFragment();
        Bundle args = new Bundle();
        if (isConsumer) {
            args.putString("amount", amount);
            args.putString("comments", comments);
            args.putString("businessId", businessId);
            args.putBoolean("isConsumer", isConsumer);
            args.putString("couponCode", couponCode);
        } else {
            if (bill != null) {
                args.putParcelable("bill", bill);
                // In the bill flow, businessId is filled here, and from the bill in onCreate after
                // a restore. onRetry and the analytics user id read this field.
                this.businessId = bill.getBusinessId();
            }
        }
        args.putString("sessionId", sessionId);
        args.putString("intentUri", intentUri);
        args.putInt("paymentType", paymentType);
        args.putString("Business Category", businessCategory);
        paymentFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout_payment, paymentFragment);
        transaction.commit();

        setFragment(paymentFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the fragment under the "paymentFragment" key, which onCreate reads back on
        // restore.
        if (paymentFragment != null && getSupportFragmentManager() != null) {
            getSupportFragmentManager().putFragment(outState, "paymentFragment", paymentFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        trackEvent("Payment Back Pressed");
        if (paymentFragment == null || !fragmentReady) {
            super.onBackPressed();
        } else {
            WebView webView = paymentFragment.getWebView();
            if (webViewBackEnabled && webView.canGoBack()) {
                webView.goBack();
            } else {
                paymentFragment.showRetryDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The only place the callback is attached and fragmentReady is set true for a fragment.
     */
    public void setFragment(PaymentFragment fragment) {
        this.paymentFragment = fragment;
        fragmentReady = true;
        paymentFragment.setCallback(transactionListener);
    }

    /**
     * Stores the bill with its timestamp set to now, so the unpaid bill is kept with a fresh time
     * after the user backs out of payment.
     */
    public void handleBackNavigation() {
        if (bill != null) {
            long time = System.currentTimeMillis();
            bill.setTimestamp(time);

            BillRepository repository = BillRepository.getInstance(getApplicationContext());
            repository.saveBill(bill, true);
        }
    }

    /**
     * Consumer events carry the typed amount and isCIP=true. Bill events carry the bill's id,
     * business and amount. In the bill flow with a null bill, nothing is logged.
     */
    public void trackEvent(String event) {
        if (isConsumer) {
            analyticsTracker.trackRequest(new LogEntry("Payments", event, new Attribute("businessId", businessId),
                    new Attribute("amount", amount), new Attribute("isCIP", true), new Attribute("sessionId", sessionId)));
        } else {
            if (bill != null) {
                analyticsTracker.trackRequest(new LogEntry("Payments", event, new Attribute("businessId", bill.getBusinessId()),
                        new Attribute("billId", bill.getBillId()), new Attribute("amount", bill.getAmount()), new Attribute("sessionId", sessionId)));
            }
        }
    }

    public void setWebViewBackEnabled(boolean webViewBackEnabled) {
        this.webViewBackEnabled = webViewBackEnabled;
    }

    /**
     * The status is matched case-insensitively against the SUCCESS and FAILED names; any other
     * value is treated as a cancel. The post-payment preference is set first, whatever the status.
     */
    public void onPaymentResult(String status, String chargedId) {
        preferences.setPostPayment(true);
        if (ChatConstants.PaymentStatus.SUCCESS.name().equalsIgnoreCase(status)) {
            // Disables the fragment path so a back press after success leaves through the default
            // behaviour instead of the retry dialog.
            fragmentReady = false;
            trackEvent("Payment Successful");
            try {
                // The amount is parsed from the consumer string or taken from the bill. A parse
                // failure jumps to the catch before pushCharged, so no charged event is sent. The
                // item list passed is always empty.
                HashMap chargedDetailsMap = new HashMap<String, Object>();
                if (isConsumer) {
                    chargedDetailsMap.put("Amount", Float.parseFloat(amount));
                } else {
                    if (bill != null) {
                        chargedDetailsMap.put("Amount", bill.getAmount().floatValue());
                    }
                }
                chargedDetailsMap.put("Currency", "INR");
                chargedDetailsMap.put("Payment Mode", "Web");
                chargedDetailsMap.put("Charged ID", chargedId);
                ArrayList<HashMap<String, Object>> chargeItems = new ArrayList<>();
                CleverTapUtils.pushCharged(getApplicationContext(), chargedDetailsMap, chargeItems);
            } catch (NumberFormatException e) {
                Logger.logError("PaymentActivity", e.getMessage());
            }

            try {
                // Bill payments carry no amount string
                Double amount = this.amount != null ? Double.valueOf(this.amount) : null;
                if (amount != null) {
                    AnalyticsEvents.logEvent(getActivity(), null, null, null, AnalyticsEvents.EventSource.PURCHASE, amount);
                }
            } catch (NumberFormatException e) {
                Logger.logError("PaymentActivity", e.getMessage());
            }
        } else if (ChatConstants.PaymentStatus.FAILED.name().equalsIgnoreCase(status)) {
            // Re-enables the fragment path so a back press after a failure offers the retry
            // dialog.
            fragmentReady = true;
            trackEvent("Payment Failed");
        } else {
            trackEvent("Payment Cancelled");
        }
        // The status event is pushed for every outcome: success, failure or anything else.
        HashMap<String, Object> props = new HashMap<>();
        props.put("Action", "Payment Status");
        if (isConsumer) {
            props.put("Business Id", businessId);
        } else {
            if (bill != null) {
                props.put("Business Id", bill.getBusinessId());
            }
        }
        props.put("Business Category", businessCategory);
        props.put("Status", status);
        props.put("Payment Mode", "Web");
        // Needs paymentType to be a valid ordinal. Both browser factories set it from
        // paymentMode.ordinal(), while a missing extra leaves -1, which would make the array index
        // fail.
        props.put("Payment Type", BillingController.PaymentMode.values()[paymentType].toString());
        CleverTapUtils.pushEvent(getApplicationContext(), "Payment", props);

        AnalyticsHit hit = new AnalyticsHit("Payment", "Web Payment Callback", status);
        long endTime = System.currentTimeMillis();
        // The start time field actually holds the elapsed time since onCreate: opened at 1,000 ms
        // and called back at 46,000 ms gives 45,000. In the bill flow the user id is the business
        // id taken from the bill.
        analyticsTracker.sendHit(new AnalyticsHit.AnalyticsHitBuilder(hit)
                .withStartTime(endTime - startTime)
                .withUserId(businessId)
                .build());
    }

    /**
     * Otto subscriber for GpsProviderEnabledEvent. It only clears the notification badge.
     */
    @com.squareup.otto.Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        clearNotificationBadge();
    }
}
