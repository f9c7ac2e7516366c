/*
 * Runs checkout for one payment attempt. start or createIntent packs the attempt and a session id
 * into the launching intent; onCreate reads them back, loads or creates the stored attempt and
 * shows a UpiPaymentFragment whose PaymentCallback reports cancel, failure, completion and final
 * submission back here. The fields paymentFragment, paymentFailed and webNavigated are set by that
 * flow and steer onBackPressed toward the inner screen's own back handling. Toolbar text travels
 * as an ActionBarTextChangeEvent posted on the event bus in onResume and applied by
 * applyActionBarConfig. When a payment finishes, the bill is refreshed and the activity either
 * finishes or hands over to the business's chat.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;
import in.juspay.godel.ui.JuspayWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.app.AppObservable;
import rx.functions.Action1;
import garritor.goodbox.analytics2.PaymentLogger;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.attempt.PaymentAttemptStoreImpl;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.cardentry.CardEntryFragment;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.nativepayment.holder.PaymentPlaceholder;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.skeleton.SkeletonFragment;
import garritor.goodbox.nativepayment.webPayment.JuspayWebPaymentFragment;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import garritor.goodbox.nativepayment.cardentry.CardEntryFragment;
import garritor.goodbox.nativepayment.addMoney.WalletAddMoneyFragment;
import garritor.goodbox.nativepayment.walletPay.WalletPayFragment;
import garritor.goodbox.nativepayment.webfragment.PaymentIntermediateFragment;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

public class NativePaymentActivity extends BaseActivity  {
    
    @InjectView(R.id.iv_title)
    TextView title;
    @InjectView(R.id.iv_subtitle)
    TextView subtitle;
    @InjectView(R.id.iv_powered_by_goodbox)
    ImageView poweredByGoodbox;   
    /**
     * Read from the "paymentType" extra; it is -1 when the intent came from createIntent alone,
     * since only start adds that extra.
     */
    int paymentType;
    @InjectView(R.id.iv_back_icon)
    ImageView backIcon;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Rebuilt on every onResume from the attempt's business name.
     */
    ActionBarTextChangeEvent toolbarConfig;
    /**
     * Null until the stored attempt loads in onCreate, so onBackPressed and applyActionBarConfig
     * check it before use.
     */
    UpiPaymentFragment paymentFragment;
    /**
     * Set true when the payment screen is first shown and on a FAILED status, false on SUCCESS;
     * while false, a back press that the fragment cannot handle closes the activity directly.
     */
    boolean paymentFailed;
    PaymentCallback paymentCallback;
    /**
     * Copied from the attempt; when null, no bill is refreshed after payment or re-stamped on
     * cancel or completion.
     */
    String billId;
    PaymentAttempt paymentAttempt;
    String sessionId;
    /**
     * Mirrors the callback's setProcessing flag; only while it is true can a back press step a web
     * payment page back instead of showing the bank retry dialog.
     */
    boolean webNavigated=false;

    /**
     * Reuses the attempt's session id or, when it has none, a random 6-character one, and puts the
     * parcelable attempt and that id into the intent under the keys onCreate reads.
     */
    public static Intent createIntent(Context context, PaymentAttempt paymentAttempt) {
        String currentSessionId = paymentAttempt.getSessionId() != null ? paymentAttempt.getSessionId() :  new RandomStringGenerator(6).nextString();
        JSONObject sessionJSON = new JSONObject();
        try {
            sessionJSON.put("sessionId", currentSessionId);
        } catch (JSONException e) {
            Logger.logError("NativePaymentActivity", "JSONException " + e.getMessage());
        }
        Intent intent = new Intent(context, NativePaymentActivity.class);
        intent.putExtra("paymentAttempt", paymentAttempt);
        intent.putExtra("sessionId", currentSessionId);
        return intent;
    }

    /**
     * Builds a fresh menu-order attempt with random 9-character ids, amount 0.0, the saved address
     * and step init, taking the business fields from the given Business, then launches this
     * activity.
     */
    public static void start(final Context context, Business business, String menuOrderId, String extraInfo) {
        PaymentAttempt attempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(),
                true, 0.0, "", new PrefManager(BaseApplication.getInjectedInstance()).getAddress(),
                business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(), PaymentAttempt.PaymentStep.init, "",
                new RandomStringGenerator(9).nextString(), BillingController.PaymentMode.NATIVE_MENU.ordinal(),
                business.getCategory(), menuOrderId, business.isWalletPaymentOnly());
        attempt.setOrderDump(extraInfo);
        final Intent intent = NativePaymentActivity.createIntent(context, attempt);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        intent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_payment);
        ButterKnife.inject(this);

        // Precondition: the intent must carry the paymentAttempt extra, because the lines below
        // dereference it right away.
        this.paymentAttempt = getIntent().getParcelableExtra("paymentAttempt");
        this.sessionId = getIntent().getStringExtra("sessionId");
        this.paymentType = getIntent().getIntExtra("paymentType", -1);
        this.billId = paymentAttempt.getBillId();
        // Binding to the activity ties delivery of the loaded attempt to this activity's
        // lifecycle; the fragment is built from the loaded attempt.
        AppObservable.bindActivity(this, PaymentAttemptStoreImpl.loadOrCreateAttempt(getApplicationContext(), paymentAttempt))
                .subscribe(new Action1<PaymentAttempt>() {
                    @Override
                    public void call(final PaymentAttempt paymentAttempt) {
                        paymentFragment = UpiPaymentFragment.newInstance(getApplicationContext(), paymentAttempt.getAttemptId(), paymentAttempt);

                        // The callback captures the attempt from the intent, not the loaded one
                        // passed into this call; its getAttempt reads the cached copy by attempt
                        // id instead.
                        paymentCallback = createPaymentCallback(NativePaymentActivity.this.paymentAttempt);

                        paymentFragment.setPaymentCallbacks(paymentCallback);
                        // Starting at true makes the first back press on the payment screen go
                        // through the inner screen's handling rather than closing the activity.
                        paymentFailed = true;
                        // commitAllowingStateLoss lets the replace run even if the attempt arrives
                        // after the activity's state was saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, paymentFragment).commitAllowingStateLoss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("NativePaymentActivity", "Exception "+throwable.getMessage());
                    }
                });
       
        // The analytics event needs a business id, so a blank id skips it entirely.
        if (!StringUtils.isBlank(paymentAttempt.getBusinessId())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("businessId", paymentAttempt.getBusinessId());
                jsonObject.put("paymentType", paymentAttempt.getPaymentTypeCode());
                // Analytics are skipped for CIP and MANAGE_WALLETS payments. Any error while building
                // or sending is ignored so checkout carries on.
                if (paymentAttempt.getPaymentTypeCode() != BillingController.PaymentMode.CIP.ordinal() && paymentAttempt.getPaymentTypeCode() != BillingController.PaymentMode.MANAGE_WALLETS.ordinal()) {
                    MqttMessageFactory.sendAnalyticsEvent("about to checkout", jsonObject.toString(), this);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(paymentAttempt != null && paymentAttempt.getBusinessName() != null){
            toolbarConfig = new ActionBarTextChangeEvent("Payment", paymentAttempt.getBusinessName(), true, false,false);
        }else{
            toolbarConfig = new ActionBarTextChangeEvent("Payment", null, true, false,false);
        }
        eventBus.post(toolbarConfig);    
    }

    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent changeEvent) {
        applyActionBarConfig(changeEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A blank title falls back to "Payments" and a blank subtitle hides the subtitle view; a null
     * event leaves the text alone but still wires the back icon and sets the badge.
     */
    @Override
    public void applyActionBarConfig(ActionBarTextChangeEvent changeEvent) {
        if (changeEvent != null) {
            if (!StringUtils.isBlank(changeEvent.title))
                title.setText(changeEvent.title);
            else
                title.setText("Payments");

            if (!StringUtils.isBlank(changeEvent.subtitle)) {
                subtitle.setText(changeEvent.subtitle);
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The badge is the small powered-by image when the app variant asks for it, otherwise the
        // PCI DSS image while the inner screen is card entry, otherwise hidden; it is only
        // recomputed when a toolbar event is applied.
        if(appVariant.shouldShowPoweredBy()){
            poweredByGoodbox.setImageResource(R.drawable.powered_by_goodbox_small);
            poweredByGoodbox.setVisibility(View.VISIBLE);
        }else if(paymentFragment != null && paymentFragment.getCurrentFragment() instanceof CardEntryFragment){
            poweredByGoodbox.setImageResource(R.drawable.pci_dss);
            poweredByGoodbox.setVisibility(View.VISIBLE);
        }else{
            poweredByGoodbox.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When the payment fragment reports canGoBack, this only hides the keyboard and neither calls
     * super nor moves the inner screen itself.
     */
    @Override
    public void onBackPressed() {
        if (paymentFragment != null) {

            if (paymentFragment.canGoBack()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // hide keyboard
            } else if (paymentFailed) {
                Fragment currentFragment = paymentFragment.getCurrentFragment();
                if (currentFragment != null) {
                    // getClass().equals matches these exact classes only, so a subclass of any
                    // listed screen lands in the last else; these three screens decide through
                    // handleBackPress, and a false return closes the activity.
                    if (currentFragment.getClass().equals(CardEntryFragment.class) || currentFragment.getClass().equals(WalletAddMoneyFragment.class) || currentFragment.getClass().equals(WalletPayFragment.class)) {
                        if (!paymentFragment.handleBackPress()) {
                            super.onBackPressed();
                        }
                    } else if (currentFragment.getClass().equals(SkeletonFragment.class)) {
                        // A false return from refreshAttempt closes the activity.
                        if (!((SkeletonFragment) currentFragment).refreshAttempt()) {
                            super.onBackPressed();
                        }
                    } else if (currentFragment.getClass().equals(PaymentIntermediateFragment.class)) {
                        // A false return from startPayment closes the activity.
                        if (!((PaymentIntermediateFragment) currentFragment).startPayment()) {
                            super.onBackPressed();
                        }
                    } else if (currentFragment.getClass().equals(WebPaymentFragment.class)) {
                        WebPaymentFragment webPaymentFragment = (WebPaymentFragment) currentFragment;
                        WebView webview = webPaymentFragment.getWebView();
                        // A web page steps back only while a payment is processing and the page
                        // has history; otherwise the bank retry dialog appears, so neither web
                        // branch closes the activity.
                        if (webview != null && webNavigated && webview.canGoBack()) {
                            webview.goBack();
                        } else {
                            webPaymentFragment.showBankRetryDialog();
                        }
                    } else if (currentFragment.getClass().equals(JuspayWebPaymentFragment.class)) {
                        JuspayWebPaymentFragment juspayWebPaymentFragment = (JuspayWebPaymentFragment) currentFragment;
                        JuspayWebView webview = juspayWebPaymentFragment.getWebView();
                        if (webview != null && webNavigated && webview.canGoBack()) {
                            webview.goBack();
                        } else {
                            juspayWebPaymentFragment.showBankRetryDialog();
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the fragment's events onto this activity: cancel and complete only re-stamp the bill, a
     * failure status updates paymentFailed, processing toggles webNavigated, submission runs
     * onPaymentFinished and dismiss opens the menu chat.
     */
    private PaymentCallback createPaymentCallback(final PaymentAttempt paymentAttempt) {
        return new PaymentCallback() {
            @Override
            public void onCancel() {
                Logger.logDebug("NativePaymentActivity", "transactionCancelled");
                handleBackNavigation();
            }
            @Override
            public void onFailure(String status, String message) {
                setPaymentStatus(status, message);
            }
            @Override
            public void setProcessing(boolean processing) {
               // Drives the web-page back step in onBackPressed.
               webNavigated=processing;
            }
            @Override
            public void onComplete() {
                handleBackNavigation();
            }

            @Override
            public void submitPayment(final JSONObject parameters, final JSONArray paymentResponse, final String paymentStatus, final String message, final boolean cancelScreenVisible) {
                Logger.logDebug("NativePaymentActivity", "Finish Payment Callback " + parameters);
                onPaymentFinished(parameters, paymentResponse, paymentStatus, message, cancelScreenVisible);
            }

            @Override
            public void dismiss() {
                openMenuChat(NativePaymentActivity.this.paymentAttempt.getBusinessId());
            }

            @Override
            public PaymentAttempt getAttempt() {
              // Looks up the cached attempt by id on every call instead of returning the captured
              // object.
              return new PaymentAttemptStoreImpl().getCachedAttempt(paymentAttempt.getAttemptId());
            }
        };
    }

    /**
     * Example: with cancelScreenVisible false and the app online, the activity just finishes; with
     * cancelScreenVisible false but isOffline true, the offline branch turns both flags on, so
     * chat opens as a new task.
     */
    public void onPaymentFinished(final JSONObject attempt, final JSONArray paymentResponse, final String paymentStatus, final String message, final boolean cancelScreenVisible) {
        if (getActivity() != null) {
            boolean isShowCancelBtn = cancelScreenVisible;
            boolean showConfirmation = false;

            if (paymentResponse != null) {
                Logger.logDebug("NativePaymentActivity", paymentResponse.toString());
            }

            // The payment dump is logged only when both the attempt parameters and the gateway
            // response are present.
            if (attempt != null && paymentResponse != null) {
                PaymentLogger.trackPaymentDump(getActivity(), preferences, attempt, paymentResponse, paymentStatus, message);
            }
            // A bill's status after the gateway comes from the server; the saved bill updates its chat row.
            if (billId != null) {
                // subscribe() with no actions only starts the refresh; its result is not read
                // here.
                BillRepository.getInstance(getApplicationContext()).refreshBill(billId, true).subscribe();
            }

            if (BaseApplication.from(getApplicationContext()).isOffline) {
                isShowCancelBtn = true;
                // Clearing the offline flag here keeps the next payment from taking the forced
                // chat path.
                BaseApplication.from(getApplicationContext()).isOffline = false;
                showConfirmation = true;
            }

            if (!isShowCancelBtn) {
                getActivity().finish();
            } else {
                // Uses the attempt field from the intent for the business id.
                NativePaymentActivity.openChatAfterPayment(getActivity(), paymentAttempt.getBusinessId(), showConfirmation);
            }
        }
    }

    /**
     * Resolves the user, then the business, by business id, finishes the context, then opens chat
     * on the CHAT tab from a payment source. A context that is not an Activity makes the cast
     * throw, which is caught and logged, and chat still opens.
     */
    public static void openChatAfterPayment(final Context context, final String businessId, final boolean showConfirmation) {
        final UserRepository userRepository = UserRepository.getInstance(context);
        userRepository.getOrCreateUser(businessId, null).subscribe(new Action1<User>() {
            @Override
            public void call(final User user) {
                if (user != null) {
                    final BusinessManager businessManager = BusinessManager.getInstance(context);
                    businessManager.observeBusinessByUserId(businessId).subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if (business != null && context != null) {
                                try {
                                    ((Activity) context).finish();
                                } catch (Exception e) {
                                    Logger.logError("NativePaymentActivity", "Exception "+e.getMessage());
                                }
                                Intent intent = UserChatMessageActivity.createChatIntent(context, new PrefManager(context).getAddress(), user, business, null, BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.PAYMENT);
                                // After an offline payment the chat starts as a new task;
                                // otherwise CLEAR_TOP closes activities above an existing chat
                                // instance in the task.
                                if (showConfirmation) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                intent.putExtra("autoSwipeDisabled", true);
                                context.startActivity(intent);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger.logError("NativePaymentActivity", "Exception "+throwable.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Follows the same user-then-business lookup as openChatAfterPayment but opens the MENU tab
     * with CLEAR_TOP and does not finish this activity.
     */
    protected void openMenuChat(final String businessId) {
        final UserRepository userRepository = UserRepository.getInstance(getActivity());
        userRepository.getOrCreateUser(businessId, null).subscribe(new Action1<User>() {
            @Override
            public void call(final User user) {
                if (user != null) {
                    final BusinessManager businessManager = BusinessManager.getInstance(getActivity());
                    businessManager.observeBusinessByUserId(businessId).subscribe(new Action1<Business>() {
                        @Override
                        public void call(Business business) {
                            if (business != null) {
                                Intent intent = UserChatMessageActivity.createChatIntent(getActivity(), new PrefManager(getActivity()).getAddress(), user, business, null, BaseUserChatMessageActivity.Tab.MENU, BaseUserChatMessageActivity.Source.PAYMENT);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    // Updates the bill's timestamp and saves it
    public void handleBackNavigation() {
        // The time is captured before the lookup, so the saved timestamp is when cancel or
        // completion happened, not when the bill loaded; a missing bill saves nothing.
        if (billId != null) {
            final long now = System.currentTimeMillis();
            BillRepository.getInstance(getApplicationContext()).getBillById(billId).subscribe(new Action1<Bill>() {
                @Override
                public void call(Bill bill) {
                    if (bill != null) {
                        bill.setTimestamp(now);
                        BillRepository.getInstance(getApplicationContext()).saveBill(bill, true);
                    }
                }
            });
        }
    }



    /**
     * Matches the enum names ignoring case; any other status, including null, leaves paymentFailed
     * as it was.
     */
    public void setPaymentStatus(String paymentStatus, String message) {
        if (ChatConstants.PaymentStatus.SUCCESS.name().equalsIgnoreCase(paymentStatus)) {
            paymentFailed = false;
        } else if (ChatConstants.PaymentStatus.FAILED.name().equalsIgnoreCase(paymentStatus)) {
            paymentFailed = true;
        }
      
    }

    /**
     * A GPS-enabled event only clears the notification badge here.
     */
    @Subscribe
    public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
        clearNotificationBadge();
    }
    /**
     * A PaymentPlaceholder posted on the bus closes the activity outright, skipping the back
     * handling above.
     */
    @Subscribe
    public void onBackPressEvent(PaymentPlaceholder event) {
        if(getActivity() != null){
            getActivity().finish();
        }

    }
}
