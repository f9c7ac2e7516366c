/*
 * Runs a payment inside a Juspay browser fragment hosted by this activity. Either static factory
 * first queues a "makePayment" job that also records network state, then returns the intent.
 * onCreate reads the extras and then either re-binds a restored fragment or builds a new one. The
 * new fragment's arguments carry the pay URL and form-encoded post data with client headers. When
 * the fragment's web view is ready it gets settings, a JS bridge and a client that tracks loading
 * and errors. Back presses, page callbacks and bridge calls share pageFinished,
 * backNavigationAllowed and backHandlerFlag, and cancelling saves the bill timestamp and queues a
 * "paymentCancelled" job.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;
import in.juspay.godel.analytics.GodelTracker;
import in.juspay.godel.browser.JuspayWebViewClient;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.godel.ui.JuspayWebView;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.ReceiptRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.network.NetworkStatus;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.CrashlyticsManager;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.web.WebAppInterface;

/**
 * Works in one of two modes chosen by isConsumer: a consumer-started payment whose amount and
 * business come from extras, or payment of an existing Bill. Most branches below switch on this
 * flag.
 */
public class PaymentJuspayActivity extends BaseActivity {

  NetworkStatus networkStatus;

  Bill bill;
  /**
   * The fragment that owns the payment web view. It stays null when nothing was started, and then
   * back press falls through to the default behaviour.
   */
  JuspayPaymentFragment paymentFragment;
  /**
   * True once a page finishes loading, false while one is starting or after a load error. A back
   * press uses it to choose between the retry dialog and the Juspay back handler.
   */
  boolean pageFinished;
  /**
   * Handed to juspayBackPressedHandler. It starts true, and only a SUCCESS status from the page
   * sets it to false.
   */
  boolean backHandlerFlag;
  String amount;
  boolean isConsumer;
  String comments;
  String businessId;
  String couponCode;
  String intentUri;
  // The page shown: set on the UI thread as each page starts, read on the bridge's thread.
  volatile String currentUrl;

  /**
   * Changed only through the JS bridge, and only for own pages. While true, back press steps back
   * through web view history before anything else.
   */
  boolean backNavigationAllowed = false;

  /**
   * The extras are read on every creation, including after a restore, because these fields are not
   * written to the saved state.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_juspay_payment);
    this.networkStatus = new NetworkStatus(getApplicationContext());
    bill = getIntent().getParcelableExtra("bill");
    amount = getIntent().getStringExtra("amount");
    comments = getIntent().getStringExtra("comments");
    isConsumer = getIntent().getBooleanExtra("isConsumer", false);
    businessId = getIntent().getStringExtra("businessId");
    couponCode = getIntent().getStringExtra("couponCode");
    intentUri = getIntent().getStringExtra("intentUri");
    backHandlerFlag = true;

    // After a restore the fragment manager has already re-created the fragment, so it is fetched
    // by the key onSaveInstanceState used. The callbacks are fields of this new activity instance,
    // so they must be bound to it again.
    if (savedInstanceState != null) {
      paymentFragment =
          (JuspayPaymentFragment) getSupportFragmentManager().getFragment(savedInstanceState,
              "paymentFragment");
      bindFragment(paymentFragment);
    } else {
      // In bill mode without a "bill" extra no fragment is started.
      if (isConsumer) {
        startPaymentFlow(businessId);
      } else {
        if (bill != null) {
          startPaymentFlow(bill.getBusinessId());
        }
      }
    }
  }

  /**
   * Queues the makePayment job as a side effect, before the activity even starts. A JSONException
   * is only logged, and the intent is returned either way; customerId is the address stored in
   * PrefManager.
   */
  public static Intent createIntent(Context context, Bill bill) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("billId", bill.getBillId());
      jsonObject.put("amount", bill.getAmount());
      jsonObject.put("businessId", bill.getBusinessId());
      jsonObject.put("customerId", new PrefManager(context).getAddress());
      jsonObject.put("comments", bill.getComments());

