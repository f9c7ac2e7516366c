/*
 * Drives the payment side of a customer's chat with a business: menu items, bus events and
 * activity results all lead into a few payment paths. A quick-order result is parsed from JSON and
 * may create a local bill. It then posts a quickorder chat message and either shares the address,
 * schedules a delayed auto-launch of that bill, or opens a direct payment screen. The delayed
 * launch runs through uiHandler and refreshRunnable, loads the bill and hands it to startPayment,
 * and onDestroyView cancels it. Customer-initiated payments go either to the native payment flow
 * or to an amount-and-comments dialog that ends in onActionConfirmed.
 */
package garritor.goodbox.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import in.goodbox.summerkingapp.R;
import garritor.goodbox.activity.PaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.bill.BillRepository;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.chat.ChatHandler;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.BillDataUpdatedEvent;
import garritor.goodbox.event.ChatRefreshEvent;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.event.GotBannerTextEvent;
import garritor.goodbox.event.HandleQuickOrderEvent;
import garritor.goodbox.event.LaunchMenuEvent;
import garritor.goodbox.event.MakePaymentMenuClickedEvent;
import garritor.goodbox.event.OnOptionsSelectedEvent;
import garritor.goodbox.event.ReactNativeExceptionEvent;
import garritor.goodbox.event.ReceiptDataUpdatedEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.RefreshReactNativeFragmentEvent;
import garritor.goodbox.event.ShowUserProfileEvent;
import garritor.goodbox.fragment.dialogFragment.ChatTemplateFragment;
import garritor.goodbox.fragment.dialogFragment.FeedbackDialogFragmentNew;
import garritor.goodbox.fragment.dialogFragment.PaymentEnableRequestDialogFragment;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Bill;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.ChatListing;
import garritor.goodbox.model.OrderExtras;
import garritor.goodbox.model.PurchaseDetails;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