      queueMakePayment(context, jsonObject);
    } catch (JSONException je) {
      Logger.logError("PaymentJuspayActivity", "JSONException " + je.getMessage());
    }

    Intent intent = new Intent(context, PaymentJuspayActivity.class);
    intent.putExtra("bill", bill);
    return intent;
  }

  /**
   * Same as createIntent but without a bill. The coupon code goes only into the intent, where the
   * page can later read it through getCouponCode on the bridge.
   */
  public static Intent createConsumerIntent(Context context, String amount, String comments,
      String businessId, String couponCode) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("businessId", businessId);
      jsonObject.put("amount", amount);
      jsonObject.put("customerId", new PrefManager(context).getAddress());
      jsonObject.put("comments", comments);

      queueMakePayment(context, jsonObject);
    } catch (JSONException je) {
      Logger.logError("PaymentJuspayActivity", "JSONException " + je.getMessage());
    }

    Intent intent = new Intent(context, PaymentJuspayActivity.class);
    intent.putExtra("amount", amount);
    intent.putExtra("comments", comments);
    intent.putExtra("isConsumer", true);
    intent.putExtra("businessId", businessId);
    intent.putExtra("couponCode", couponCode);
    return intent;
  }

  /**
   * Adds a snapshot of connectivity to the payload and queues it on
   * "system/<address>/in/makePayment", so address "abc" gives "system/abc/in/makePayment".
   * subscribe() with no handlers starts the async send, and the result is not awaited.
   */
  private static void queueMakePayment(Context context, JSONObject jsonObject) {
    NetworkStatus networkStatus = new NetworkStatus(context);

    try {
      jsonObject.put("connected", networkStatus.isConnected());
      jsonObject.put("type", networkStatus.getNetworkTypeName());
      jsonObject.put("subType", networkStatus.getNetworkSubtypeName());

      String queue = "system/" + new PrefManager(context).getAddress() + "/in/" + "makePayment";
      OutgoingJob job = new OutgoingJob(queue, jsonObject.toString(), false,
          OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);

      PendingMessageSender.getInstance(context).queueAndSendAsync(job).subscribe();
    } catch (JSONException je) {
      Logger.logError("PaymentJuspayActivity", "JSONException " + je.getMessage());
    }
  }

  /**
   * Builds a fresh fragment with its arguments, puts it in frame_layout_payment, and binds the
   * callbacks. commit() only schedules the transaction, so the callbacks are already set before
   * the fragment can report its web view ready.
   */
  private void startPaymentFlow(String addressSender) {

    paymentFragment = new JuspayPaymentFragment();
    //initialize and pass args
    attachArguments(paymentFragment);

    FragmentManager fragMgr = getSupportFragmentManager();

    FragmentTransaction fragmentTransaction = fragMgr.beginTransaction();

    fragmentTransaction.replace(R.id.frame_layout_payment, paymentFragment);
    fragmentTransaction.commit();
    bindFragment(paymentFragment);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // The key has to match the one onCreate reads back after a restore.
    if (paymentFragment != null && getSupportFragmentManager() != null) {
      getSupportFragmentManager().putFragment(outState, "paymentFragment", paymentFragment);
    }
    super.onSaveInstanceState(outState);
  }

  /**
   * The event is tracked on every press. Then the order is: web history if the page allowed it,
   * the retry dialog while no page has finished, and otherwise the Juspay handler.
   */
  @Override public void onBackPressed() {
    trackPaymentEvent("Payment Back Pressed");

    // show dialog requesting retry
    if (null != paymentFragment) {
      JuspayWebView pww = paymentFragment.getWebView();
      if (backNavigationAllowed && pww.canGoBack()) {
        pww.goBack();
      } else {
        if (!pageFinished) {
          showRetryDialog();
        } else {
          paymentFragment.juspayBackPressedHandler(backHandlerFlag);
        }
      }
    } else {
      super.onBackPressed();
    }
  }

  // By default, BackNavigation will be false
  private void setBackNavigationAllowed(boolean allow) {
    this.backNavigationAllowed = allow;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The fragment reads these arguments in its onCreate, so they have to be attached before the
   * transaction commits.
   */
  protected void attachArguments(JuspayBrowserFragment jbf) {
    Bundle arguments = buildArguments();
    jbf.setArguments(arguments);
  }

  // Common builder function for basic arguments to initiate the fragment
  protected Bundle buildArguments() {
    Bundle arguments = new Bundle();
    // The page to load comes from configuration, not from the intent.
    arguments.putString("url", AppConfig2.payUrl);

    Map<String, String> postData = new HashMap<>();
    if (isConsumer) {
      if (!TextUtils.isEmpty(amount)) {
        postData.put("customerId", preferences.getAddress());
        postData.put("businessId", businessId);
        postData.put("amount", amount);
        postData.put("comments", comments);
        postData.put("isConsumer", "true");
      }
    } else {
      if (bill != null) {
        postData.put("billId", bill.getBillId());
        postData.put("customerId", bill.getCustomerId());
      }
    }

    // The installation id header is left out entirely when no id is stored.
    String installationId =
        preferences.getString(PrefManager.INSTALLATION_ID_KEY, null);
    if (installationId != null) {
      postData.put("X-GDBX-INSTID", installationId);
    }

    postData.put("X-GDBX-DEVICEID", GcmFcmUtils.getAndroidId(getActivity()));
    postData.put("X-GDBX-CLIENTID", PrefManager.resolveName(preferences, accountStore));
    postData.put("X-GDBX-AUTHTOKEN", PrefManager.resolveHandle(preferences, accountStore));
    postData.put("X-GDBX-CLIENT", "android-consumer");
    postData.put("X-GDBX-VER", Integer.toString(AppConfig2.getVersionCode()));
    // Sent as the strings "True" or "False".
    postData.put("X-GDBX-ROOTED",
        CommonUtils.isRooted(PaymentJuspayActivity.this)
            ? "True"
            : "False");

    // Only the keys are logged so the auth token stays out of the logs
    Logger.logDebug("PaymentJuspayActivity", "changed = " + postData.keySet());

    arguments.putString("postData", AppUtils.buildQueryString(postData));

    // Passed again as separate arguments so the fragment can hand them back through its getters
    // when a cancellation is queued.
    arguments.putParcelable("bill", bill);
    arguments.putString("amount", amount);
    arguments.putString("comments", comments);
    arguments.putString("businessId", businessId);
    arguments.putBoolean("isConsumer", isConsumer);

    return arguments;
  }

  /**
   * This is a field initialiser, so it exists before onCreate calls bindFragment. It reads
   * paymentFragment only when called, so it configures whichever fragment is bound at that moment.
   */
  JuspayBrowserFragment.JuspayWebviewCallback webviewCallback = new JuspayBrowserFragment.JuspayWebviewCallback() {
    @Override public void webviewReady() {
      //Get the webview
      JuspayWebView paymentWebView = paymentFragment.getWebView();
      //configure as per your needs. Follow recommendations of the webview client as well.
      configureWebView(paymentWebView, paymentFragment);
    }
  };

  /**
   * Both overloads run the same sequence and ignore inURLMeta: track, save the timestamp, queue
   * the cancellation, finish. The retry dialog's OK button also calls the no-argument one
   * directly.
   */
  JuspayBrowserFragment.JuspayBackButtonCallback backButtonCallback =
      new JuspayBrowserFragment.JuspayBackButtonCallback() {
        @Override public void transactionCancelled() {
          Logger.logDebug("PaymentJuspayActivity", "transactionCancelled");
          trackPaymentEvent("Payment Cancelled");
          updateBillTimestamp();
          queueCancelledPayment();
          PaymentJuspayActivity.this.finish();
        }

        @Override public void transactionCancelled(JSONObject inURLMeta) throws JSONException {
          Logger.logDebug("PaymentJuspayActivity", "transactionCancelled");
          trackPaymentEvent("Payment Cancelled");
          updateBillTimestamp();
          queueCancelledPayment();
          PaymentJuspayActivity.this.finish();
        }
      };

  /**
   * Stores the fragment as the current one, so later callbacks and the back press act on it.
   */
  private void bindFragment(JuspayPaymentFragment juspayFragment) {
    paymentFragment = juspayFragment;
    paymentFragment.setupJuspayWebviewCallbackInterface(webviewCallback);
    paymentFragment.setupJuspayBackButtonCallbackInterface(backButtonCallback);
  }

  // Juspay specific webview settings, plus the app's JS bridge and webview client
  @SuppressWarnings("deprecation")
  private void configureWebView(JuspayWebView paymentWebView, JuspayPaymentFragment paymentCompactFragment) {
    WebSettings pwvSetting = paymentWebView.getSettings();
    pwvSetting.setDomStorageEnabled(true);
    //noinspection deprecation
    pwvSetting.setLoadWithOverviewMode(true);
    pwvSetting.setPluginState(WebSettings.PluginState.ON);
    pwvSetting.setJavaScriptEnabled(true);

    // Before Android 4.2 page script reaches every public method of a bridge (getClass() too),
    // so there the page gets none.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // "PaymentAndroid" is the JavaScript global the page calls. Each bridge method first checks
      // the current page against AppConfig2.
      paymentWebView.addJavascriptInterface(new PaymentJsBridge(this), "PaymentAndroid");
    }
    paymentWebView.setHorizontalScrollBarEnabled(false);

    paymentWebView.setWebChromeClient(new WebChromeClient());
    // The client subclass needs both the web view and the fragment, and it updates this activity's
    // page state.
    paymentWebView.setWebViewClient(new PaymentWebViewClient(paymentWebView, paymentCompactFragment));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The setting is static, so it applies to every web view in the app process.
      WebView.setWebContentsDebuggingEnabled(false);
    }
  }

  /**
   * Uses the fragment's bill, which comes from its arguments or saved state, and also replaces
   * this activity's bill with it. In consumer mode the bill is null, so nothing is saved.
   */
  private void updateBillTimestamp() {
    if (paymentFragment.getBill() != null) {
      bill = paymentFragment.getBill();
      long updateTimestamp = System.currentTimeMillis();
      bill.setTimestamp(updateTimestamp);
      BillRepository.getInstance(getApplicationContext()).saveBill(bill, true);
    }
  }

  /**
   * Consumer mode logs the extras plus a consumer flag, bill mode logs the bill's fields, and bill
   * mode without a bill logs nothing. trackPageLoaded and trackErrorCode follow the same split.
   */
  private void trackPaymentEvent(String paymentEvent) {
    if (isConsumer) {
      analyticsTracker.trackRequest(
          new LogEntry("Payments", paymentEvent, new Attribute("businessId", businessId),
              new Attribute("amount", amount),
              new Attribute(
                  "isConsumerInitiatedPayment", true),
              new Attribute("comments", comments)));
    } else {
      if (bill != null) {
        analyticsTracker.trackRequest(
            new LogEntry("Payments", paymentEvent, new Attribute("businessId", bill.getBusinessId()),
                new Attribute("billId", bill.getBillId()),
                new Attribute("amount", bill.getAmount()),
                new Attribute("comments", bill.getComments())));
      }
    }
  }

  /**
   * Needs a bound fragment, which holds because only the back button callback calls this. Consumer
   * values come from the fragment's getters, not from this activity's fields.
   */
  private void queueCancelledPayment() {
    try {
      JSONObject cancelPaymentJson = new JSONObject();
      if (isConsumer) {
        cancelPaymentJson.put("amount", paymentFragment.getAmount());
        cancelPaymentJson.put("businessId", paymentFragment.getBusinessId());
        cancelPaymentJson.put("customerId", preferences.getAddress());
        cancelPaymentJson.put("comments", paymentFragment.getComments());
        cancelPaymentJson.put("lastAttemptedTime", System.currentTimeMillis());
        cancelPaymentJson.put("isConsumerInitiatedPayment", true);
      } else {
        if (paymentFragment.getBill() != null) {
          bill = paymentFragment.getBill();
          cancelPaymentJson.put("billId", bill.getBillId());
          cancelPaymentJson.put("businessId", bill.getBusinessId());
          cancelPaymentJson.put("customerId", bill.getCustomerId());
          cancelPaymentJson.put("lastAttemptedTime", System.currentTimeMillis());
        }
      }

      // Same topic layout as makePayment, ending in "paymentCancelled".
      String queue =
          "system/" + preferences.getAddress() + "/in/" + "paymentCancelled";
      OutgoingJob job = new OutgoingJob(queue, cancelPaymentJson.toString(), false,
          OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);

      PendingMessageSender.getInstance(getApplicationContext()).queueAndSendAsync(job).subscribe();
    } catch (JSONException je) {
      Logger.logError("PaymentJuspayActivity", "JSONException " + je.getMessage());
    }
  }

  /**
   * Public and static, so the framework can re-create it from its class after a restore. It keeps
   * the payment fields so the activity can read them back through the getters.
   */
  public static class JuspayPaymentFragment extends JuspayBrowserFragment {
    Bill bill;
    String amount;
    boolean isConsumer;
    String comments;
    String businessId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      bill = getArguments().getParcelable("bill");
      amount = getArguments().getString("amount");
      comments = getArguments().getString("comments");
      businessId = getArguments().getString("businessId");
      isConsumer = getArguments().getBoolean("isConsumer", false);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
    }

    /**
     * Uses the same keys as the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
      outState.putParcelable("bill", bill);
      outState.putString("amount", amount);
      outState.putString("comments", comments);
      outState.putString("businessId", businessId);
      outState.putBoolean("isConsumer", isConsumer);

      super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so when a state bundle exists its values replace the ones read from the
     * arguments.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);

      if (savedInstanceState != null) {
        bill = savedInstanceState.getParcelable("bill");
        amount = savedInstanceState.getString("amount");
        comments = savedInstanceState.getString("comments");
        businessId = savedInstanceState.getString("businessId");
        isConsumer = savedInstanceState.getBoolean("isConsumer", false);
      }
    }

    public Bill getBill() {
      return bill;
    }

    public String getAmount() {
      return amount;
    }

    public String getComments() {
      return comments;
    }

    public String getBusinessId() {
      return businessId;
    }
  }

  /**
   * An inner class, so it writes this activity's pageFinished and currentUrl directly.
   * pageStartTime belongs to this client alone.
   */
  private class PaymentWebViewClient extends JuspayWebViewClient {

    long pageStartTime;

    public PaymentWebViewClient(WebView pwv, JuspayPaymentFragment juspayBrowserFragment) {
      super(pwv, juspayBrowserFragment);
    }

    /**
     * The start time is taken before super runs. currentUrl is updated here so the bridge's
     * own-page checks follow each navigation.
     */
    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      pageStartTime = System.currentTimeMillis();
      super.onPageStarted(view, url, favicon);
      pageFinished = false;
      currentUrl = url;
    }

    /**
     * The duration is measured from the most recent onPageStarted, so with redirects only the last
     * start counts. For example, a start at 1000 ms and a finish at 3500 ms logs 2500.
     */
    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      pageFinished = true;

      long pageEndTime = System.currentTimeMillis();
      long timeTaken = pageEndTime - pageStartTime;
      trackPageLoaded(timeTaken);
    }

    /**
     * Host lookup, connect and timeout errors give the connectivity message, and every other code
     * gives the gateway message. pageFinished goes false, so a later back press shows the retry
     * dialog.
     */
    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
      pageFinished = false;
      final String msg;
      switch (errorCode) {
        case WebViewClient.ERROR_HOST_LOOKUP:
        case WebViewClient.ERROR_CONNECT:
        case WebViewClient.ERROR_TIMEOUT:
          msg =  "Please check your internet connection.";
          break;
        case WebViewClient.ERROR_AUTHENTICATION:
        case WebViewClient.ERROR_BAD_URL:
        case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
        case WebViewClient.ERROR_FILE:
        case WebViewClient.ERROR_IO:
        case WebViewClient.ERROR_PROXY_AUTHENTICATION:
        case WebViewClient.ERROR_REDIRECT_LOOP:
        case WebViewClient.ERROR_UNKNOWN:
        case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
        case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
          msg =  "Unable to connect to Payment Gateway. Please try again later.";
          break;
        default:
          msg =  "Unable to connect to Payment Gateway. Please try again later.";
          break;
      }

      trackErrorCode(String.valueOf(errorCode));
      Activity activity = PaymentJuspayActivity.this;
      if (activity == null) {
        updateBillTimestamp();
        PaymentJuspayActivity.this.finish();
      } else {
        LayoutInflater inflater = LayoutInflater.from(PaymentJuspayActivity.this);
        View dialogTitleView = inflater.inflate(R.layout.alert_dialog_title_layout, null);
        TextView titleTextView = (TextView) dialogTitleView.findViewById(R.id.tv_alert_dialog_title);
        titleTextView.setTextSize(18f);
        titleTextView.setTextColor(PaymentJuspayActivity.this.getResources().getColor(R.color.blue_200));
        titleTextView.setText("Error");

        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentJuspayActivity.this);
        builder.setCustomTitle(dialogTitleView);

        String errorMessage = "\n"  + msg + "\n";
        TextView dialogMessage = new TextView(PaymentJuspayActivity.this);
        dialogMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialogMessage.setTextColor(Color.BLACK);
        dialogMessage.setPadding(25, 25, 25, 25);
        dialogMessage.setTextSize(18f);
        dialogMessage.setText(errorMessage);
        builder.setView(dialogMessage);

        // The dialog can't be dismissed, so CLOSE, which saves the timestamp and finishes, is the
        // only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            updateBillTimestamp();
            dialog.dismiss();
            PaymentJuspayActivity.this.finish();
          }
        });

        // The failed web view is destroyed before any dialog or toast, so the page can't be used
        // again after an error.
        view.destroy();

        final AlertDialog alertDialog = builder.create();
        // Falls back to a toast when the dialog can't be shown on this activity
        if (PaymentJuspayActivity.this.isFinishing()) {
          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
          PaymentJuspayActivity.this.finish();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || PaymentJuspayActivity.this.isDestroyed()) {
          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
          PaymentJuspayActivity.this.finish();
        } else {
          // Any exception from show() is logged and handled like the other fallbacks: a toast,
          // then finish.
          try {
            alertDialog.show();
          } catch (Exception e) {
            CrashlyticsManager.logException(e);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            PaymentJuspayActivity.this.finish();
          }
        }
      }
    }
  }

  private class PaymentJsBridge extends WebAppInterface {

    Context context;

    public PaymentJsBridge(Context context) {
      // The base class gets this activity, the analytics tracker and the intentUri extra.
      super(PaymentJuspayActivity.this.getActivity(), analyticsTracker, intentUri);
      this.context = context;
    }

    /**
     * Decides by the URL of the latest onPageStarted, not by the frame that is making the call.
     */
    @Override
    protected boolean isOwnPage() {
      return AppConfig2.isOwnPage(currentUrl);
    }

    @JavascriptInterface
    public void closePayments() {
      if (!isOwnPage()) {
        return;
      }
      setBackNavigationAllowed(false);
      PaymentJuspayActivity.this.finish();
    }

    @JavascriptInterface
    public void handlePaymentResponse(String paymentStatus, String orderId) {
      if (!isOwnPage()) {
        return;
      }
      setBackNavigationAllowed(false);
      handlePaymentStatus(paymentStatus, orderId);
    }

    @JavascriptInterface
    public void isBackNavigationAllowed(boolean allow) {
      if (!isOwnPage()) {
        return;
      }
      setBackNavigationAllowed(allow);
    }

    @JavascriptInterface
    public String getCouponCode() {
      return isOwnPage() ? PaymentJuspayActivity.this.couponCode : null;
    }

    @JavascriptInterface
    public void insertReceipt(String orderId, String receiptData) {
      if (isOwnPage() && !StringUtils.isBlank(orderId) && !StringUtils.isBlank(receiptData) && !StringUtils.isBlank(businessId)) {
        ReceiptRepository.getInstance(getApplicationContext()).recordReceipt(orderId, receiptData, businessId);
      }
    }
  }

  /**
   * Matches the enum names ignoring case, so "success" counts as SUCCESS. Any other value, null
   * included, is treated as CANCELLED. Only SUCCESS clears backHandlerFlag, which changes what a
   * later back press passes to the Juspay handler.
   */
  private void handlePaymentStatus(String paymentStatus, String orderId) {
    String status = "";
    if (ChatConstants.PaymentStatus.SUCCESS.name().equalsIgnoreCase(paymentStatus)) {
      status = "SUCCESS";
      backHandlerFlag = false;
      trackPaymentEvent("Payment Successful");
    } else if (ChatConstants.PaymentStatus.FAILED.name().equalsIgnoreCase(paymentStatus)) {
      status = "FAILURE";
      trackPaymentEvent("Payment Failed");
      backHandlerFlag = true;
    } else {
      status = "CANCELLED";
      trackPaymentEvent("Payment Cancelled");
      backHandlerFlag = true;
    }
    GodelTracker.getInstance().trackPaymentStatus(orderId, status);
  }

  /**
   * Shown for a back press before any page has finished loading. The dialog can't be dismissed, so
   * Cancel keeps the user on the page and OK runs the full cancellation path, which finishes the
   * activity.
   */
  private void showRetryDialog() {
    AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    final View view = inflater.inflate(R.layout.bank_retry_dialog, null);

    final TextView cancel = (TextView) view.findViewById(R.id.cancel);
    final TextView okButton = (TextView) view.findViewById(R.id.ok_button);

    dialogBuilder.setView(view);
    dialogBuilder.setCancelable(false);

    final AlertDialog dialog = dialogBuilder.create();
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        backButtonCallback.transactionCancelled();
      }
    });
    dialog.show();
  }

  /**
   * Splits consumer and bill mode the same way as trackPaymentEvent, adding the measured load time
   * in milliseconds.
   */
  private void trackPageLoaded(long pageLoadTimeMillis) {
    if (isConsumer) {
      analyticsTracker.trackRequest(new LogEntry("Payments", "Payment Page Loaded", new Attribute("businessId", businessId),
          new Attribute("amount", amount),
          new Attribute("isConsumerInitiatedPayment", true),
          new Attribute("comments", comments),
          new Attribute("timeTakenToLoadPage", pageLoadTimeMillis)));
    } else {
      if (bill != null) {
        analyticsTracker.trackRequest(
            new LogEntry("Payments", "Payment Page Loaded", new Attribute("businessId", bill.getBusinessId()),
                new Attribute("billId", bill.getBillId()),
                new Attribute("amount", bill.getAmount()),
                new Attribute("comments", bill.getComments()),
                new Attribute("timeTakenToLoadPage", pageLoadTimeMillis)));
      }
    }
  }

  /**
   * The WebViewClient error code arrives as a string and is logged alongside the payment fields.
   */
  private void trackErrorCode(String errorCode) {
    if (isConsumer) {
      analyticsTracker.trackRequest(new LogEntry("Payments", "Payment Error Code", new Attribute("businessId", businessId),
          new Attribute("amount", amount),
          new Attribute("isConsumerInitiatedPayment", true),
          new Attribute("comments", comments),
          new Attribute("errorCode", errorCode)));
    } else {
      if (bill != null) {
        analyticsTracker.trackRequest(new LogEntry("Payments", "Payment Error Code", new Attribute("businessId", bill.getBusinessId()),
                new Attribute("billId", bill.getBillId()),
                new Attribute("amount", bill.getAmount()),
                new Attribute("comments", bill.getComments()),
                new Attribute("errorCode", errorCode)));
      }
    }
  }

  /**
   * Otto calls this when a GpsProviderEnabledEvent is posted on a bus this activity is registered
   * with. It only clears the notification badge.
   */
  @com.squareup.otto.Subscribe
  public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
    clearNotificationBadge();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }
}