public class ChatPaymentFragment extends BaseUserChatListFragment {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs the incomplete-sync check once per creation; it does nothing unless business is already
    // set at this point.
    resetState();
  }

  @Override @Subscribe public void onBillDataUpdatedEvent(BillDataUpdatedEvent e) {
    super.onBillDataUpdatedEvent(e);
  }

  @Override @Subscribe public void onReceiptDataUpdatedEvent(ReceiptDataUpdatedEvent e) {
    super.onReceiptDataUpdatedEvent(e);
  }

  @Override @Subscribe public void onUserChatListChangedEvent(ChatStateEvent e) {
    super.onUserChatListChangedEvent(e);
  }

  @Override @Subscribe public void onRefreshBusinessScreenEvent(RefreshBusinessScreenEvent e) {
    super.onRefreshBusinessScreenEvent(e);
  }

  /**
   * Instead of an empty list, shows the template picker dialog with this fragment as its listener.
   */
  @Override public void showEmptyState() {
    ChatTemplateFragment templates = new ChatTemplateFragment();
    templates.setListener(this);
    templates.show(getActivity().getSupportFragmentManager(), "chat_template_fragment");
  }

  /**
   * Quick-order results can also arrive as a bus event carrying the same kind of intent that
   * onActivityResult handles for request code 12 when the order id is blank.
   */
  @Subscribe public void onHandleQuickOrderEvent(HandleQuickOrderEvent e) {
    processQuickOrderResponse(e.getIntent());
  }

  /**
   * Menu selections forwarded from the host share onMenuItemSelected with the fragment's own menu.
   */
  @Subscribe public void onOnOptionsSelectedEvent(OnOptionsSelectedEvent e) {
    onMenuItemSelected(e.getMenuItem());
  }

  @Subscribe public void onShowUserProfileEvent(ShowUserProfileEvent e) {
    // Events without a user are dropped.
    if (e.user != null) {
      onUserSelected(e.user);
    }
  }

  @Subscribe public void onMakePaymentMenuClickedEvent(MakePaymentMenuClickedEvent e) {
    // Same payment entry as the make_payment menu item, but without the MQTT analytics event.
    createTypingObservable();
  }

  @Override @Subscribe public void onGotBannerTextEvent(GotBannerTextEvent e) {
    super.onGotBannerTextEvent(e);
  }

  /**
   * reloads the business from the server when its sync is incomplete
   */
  private void resetState() {
    // Only an incomplete sync triggers a network refresh; it runs on the io scheduler, is
    // delivered on the main thread, and bindFragment ties delivery to this fragment's lifecycle.
    if (business != null && Business.SyncStatus.incomplete.equals(business.getSyncStatus())) {
      Logger.logDebug("UserChatListFragment", "Explore incomplete business sync - refresh now");
      rx.android.app.AppObservable.bindFragment(this, GoodBoxApi.getBusiness(getActivity(), business.getSupplierLoggedInId()))
          .subscribeOn(Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new rx.functions.Action1<Business>() {
            @Override public void call(Business businessWithFullData) {
              // A null response leaves the partial business in place; both the field and
              // setBusiness are updated so the base class sees the full data too.
              if (businessWithFullData != null) {
                Logger.logDebug("UserChatListFragment", "Explore business refreshed");
                business = businessWithFullData;
                setBusiness(businessWithFullData);
              }
            }
          });
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cancels any pending BillAutoLaunchTask so it cannot run after the view is gone; nulling the
    // handler makes refreshAfterDelay build a new one on the main looper next time.
    if (uiHandler != null) {
      uiHandler.removeCallbacksAndMessages(null);
      uiHandler = null;
      refreshRunnable = null;
    }
  }

  /**
   * Subscribed with empty bodies, so these React Native events stop here and the base handlers do
   * not run.
   */
  @Subscribe @Override public void onRefreshReactNativeFragmentEvent(RefreshReactNativeFragmentEvent e) {

  }

  @Subscribe @Override public void onReactChatListChangedEvent(ChatRefreshEvent e) {

  }

  @Subscribe @Override public void onReactNativeExceptionEvent(ReactNativeExceptionEvent e) {
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK results are handled here; super.onActivityResult still runs for every result,
    // including cancelled ones.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // address screen
        case 11: {
          // The address screen returns no bill id, quick-order amount or message, so the
          // quick-order payment branch of launchPaymentFromIntent cannot run; the address is
          // shared non-silently.
          launchPaymentFromIntent(data, null, null, null, false, null);
          break;
        }
        // quick order screen
        case 12: {
          String orderId = data.getStringExtra(ACTIVITY_RESULT_ORDER_ID_KEY);
          OrderExtras orderExtras = data.getParcelableExtra(ACTIVITY_RESULT_ORDER_EXTRAS_KEY);
          // A blank order id means the quick-order screen returned a JSON response rather than a
          // placed order: "" goes to processQuickOrderResponse, while a real id shares the address
          // and then sends an order card.
          if (StringUtils.isBlank(orderId)) {
            processQuickOrderResponse(data);
          } else {
            onIntentResult(data, false);
            messageSender.sendOrderChatCard(business, orderId, orderExtras,
                new ChatHandler.OrderCallbacks() {
                  @Override public void onBegin() {
                    // unblockProfile gets false here, as in the other automatic unblocks, while
                    // the explicit add-to-home paths pass true.
                    if (targetUser.isTermsAccepted()) {
                      unblockProfile(targetUser, false);
                    }
                  }

                  @Override public void onComplete() {
                    // Once the order card is sent, the screen navigates back.
                    shouldNavigateBack = true;
                    navigateBackIfNeeded();
                  }

                  @Override public void onError() {

                  }

                  @Override public void showLoading() {

                  }

                  @Override public void hideLoading() {

                  }
                });
          }
          break;
        }
        default:
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Intent extra keys read from the quick order screen's result.
   */
  private static final String ACTIVITY_RESULT_ORDER_ID_KEY = "orderId";
  private static final String ACTIVITY_RESULT_ORDER_EXTRAS_KEY = "orderExtras";

  private void launchPaymentFromIntent(Intent data, String billId, String quickOrderBillId,
      String message, boolean shareSilent, String displayMessage) {
    // Shares the address from the result intent, then uses the openOnlinePayment extra to choose
    // between payment and navigating back. A non-blank billId wins: it becomes the pending order
    // and launches after PAYMENT_DELAY_TIME. Otherwise a quick-order amount with a non-null
    // message opens a direct QO_CIP payment; for example a quick order of 250 with no created bill
    // passes "250.0" and the bill comments.
    boolean shouldInvokePayment = data.getBooleanExtra("openOnlinePayment", false);
    onIntentResult(data, shareSilent);
    if (shouldInvokePayment) {
      if (!StringUtils.isBlank(billId)) {
        analyticsTracker.trackRequest(new LogEntry("Payments", "PAYMENT LAUNCHED",
            new Attribute("businessId", targetUser.getPhone()),
            new Attribute("Origin", "Auto launched after User Profile Share"),
            new Attribute("billId", billId)));
        // Show some loading.
        pendingOrderId = billId;
        // pendingOrderId and pendingOrderTag record the bill being waited on; autoLaunchPayment
        // clears pendingOrderId once it handles the bill.
        pendingOrderTag = displayMessage;
        refreshAfterDelay(billId, PAYMENT_DELAY_TIME, false, displayMessage);
      } else if (!StringUtils.isBlank(quickOrderBillId) && message != null) {
        onActionConfirmed(String.valueOf(quickOrderBillId), message,
            "QO PAY Button Clicked - Customer Initiated",
            displayMessage, BillingController.PaymentMode.QO_CIP);
      }
    } else {
      // Without the payment flag the flow ends after sharing.
      shouldNavigateBack = true;
      navigateBackIfNeeded();
    }
  }

  @Override
  public void onIntentResult(Intent data, boolean shareSilent) {
    // Sends the address details carried by the intent to the business through messageSender,
    // passing shareSilent through; only a completed send is tracked as "Shared Address".
    messageSender.sendAddress(data, business, new ChatHandler.OrderCallbacks() {
      @Override public void onBegin() {

      }

      @Override public void onComplete() {
        trackBusinessEvent("Shared Address", "Chat Menu");
      }

      @Override public void onError() {

      }

      @Override public void showLoading() {

      }

      @Override public void hideLoading() {

      }
    }, shareSilent);
  }

  private void processQuickOrderResponse(Intent data) {
    // A null intent does nothing, and any parse failure is only logged. Missing JSON fields
    // default to amount 0, expiryPeriod 360000, creationTime now and shareSilent true, with the
    // other flags false.
    if (data != null) {
      String jsonString = data.getStringExtra("quickOrderResponseJson");
      try {
        JSONObject jsonData = new JSONObject(jsonString);
        String message = jsonData.optString("message");
        double amount = jsonData.optDouble("amount", 0);
        // Every bill created here uses the cash-and-online method, whatever the JSON says.
        String hardcodedPaymentMethod = ChatConstants.PaymentMethod.CASHANDONLINE.getValue();
        long paymentExpiryTime = jsonData.optLong("expiryPeriod", 360000L);
        String billComments = jsonData.optString("comments");
        long fakeCreationTime = jsonData.optLong("creationTime", System.currentTimeMillis());
        boolean isEnquiry = jsonData.optBoolean("isEnquiry", false);
        boolean isCreatePaymentRequest = jsonData.optBoolean("createPaymentRequest", false);
        boolean isRecreateAllowed = jsonData.optBoolean("isRecreateAllowed", false);
        boolean openOnlinePayment = jsonData.optBoolean("openOnlinePayment", false);
        boolean shareSilent = jsonData.optBoolean("shareSilent", true);
        String displayMessage = jsonData.optString("displayMessage", "");
        // optString with an empty default never yields null here, so a missing or blank
        // displayMessage is replaced by a timestamp formatted with "MMM dd, hh:mm:ss a".
        if (displayMessage == null || displayMessage.trim().isEmpty()) {
          Date dt = new Date(System.currentTimeMillis());
          displayMessage =
              "Payment for order made on " + new SimpleDateFormat("MMM dd, hh:mm:ss a").format(dt);
        }
        // An enquiry with text is sent as a plain chat message and nothing else happens: no bill,
        // no payment, no navigation.
        if (isEnquiry && message != null && !message.trim().isEmpty()) {
          sendTextMessage(message, ChatConstants.ChatKind.chat, false);
        } else {
          String billId = "";
          if (isCreatePaymentRequest) {
            // The id joins the session id, the supplier id and a random string with underscores,
            // so it is known locally before any sync; autoLaunchPayment later looks the bill up by
            // this same id.
            billId =
                session.getSession().getId() + "_" + business.getSupplierLoggedInId() + "_" + new RandomStringGenerator(
                    9).nextString();
            // The bill is created for targetUser's phone and the session address on
            // threadScheduler, and is logged for analytics.
            Bill qoCreatedBill =
                BillRepository.createBill(getActivity(), billId, String.valueOf(amount),
                    hardcodedPaymentMethod, paymentExpiryTime, billComments, fakeCreationTime,
                    targetUser.getPhone(), session.getAddress(), threadScheduler, null);
            analyticsTracker.trackRequest(
                new LogEntry("Payments", "QO Bill Auto Generated",
                    new Attribute("bill", qoCreatedBill.toString()),
                    new Attribute("Origin", "Auto created for QuickOrder")));
          }

          // The same JSON serves as the quickorder chat payload and as an analytics attribute;
          // with a blank message it is built but not sent, and messageSent stays false.
          JSONObject jsonForAnalytics = new JSONObject();
          boolean messageSent = false;
          try {
            jsonForAnalytics.put("comments", billComments);
            jsonForAnalytics.put("message", message);
            jsonForAnalytics.put("amount", amount);
            jsonForAnalytics.put("billId", billId);
            jsonForAnalytics.put("isRecreateAllowed", isRecreateAllowed);
            jsonForAnalytics.put("displayMessage", displayMessage);
            if (message != null && !message.trim().isEmpty()) {
              messageSent = true;
              sendTextMessage(jsonForAnalytics.toString(), ChatConstants.ChatKind.quickorder, false);
              trackBusinessEvent("QuickOrder Sent", (String) null);
            }
          } catch (JSONException e) {
            Logger.logError("UserChatListFragment", "JSONException " + e.getMessage());
          }
          // Branch order matters: a shared profile takes precedence over openOnlinePayment, and
          // navigating back happens only when neither applies and a message was sent.
          boolean isProfileShared = data.getBooleanExtra("isProfileShared", false);
          if (isProfileShared) {
            analyticsTracker.trackRequest(new LogEntry("User Profile",
                "Share Launched",
                new Attribute("businessId", targetUser.getPhone()),
                new Attribute("Origin", "Auto launched after QuickOrder"),
                new Attribute("quickOrder", jsonForAnalytics.toString()),
                new Attribute("messageSent", messageSent)));
            // launchPaymentFromIntent reads openOnlinePayment again from the intent extras, not
            // from the JSON, and receives the amount as text, so 250 becomes "250.0".
            launchPaymentFromIntent(data, billId, String.valueOf(amount), billComments, shareSilent,
                displayMessage);
          } else if (openOnlinePayment) {
            // Show some loading.
            if (isCreatePaymentRequest && !TextUtils.isEmpty(billId)) {
              pendingOrderId = billId;
              pendingOrderTag = displayMessage;
              analyticsTracker.trackRequest(new LogEntry("Payments",
                  "PAYMENT LAUNCHED",
                  new Attribute("businessId", targetUser.getPhone()),
                  new Attribute("Origin", "Auto launched after QO"),
                  new Attribute("billId", billId)));
              refreshAfterDelay(billId, PAYMENT_DELAY_TIME, false, displayMessage);
            } else {
              onActionConfirmed(String.valueOf(amount), billComments,
                  "QO PAY Button Clicked - Customer Initiated", displayMessage,
                  BillingController.PaymentMode.QO_CIP);
            }
          } else if (messageSent) {
            shouldNavigateBack = true;
            navigateBackIfNeeded();
          }
        }
      } catch (JSONException e) {
        Logger.logError("UserChatListFragment", "JSONException " + e.getMessage());
      }
    }
  }

  /**
   * Activities that the base class starts through this method return their results to this
   * fragment's onActivityResult.
   */
  @Override public void startPlacePickerForResult(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode);
  }

  /**
   * Delay in milliseconds (45 seconds) before a newly created quick-order bill is looked up and
   * launched.
   */
  private static final long PAYMENT_DELAY_TIME = 45000L;

  @Override protected void refreshAfterDelay(final String billId, long delay, boolean fromScan,
      String billDescription) {
    // Schedules BillAutoLaunchTask on the main looper only if the business accepts payments and
    // the network is up; otherwise it shows the payment-enable request or a connectivity toast.
    // Unless called from a scan, a non-cancelable progress dialog covers the wait, and
    // autoLaunchPayment dismisses it.
    if (business.isPaymentAvailable()) {
      if (!fromScan) {
        dismissProgress();
      }
      // Created lazily because onDestroyView nulls the handler.
      if (uiHandler == null) {
        uiHandler = new Handler(Looper.getMainLooper());
      }
      // Removing earlier callbacks means only the latest scheduled bill launches.
      uiHandler.removeCallbacksAndMessages(null);
      if (networkStatus.isConnected()) {
        if (!fromScan) {
          dismissProgress();
          progressDialog = new ProgressDialog(getActivity());
          progressDialog.setMessage("Loading Payments. Please wait...");
          progressDialog.setCancelable(false);
          progressDialog.show();
        }
        refreshRunnable = new BillAutoLaunchTask(billId, billDescription);
        uiHandler.postDelayed(refreshRunnable, delay);
      } else {
        Toast.makeText(getActivity(), "Please connect to internet to make payment",
            Toast.LENGTH_LONG).show();
      }
    } else {
      showPaymentEnableRequest();
    }
  }

  /**
   * Runnable posted by refreshAfterDelay that keeps the bill id and description for the delayed
   * call; origin reaches startPayment as its message.
   */
  private class BillAutoLaunchTask implements Runnable {

    String billId, origin;

    BillAutoLaunchTask(String billId, String origin) {
      this.billId = billId;
      this.origin = origin;
    }

    @Override public void run() {
      autoLaunchPayment(billId, origin);
    }
  }

  private void autoLaunchPayment(String orderId, String message) {
    // Looks the bill up on threadScheduler and handles it on the main thread. A bill counts as
    // ready only with a non-zero amount and non-empty remarks, and then opens as a QO_BIP payment.
    // A missing or not-yet-ready bill leaves the user a toast to pay from QuickOrder.
    if (!TextUtils.isEmpty(orderId)) {
      BillRepository.getInstance(getActivity())
          .getBillById(orderId)
          .subscribeOn(threadScheduler)
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new rx.functions.Action1<Bill>() {
            @Override public void call(Bill bill) {

              // The progress dialog from refreshAfterDelay is closed before any outcome is
              // handled.
              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }

              if (bill != null) {
                // For example, amount 250 with remarks set launches payment, while amount 0 or
                // empty remarks is logged as a late sync and the screen navigates back.
                if (bill.getAmount().doubleValue() != 0.0 && !TextUtils.isEmpty(bill.getRemarks())) {
                  analyticsTracker.trackRequest(
                      new LogEntry("Payments", "QuickOrder Pay Auto Launched",
                          new Attribute("businessId", targetUser.getPhone()),
                          new Attribute("Origin", "Auto launched after QuickOrder"),
                          new Attribute("bill", bill.toString())));
                  startPayment(bill, message, BillingController.PaymentMode.QO_BIP);
                } else {
                  analyticsTracker.trackRequest(
                      new LogEntry("Payments", "QO Pay Auto Launch Failed",
                          new Attribute("reason", "Bill sync was late"),
                          new Attribute("businessId", targetUser.getPhone()),
                          new Attribute("Origin", "Auto launched after QuickOrder"),
                          new Attribute("bill", bill.toString())));
                  shouldNavigateBack = true;
                  navigateBackIfNeeded();
                  Toast.makeText(getActivity(), "Please continue to pay online from QuickOrder",
                      Toast.LENGTH_LONG).show();
                }
              } else {
                shouldNavigateBack = true;
                navigateBackIfNeeded();
                Toast.makeText(getActivity(), "Please continue to pay online from QuickOrder",
                    Toast.LENGTH_LONG).show();
              }
              // Cleared on every outcome of the lookup, so the bill is no longer treated as
              // pending.
              pendingOrderId = "";
            }
          });
    } else {
      // With no bill id there is nothing to look up, so only the loader is closed.
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      Toast.makeText(getActivity(), "Please continue to pay online from QuickOrder",
          Toast.LENGTH_LONG).show();
    }
  }

  @Override public void startPayment(final Bill bill, String message,
      BillingController.PaymentMode paymentMode) {

    // Opens PaymentActivity for an existing bill when the business accepts payments and the
    // network is up. Without network it navigates back with a toast, and without payment support
    // it asks the business to enable payments. A null business skips everything except the
    // terms-based unblock.
    if (targetUser.isTermsAccepted()) {
      unblockProfile(targetUser, false);
    }

    if (business != null) {
      if (business.isPaymentAvailable()) {
        if (networkStatus.isConnected()) {
          analyticsTracker.trackRequest(new LogEntry("Payments",
              "PaymentRequest Pay Button Clicked",
              new Attribute("businessId", bill.getBusinessId()),
              new Attribute("billId", bill.getBillId()),
              new Attribute("amount", bill.getAmount()),
              new Attribute("comments", bill.getComments())));
          try {
            JSONObject details = new JSONObject();
            details.put("billId", bill.getBillId());
            details.put("amount", bill.getAmount());
            details.put("businessId", bill.getBusinessId());
            details.put("customerId", session.getAddress());
            details.put("comments", bill.getComments());
          } catch (JSONException e) {
            Logger.logError("UserChatListFragment", "JSONException " + e.getMessage());
          }
          // paymentMode separates the auto-launched QO_BIP flow from other callers of this method.
          startActivity(
              PaymentActivity.createBillPaymentIntent(getActivity(), session, business, bill,
                  message, paymentMode));
        } else {
          shouldNavigateBack = true;
          navigateBackIfNeeded();
          Toast.makeText(getActivity(), "Please continue to pay online from order",
              Toast.LENGTH_LONG).show();
        }
      } else {
        showPaymentEnableRequest();
      }
      shouldNavigateBack = true;
    }
  }

  @Override public void onActionConfirmed(String amount, String comments, String analyticsMessage,
      String displayMsg, BillingController.PaymentMode paymentMode) {
    // Starts a payment for an amount that has no bill yet, given as text, such as "250" typed in
    // the dialog or "250.0" from a quick order. Offline, only a retry toast is shown and nothing
    // is logged.
    if (networkStatus.isConnected()) {
      JSONObject details = new JSONObject();
      try {
        details.put("businessId", targetUser.getPhone());
        details.put("amount", amount);
        details.put("customerId", session.getAddress());
        details.put("comments", comments);
      } catch (JSONException e) {
        Logger.logError("UserChatListFragment", "JSONException " + e.getMessage());
      }
      // The details JSON is logged as a single string attribute.
      analyticsTracker.trackRequest(new LogEntry("Payments", analyticsMessage,
          new Attribute("paymentDetails", details.toString())));

      Intent paymentIntent =
          PaymentActivity.createPaymentIntent(getActivity(), session, business, amount, comments,
              null, displayMsg, paymentMode);
      shouldNavigateBack = true;
      startActivity(paymentIntent);
    } else {
      Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override public void showLoader() {
    // Instead of a spinner, asks the host activity to scroll to the chat tab after 100 ms; the
    // cast requires the host to be a UserChatMessageActivity.
    if (getActivity() != null) {
      ((UserChatMessageActivity) getActivity()).scrollToPageDelayed(
          UserChatMessageActivity.getChatTabIndex(business), 100L);
    }
  }

  @Override protected synchronized void bindChatData(
      ChatListing data, Map<String, Bill> billIdMap,
      Map<String, PurchaseDetails> receiptIdMap, boolean noInternet, boolean shouldRefresh) {
    // Renders through the base renderChatList, passing null for its extra parameter; synchronized
    // on the fragment, so overlapping binds run one at a time.
    super.renderChatList(data, billIdMap, receiptIdMap, noInternet, null, shouldRefresh);
  }

  @Override public boolean hasPendingPayment() {
    return targetUser.isVerified();
  }

  @Override public Business getBusiness() {
    return business;
  }

  @Override public void clearState() {
    // Sends a "See Gallery Clicked" hit for the business and opens ImageGalleryActivity with the
    // supplier id; it needs a business, an attached activity and network, otherwise a short toast
    // or nothing.
    if (business != null && getActivity() != null) {
      if (NetworkUtils.isNetworkConnected(getActivity())) {
        AnalyticsHit.AnalyticsHitBuilder builder =
            new AnalyticsHit.AnalyticsHitBuilder(
                new AnalyticsHit("Welcome Chat", "See Gallery Clicked", null)).withUserId(
                business.getSupplierLoggedInId());
        analyticsTracker.sendHit(builder.build());
        Bundle bundle = new Bundle();
        bundle.putString("supplierLoggedInId",
            business.getSupplierLoggedInId());
        Intent intent = new Intent(getActivity(), ImageGalleryActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
      } else {
        Toast.makeText(getActivity(), "Please connect to internet and then retry",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /** The hardware menu key on the chat page opens the chat's options menu (block, payment). */
  public boolean handleMenuKey() {
    // Returns false when detached, so the key event is left for others to handle.
    if (getActivity() == null) return false;
    getActivity().openOptionsMenu();
    return true;
  }

  @Override protected boolean onMenuItemSelected(MenuItem item) {
    // Handles the chat menu items, then always returns super.onMenuItemSelected, even for items
    // handled here; launchMenu maps bus positions onto the same actions.
    switch (item.getItemId()) {
      case R.id.block_business:
        // The item title tells the current state: "Remove from home" opens the block menu, and any
        // other title adds the business back with unblockProfile and true.
        if ("Remove from home".equals(item.getTitle())) {
          showBlockMenu(targetUser);
        } else {
          String unblockString = "Do you want to add " + targetUser.getDisplayName() + " to home?";
          unblockProfile(targetUser, true);
        }
        break;
      case R.id.make_payment:
        // The MQTT analytics event is best effort: any Throwable is swallowed, so the payment flow
        // still starts.
        try {
          JSONObject object = new JSONObject();
          object.put("businessId", targetUser.getPhone());
          MqttMessageFactory.sendAnalyticsEvent(
              "user initiated payment", object.toString(),
              getContext());
        } catch (Throwable e) {      }
        createTypingObservable();
        break;
      case R.id.feedback:
        showMessage(null);
        break;
      case R.id.share_profile: {
        analyticsTracker.trackRequest(new LogEntry("Chat - ShareProfile",
            "2.1.2 Share (in Chat Menu) Clicked"));
        // Share profile reuses onPaymentResult with launch type index 1, opening the address
        // screen, whose result returns as request code 11.
        onPaymentResult(false, null, 1);
      }
      break;
      case R.id.add_to_home: {
        // createUserIfAbsent runs on the io scheduler, and bindFragment ties delivery of the user
        // to this fragment.
        rx.android.app.AppObservable.bindFragment(this, UserRepository.getInstance(getActivity()).createUserIfAbsent(targetUser, true))
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<User>() {
              @Override public void call(User user) {

                // The activity check keeps the callback from touching a detached fragment.
                if (getActivity() != null) {
                  setTargetUser(user);

                  unblockProfile(targetUser, true);
                  HashMap<String, Object> addBusinessMap = new HashMap<String, Object>();
                  addBusinessMap.put("Action", "Added");
                  addBusinessMap.put("Business Id", targetUser.getPhone());
                  if (business != null) {
                    addBusinessMap.put("Business Category", business.getCategory());
                  }
                  addBusinessMap.put("Origin", "Chat Menu");
                  // Pushes an "Added Business" event, updates the host activity's user, then
                  // rebuilds the options menu with the new user.
                  CleverTapUtils.pushEvent(getActivity(), "Added Business", addBusinessMap);
                  ((UserChatMessageActivity) getActivity()).user = user;
                  ActivityCompat.invalidateOptionsMenu(getActivity());
                }
              }
            }, new rx.functions.Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                Logger.logError("UserChatListFragment",
                    "Exception " + throwable.getMessage());
              }
            });
      }
      break;
      case R.id.history:
        readArguments();
        break;
    }
    return super.onMenuItemSelected(item);
  }

  private void readArguments() {
    // Opens the consumer payment history screen by class name, passing the target user's phone as
    // userId and the business; without network or business it shows a retry toast.
    if (NetworkUtils.isNetworkConnected(getActivity()) && business != null) {
      AnalyticsHit.AnalyticsHitBuilder builder =
          new AnalyticsHit.AnalyticsHitBuilder(
              new AnalyticsHit("Chat", "Menu", "Payment History Clicked")).withUserId(
              targetUser.getPhone());
      analyticsTracker.sendHit(builder.build());
      Intent intent = new Intent();
      intent.setClassName(getActivity(),
          "garritor.goodbox.activity.ConsumerPaymentHistoryActivity");
      Bundle b = new Bundle();
      b.putString("userId", targetUser.getPhone());
      b.putParcelable("business", business);
      intent.putExtras(b);
      startActivity(intent);
    } else {
      Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override public void showMessage(String message) {
    // Opens the feedback dialog with this fragment as target and request code 29082;
    // onActivityResult hands codes other than 11 and 12 straight to super.
    FeedbackDialogFragmentNew fdfn = FeedbackDialogFragmentNew.newInstance(business, message);
    fdfn.setTargetFragment(this, 29082);
    fdfn.show(getFragmentManager(), "feedback");
  }

  private void createTypingObservable() {
    // Entry point for customer-initiated payment from the menu item, the bus event and launchMenu
    // position 0; it logs the click and shows the payment-enable request when the business cannot
    // take payments.
    if (targetUser.isTermsAccepted()) {
      unblockProfile(targetUser, false);
    }
    analyticsTracker.trackRequest(
        new LogEntry("Payments", "Customer Initiated Payment Menu Clicked"));
    if (business.isPaymentAvailable()) {
      Logger.logDebug("UserChatListFragment",
          "Payment Business Native = " + business.getPaymentMethod());
      // Native payment type 1 opens the native payment screen unless native payment is
      // blacklisted for this app version; otherwise the amount dialog opens.
      if (business.getPaymentMethod() == 1 && !session.isPaymentVersionBlacklisted()) {
        profileBlocker.startCipPayment(business, session);
        shouldNavigateBack = true;
      } else {
        showCustomerPaymentDialog();
      }
    } else {
      showPaymentEnableRequest();
    }
  }

  /**
   * launch the addresses activity for a result
   */
  @Override public void onPaymentResult(boolean isFromAutoPopup, String amount,
      final int launchType) {
    // Fetches the saved-address cursor only to close it, then opens AddressActivity titled "Share
    // details with <business>" using LaunchType.values()[launchType]; an index outside that array
    // throws. The result returns as request code 11, and a failed fetch is only logged.
    if (targetUser.isTermsAccepted()) {
      unblockProfile(targetUser, false);
    }
    if (business != null) {
      final String titleMessage = "Share details with " + business.getBusinessName();
      rx.android.app.AppObservable.bindFragment(this, AddressRepository.getInstance(getActivity())
          .getAllCursor()
          .subscribeOn(threadScheduler)
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new rx.functions.Action1<Cursor>() {
        @Override public void call(Cursor addressesCursor) {
          if (addressesCursor != null) {
            addressesCursor.close();
          }
          Intent intent =
              AddressActivity.createIntent(getActivity(), business,
                  titleMessage, AddressActivity.LaunchType.values()[launchType], null, null, null,
                  null, null);
          startActivityForResult(intent, 11);
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override public void call(Throwable throwable) {
          Logger.logDebug("UserChatListFragment", "Couldn't fetch addresses.\n Please retry");
        }
      });
    }
  }

  @Override protected void showPaymentEnableRequest() {
    // The OK callback sends a payment-enable request through messageSender; once sent it navigates
    // back and shows inputButton again. Cancel has no callback, and the dialog uses the platform
    // fragment manager and is skipped when detached.
    PaymentEnableRequestDialogFragment dialogFragment =
        PaymentEnableRequestDialogFragment.newInstance(this.business.getBusinessName());
    dialogFragment.setOkCallback(new PaymentEnableRequestDialogFragment.ClickCallback() {

      @Override public void onClick() {
        messageSender.requestPaymentEnable(business, new ChatHandler.OrderCallbacks() {
          @Override public void onBegin() {

          }

          @Override public void onComplete() {
            shouldNavigateBack = true;
            navigateBackIfNeeded();
            if (inputButton != null) {
              inputButton.setVisibility(View.VISIBLE);
            }
          }

          @Override public void onError() {

          }

          @Override public void showLoading() {

          }

          @Override public void hideLoading() {

          }
        });
      }
    });

    dialogFragment.setCancelCallback(null);
    if (getActivity() != null) {
      dialogFragment.show(getActivity().getFragmentManager(), null);
    }
  }

  private void showCustomerPaymentDialog() {
    // A call while the dialog is already showing does nothing. SEND calls onActionConfirmed in CIP
    // mode with the typed amount and the trimmed comments used as both comments and display
    // message.
    if (menuDialog == null || !menuDialog.isShowing()) {
      // Fixed when the dialog is built, so the prefilled comment timestamp stays the same while it
      // is open.
      final long creationTime = System.currentTimeMillis();
      View v = LayoutInflater.from(getActivity())
          .inflate(R.layout.alert_dialog_title_layout, null);
      TextView toolbar_title =
          (TextView) v.findViewById(R.id.tv_alert_dialog_title);
      toolbar_title.setTextColor(Color.BLACK);
      toolbar_title.setTextSize(18f);
      toolbar_title.setText("Pay to " + targetUser.getDisplayName());
      android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
      builder.setCustomTitle(v);

      LayoutInflater inflater = LayoutInflater.from(getActivity());
      final View view = inflater.inflate(R.layout.dialog_customer_payment_dialog, null);
      builder.setView(view);

      final TextView amount_label = (TextView) view.findViewById(R.id.tv_bill_amount);
      final TextView comments_label = (TextView) view.findViewById(R.id.tv_bill_comments_lbl);
      final EditText et_bill_amount = (EditText) view.findViewById(R.id.et_bill_amount);
      final TextView couponMessage = (TextView) view.findViewById(R.id.tv_coupon_message);
      final EditText et_bill_comments = (EditText) view.findViewById(R.id.et_bill_comments);
      et_bill_comments.setTextColor(getResources().getColor(R.color.DarkGray));

      builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          onActionConfirmed(et_bill_amount.getText().toString(),
              et_bill_comments.getText().toString().trim(),
              "Customer Initiated Payment Pay Button Clicked",
              et_bill_comments.getText().toString().trim(),
              BillingController.PaymentMode.CIP);
        }
      });

      builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          analyticsTracker.trackRequest(new LogEntry("Payments",
              "Customer Initiated Payment Cancel Clicked"));
          dialog.cancel();
        }
      });
      menuDialog = builder.create();

      menuDialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override public void onShow(DialogInterface dialog) {

          Button payButton =
              ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
          // The button exists only once the dialog is shown, so it is disabled and renamed here;
          // setActionButton stores it as actionButton for the text watchers.
          payButton.setEnabled(false);
          payButton.setText("CONTINUE TO PAY");
          setActionButton(payButton);
        }
      });

      menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
          // Back is consumed and cancels the dialog.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            menuDialog.cancel();
            return true;
          }
          return false;
        }
      });

      et_bill_amount.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {
          // For example "40000" is above 32767 and "0" is zero, so both clear the field with a
          // toast, while "12.5" is kept. Unparseable text only shows a toast, and clearing
          // re-triggers this watcher with empty text, which the emptiness check skips.
          if (null != s && !TextUtils.isEmpty(s.toString())) {
            try {
              double amount = Double.parseDouble(s.toString().trim());
              if (amount > Double.valueOf(32767)) {
                Toast.makeText(getActivity(), "Please enter a lower amount", Toast.LENGTH_SHORT)
                    .show();
                et_bill_amount.setText("");
              } else if (amount == 0) {
                Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_SHORT)
                    .show();
                et_bill_amount.setText("");
              }
            } catch (NumberFormatException ex) {
              Toast.makeText(getActivity(), "Please enter valid amount", Toast.LENGTH_SHORT).show();
            }
          }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // onTextChanged runs before afterTextChanged clears a rejected amount; the clear fires
          // onTextChanged again with empty text, which disables the button.
          if (actionButton != null) {
            actionButton.setEnabled(areAmountAndCommentsFilled(et_bill_amount, et_bill_comments));
          }
        }
      });

      SpannableStringBuilder amountStringBuilder = new SpannableStringBuilder();
      amountStringBuilder.append("Amount (Rs.)");
      amountStringBuilder.append("*");
      // Only the trailing asterisk is red: "Amount (Rs.)*" has 13 characters, so the span covers
      // 12 to 13, and after clear "Comments*" gets 8 to 9.
      amountStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),
          amountStringBuilder.length() - 1, amountStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      amount_label.setText(amountStringBuilder);
      amountStringBuilder.clear();
      amountStringBuilder.append("Comments");
      amountStringBuilder.append("*");
      amountStringBuilder.setSpan(new ForegroundColorSpan(Color.RED),
          amountStringBuilder.length() - 1, amountStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      et_bill_comments.setHint("Comments");
      comments_label.setText(amountStringBuilder);
      String couponMessageString =
          session.getString("couponCodeHint", "Coupon code can be applied on the next page");
      // A missing or blank stored hint falls back to the default coupon text.
      if (couponMessageString == null || couponMessageString.trim().isEmpty()) {
        couponMessageString = "Coupon code can be applied on the next page";
      }
      couponMessage.setText(couponMessageString);
      Date dt = new Date(creationTime);
      // The prefilled comment ends in a newline, and the cursor moves to its end; the comments
      // already count as filled, so an amount alone enables the button.
      et_bill_comments.setText(
          "Payment for purchase made on " + new SimpleDateFormat("MMM dd, hh:mm:ss a").format(dt)
              + "\n");
      et_bill_comments.setSelection(et_bill_comments.getText().toString().length());
      et_bill_comments.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if (actionButton != null) {
            actionButton.setEnabled(areAmountAndCommentsFilled(et_bill_amount, et_bill_comments));
          }
        }
      });
      et_bill_comments.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
          if (v.getId() == R.id.et_bill_comments) {
            // While a finger is down, the parent is told not to intercept, so a scrolling
            // container does not take drags meant for the multi-line comment field; ACTION_UP
            // releases it. Returning false keeps the normal EditText handling.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
              case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
              default:
                break;
            }
          }
          return false;
        }
      });

      // The dialog resizes for the soft keyboard instead of being covered by it.
      menuDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      menuDialog.show();
    }
  }

  private boolean areAmountAndCommentsFilled(EditText billAmount, EditText billComments) {
    // Compares trimmed lengths, so whitespace-only input counts as empty.
    int amount = billAmount.getText().toString().trim().length();
    int comments = billComments.getText().toString().trim().length();
    return amount > 0 && comments > 0;
  }

  @Subscribe public void launchMenu(LaunchMenuEvent launchMenuEvent) {
    // Maps LaunchMenuEvent positions to the menu actions: 0 payment, 1 share profile, 2 add to
    // home, 3 block menu, 4 feedback, 5 payment history, and any other position does nothing.
    // Unlike the menu path, position 3 has no title check and super is not called.
    switch (launchMenuEvent.position) {
      case 1:
        analyticsTracker.trackRequest(new LogEntry("Chat - ShareProfile",
            "2.1.2 Share (in Chat Menu) Clicked"));
        onPaymentResult(false, null, 1);
        break;
      case 2:
        // Same add-to-home flow as the add_to_home menu item.
        rx.android.app.AppObservable.bindFragment(this, UserRepository.getInstance(getActivity()).createUserIfAbsent(targetUser, true))
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.functions.Action1<User>() {
              @Override public void call(User user) {
                if (getActivity() != null) {
                  setTargetUser(user);
                  unblockProfile(targetUser, true);
                  HashMap<String, Object> addBusinessMap = new HashMap<String, Object>();
                  addBusinessMap.put("Action", "Added");
                  addBusinessMap.put("Business Id", targetUser.getPhone());
                  if (business != null) {
                    addBusinessMap.put("Business Category", business.getCategory());
                  }
                  addBusinessMap.put("Origin", "Chat Menu");
                  CleverTapUtils.pushEvent(getActivity(), "Added Business", addBusinessMap);
                  ((UserChatMessageActivity) getActivity()).user = user;
                  ActivityCompat.invalidateOptionsMenu(getActivity());
                }
              }
            }, new rx.functions.Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                Logger.logError("UserChatListFragment", "Exception " + throwable.getMessage());
              }
            });
        break;
      case 3:
        showBlockMenu(targetUser);
        break;
      case 4:
        showMessage(null);
        break;
      case 5:
        readArguments();
        break;
      case 0:
        try {
          JSONObject object = new JSONObject();
          object.put("businessId", targetUser.getPhone());
          MqttMessageFactory.sendAnalyticsEvent(
              "user initiated payment", object.toString(),
              getContext());
        } catch (Throwable th) {
        }
        createTypingObservable();
        break;
      default:
        break;
    }
  }
}
