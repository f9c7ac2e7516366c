/*
 * Cart screen for one business. It works out which order types the business supports and creates a
 * `MenuCartActionHandler` presenter that shares a `CartEvents` relay with the activity. Then, on
 * each resume, it subscribes to the relay's streams and to the item store's streams to update the
 * views. Two screens live in one layout, the cart and a time selector, and screen events toggle
 * which views are visible. `CartViewState` holds the last value applied from each stream, so
 * repeated emissions are skipped. The presenter calls back through the `MenuCartCallbacks` methods
 * here to open address, seat, payment, menu and dialog flows. The views must be injected and the
 * presenter built in `onCreate` before `setupListeners`, `onResume` and `onPause` use them.
 */
package garritor.goodbox.goodboxMenu.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.event.FinishActivityEvent;
import garritor.goodbox.event.GpsProviderEnabledEvent;
import garritor.goodbox.fragment.dialogFragment.StoreClosingDialogFragment;
import garritor.goodbox.fragment.dialogFragment.TermsConditionDialogFragment;
import garritor.goodbox.goodboxMenu.MenuActivity;
import garritor.goodbox.goodboxMenu.address.activity.AddressActivity;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.cart.CartEvents.CartScreen;
import garritor.goodbox.goodboxMenu.cart.view.OrderTypeChooser.OrderTypeChooser;
import garritor.goodbox.goodboxMenu.cart.view.TermsConditionLayout;
import garritor.goodbox.goodboxMenu.cart.view.cartToolBar.CartToolBar;
import garritor.goodbox.goodboxMenu.cart.view.cartToolBar.CartToolBarActions;
import garritor.goodbox.goodboxMenu.cart.view.minimumOrderPrompt.MinimumOrderPrompt;
import garritor.goodbox.goodboxMenu.cart.view.nextLayout.NextLayout;
import garritor.goodbox.goodboxMenu.cart.view.nextLayout.NextLayoutActions;
import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummary;
import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.cart.view.orderSummary.OrderSummary;
import garritor.goodbox.goodboxMenu.cart.view.timeSlotPicker.TimeSlotPicker;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuItemStore;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.view.orderValidation.OrderValidationLayout;
import garritor.goodbox.goodboxMenu.seatSelector.SeatSelectorActivity;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.view.customizationDialog.CustomizationDialogFragment;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

public class MenuCartActivity extends MenuActivity implements
    TermsConditionDialogFragment.TermsListener, MenuCartCallbacks, TermsConditionLayout.ProceedListener {
  /**
   * Built in `onCreate` and used by listeners, the stream handlers and `onPause`, so it must be
   * set before any of them run.
   */
  MenuCartActionHandler cartPresenter;
  /**
   * `cartRepository` and `cartManager` are assigned the same `MenuDbHelper` instance, seen through
   * two interfaces.
   */
  MenuOrderStore cartRepository;
  MenuItemStore cartManager;
  BusinessDataEntity businessData;
  StoreSelectorResult storeSelectorResult;
  /**
   * Shared with the presenter: what either side posts here comes back through the stream
   * subscriptions made in `subscribeToCartStreams`.
   */
  CartEvents cartStateRelay = new CartEvents();
  CartViewState viewState = new CartViewState();
  /**
   * Taken from the intent extra and defaulted to 0 when absent; handed to the presenter.
   */
  long currentTime;
  String sessionId;
  /**
   * Set asynchronously from the business category in `onCreate`; stays false until that observable
   * emits.
   */
  private boolean isRestaurant;

  String businessId;
  /**
   * Packs the arguments into intent extras read back in `onCreate`. `cartSource` travels as its
   * enum name, and `onCreate` turns it back with `valueOf`. `orderType` is omitted when null,
   * which makes `onCreate` fall back to the first supported order type.
   */
  public static void start(Context context,
                           String businessId,
                           BusinessDataEntity businessDataEntity,
                           StoreSelectorResult storeSelectorResult,
                           String sessionId,
                           long currentTime,
                           MenuAnalytics.CartSource cartSource,
                           MenuOrderProps.OrderType orderType) {
    Intent intent = new Intent(context, MenuCartActivity.class);
    intent.putExtra("businessId", businessId);
    intent.putExtra("businessData", businessDataEntity);
    intent.putExtra("storeSelectorResult", storeSelectorResult);
    intent.putExtra("sessionId", sessionId);
    intent.putExtra("currentTime", currentTime);
    intent.putExtra("cartEnterSource", cartSource.toString());
    if (orderType != null) {
      intent.putExtra("orderType", orderType.toString());
    }
    context.startActivity(intent);
  }

  /**
   * Parses `exportMenu` JSON into a `MenuResult`, then starts the cart with that menu's business
   * data and current time. When `cached` is true it starts at once. Otherwise it first saves the
   * menu selection through the item store and starts the activity when the save observable emits
   * on the main thread. The emitted Boolean is not inspected.
   */
  public static void startWithMenuFetch(Context context,
                                        String businessId,
                                        String exportMenu,
                                        StoreSelectorResult storeSelectorResult,
                                        String connectionUrl,
                                        String sessionId,
                                        MenuAnalytics.CartSource cartSource,
                                        MenuOrderProps.OrderType orderType,
                                        boolean cached) {
    MenuItemStore menuItemStore = MenuDbHelper.getInstance(context);
    MenuResult menu = GsonFactory.createGson().fromJson(exportMenu, MenuResult.class);
    if (cached) {
        start(context, businessId, menu.getResult().getBusinessData(), storeSelectorResult,
                sessionId,
                menu.getResult().getCurrentTime(),
                cartSource,
                orderType);
    } else {
        // Starting waits for this save so the cart screen reads items from the store only after
        // the selection is written.
        menuItemStore.saveMenuSelection(businessId,
                menu, storeSelectorResult, connectionUrl, sessionId,
                menu.getResult().getCurrentTime())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean menuSaved) {
                        start(context, businessId, menu.getResult().getBusinessData(),
                                storeSelectorResult,
                                sessionId,
                                menu.getResult().getCurrentTime(),
                                cartSource,
                                orderType);
                    }
                });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Layout must be set before `ButterKnife.inject`, which looks the bound views up in it.
    setContentView(R.layout.activity_menu_cart);
    ButterKnife.inject(this);
    businessId = getIntent().getStringExtra("businessId");
    sessionId = getIntent().getStringExtra("sessionId");
    currentTime = getIntent().getLongExtra("currentTime", 0l);
    // A blank session id is replaced by the business id, an underscore and nine random characters,
    // e.g. business "b1" gives "b1_" followed by nine characters.
    if (StringUtils.isBlank(sessionId)) {
      sessionId = businessId + "_" + new RandomStringGenerator(9).nextString();
    }
    businessData = getIntent().getParcelableExtra("businessData");
    // A non-positive reference time is replaced with the current clock time.
    if (businessData != null && businessData.getReferenceTime() <= 0) {
      businessData.setReferenceTime(System.currentTimeMillis());
    }

    // The terms layout is shown and set up only when terms text is non-blank; without terms it
    // keeps its layout-defined visibility and `isPreOrderAllowed` ignores it.
    if (businessData != null && !StringUtils.isBlank(businessData.getTermsText())) {
        Logger.logDebug("MenuCartActivity", businessData.getTermsText());
        termsConditionLayout.setVisibility(View.VISIBLE);
        termsConditionLayout.setup(businessData.isTermsAccepted(), this, this);
    }
    storeSelectorResult = getIntent().getParcelableExtra("storeSelectorResult");
    MenuDbHelper dbHelper = MenuDbHelper.getInstance(this);
    cartManager = dbHelper;
    cartRepository = dbHelper;
    storeSelectorResult = getIntent().getParcelableExtra("storeSelectorResult");
    // The `cartEnterSource` extra must hold a `CartSource` constant name; `valueOf` throws for any
    // other string.
    menuHelper.trackCartEntered(MenuAnalytics.CartSource.valueOf(
            getIntent().getStringExtra("cartEnterSource")),
            businessId);

    // Builds the supported order types from the business's string list. Names that aren't enum
    // constants are logged and dropped, and the first parsed type becomes the default. Example:
    // ["takeAway", "unknown", "preOrder"] gives [takeAway, preOrder] with default takeAway.
    MenuOrderProps.OrderType defaultOrderType = null;
    List<MenuOrderProps.OrderType> supportedOrderTypes = new ArrayList<>();
    if (businessData.getSupportedOrderTypes() != null) {
      for (String orderTypeString: businessData.getSupportedOrderTypes()) {
        try {
          supportedOrderTypes.add(MenuOrderProps.OrderType.valueOf(orderTypeString));
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
      if (supportedOrderTypes.size() > 0) {
        defaultOrderType = supportedOrderTypes.get(0);
      }
    }
    // When nothing parsed, or the list is null, home delivery becomes the only supported type and
    // the default.
    if (defaultOrderType == null && supportedOrderTypes.size() == 0) {
      defaultOrderType = MenuOrderProps.OrderType.homeDelivery;
      supportedOrderTypes.add(defaultOrderType);
    }

    // The chooser is given the supported types in the same order, so its first entry matches the
    // default.
    orderTypeChooser.loadOrderTypes(supportedOrderTypes.toArray(new MenuOrderProps.OrderType[supportedOrderTypes.size()]),
            businessId,
            this);

    // Use the order type from the intent if it is supported, otherwise the first supported one
    if (getIntent().getStringExtra("orderType") != null) {
      // `valueOf` throws `IllegalArgumentException` for an unknown name, and the catch below falls
      // back to the first supported type. Example: intent "preOrder" with supported [homeDelivery]
      // posts homeDelivery. Only a supported match also sets the chooser directly; the fallbacks
      // just post to the relay.
      try {
        MenuOrderProps.OrderType type = MenuOrderProps.OrderType.valueOf(
                getIntent().getStringExtra("orderType"));
        if (type == null || supportedOrderTypes == null
                || !supportedOrderTypes.contains(type)) {
          if (supportedOrderTypes != null && supportedOrderTypes.size() > 0) {
            defaultOrderType = supportedOrderTypes.get(0);
            cartStateRelay.postOrderType(supportedOrderTypes.get(0));
          }
        } else {
          defaultOrderType = type;
          cartStateRelay.postOrderType(type);
          orderTypeChooser.setChosenOrderType(type);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        if (supportedOrderTypes != null && supportedOrderTypes.size() > 0) {
          defaultOrderType = supportedOrderTypes.get(0);
          cartStateRelay.postOrderType(supportedOrderTypes.get(0));
        }
      }

    } else if (supportedOrderTypes != null && supportedOrderTypes.size() > 0){
      defaultOrderType = supportedOrderTypes.get(0);
      cartStateRelay.postOrderType(supportedOrderTypes.get(0));
    }
    // Created after the order type is decided, so it starts with the same default that was posted
    // to the relay.
    cartPresenter = new MenuCartActionHandler(currentTime,
        cartManager,
        cartStateRelay,
        cartRepository,
        businessData,
        businessId,
        this, sessionId, defaultOrderType, storeSelectorResult, menuHelper);
    specialInstructionsLayout.setVisibility(businessData.isHasSpecialInstructions() ?
        View.VISIBLE : View.GONE);

    // The special message card is visible only for non-blank text.
    specialMessageLayout.setVisibility(StringUtils.isBlank(businessData.getSpecialMessage())
            ? View.GONE : View.VISIBLE);
    if (businessData.getSpecialMessage() != null) {
      specialMessageText.setText(businessData.getSpecialMessage());
    }

    // Runs before `setupListeners` wires the presenter into the views.
    cartPresenter.showCart();
    setupListeners();
    // The time-selector screen's submit button is labelled CHECKOUT; the cart screen's
    // `nextLayout` keeps its own label.
    nextTimeLayout.setTitle("CHECKOUT");
    // Marks the business as a restaurant when its category contains "restaurant" or "canteen",
    // ignoring case. For example, "Campus Canteen" yields true and "Grocery" false. The flag feeds
    // the order-type help dialog and the pre-order label.
    BusinessManager.getInstance(this).observeBusinessByUserId(businessId).subscribe(new Action1<Business>() {
      @Override
      public void call(Business business) {
        if (business.getCategory() != null &&
                (business.getCategory().toLowerCase().contains("restaurant")
                || business.getCategory().toLowerCase().contains("canteen"))) {
          isRestaurant = true;
        } else {
          isRestaurant = false;
        }
      }
    });
  }

  /**
   * Otto event handler: a GPS provider becoming enabled shows the loading indicator.
   */
  @com.squareup.otto.Subscribe public void onGpsProviderEnabledEvent(GpsProviderEnabledEvent event) {
    showLoading();
  }

  /**
   * The presenter handles actions from the order summary, order type chooser and cart next button.
   * The toolbar back button routes to `onBackPressed`, so it also steps back from the time
   * selector. The time screen's submit ignores its `state` and `immediate` arguments and passes
   * the picker's selected slot string to `proceedWithCode`.
   */
  private void setupListeners() {
    orderSummary.setActionListener(cartPresenter);
    orderTypeChooser.setActionListener(cartPresenter);
    nextLayout.setActionListener(cartPresenter);
    orderSummary.setDependencies(getSupportFragmentManager(), cartPresenter);
    cartToolBar.setActionListener(new CartToolBarActions.ActionListener() {
      @Override
      public void onBackClicked() {
        MenuCartActivity.this.onBackPressed();
      }
    });
    nextTimeLayout.setActionListener(new NextLayoutActions.SubmitListener() {
      @Override
      public void onNextClicked(String  state, boolean immediate) {
        cartPresenter.proceedWithCode(timeSlotPicker.getSelectedSlotString());
      }
    });
  }

  /**
   * The text typed into the special-instructions field.
   */
  @Override public String getSpecialInstructions() {
    return specialInstructionsEditText.getText().toString();
  }

  /**
   * Opens delivery details only while an activity is available, passing the business's service
   * areas when business data exists. It is started for a result with request code 1022.
   */
  @Override
  public void openAddress(Business business, String orderId,
                        AddressActivity.LaunchType launchType) {
      if (getActivity() != null) {
          ServiceAreaEntity serviceLevel = businessData != null ? businessData.getServiceAreas() :
                  null;
          Intent intent = AddressActivity.createIntent(
                  getActivity(),
                  business,
                  "Delivery Details",
                  launchType,
                  orderId, null, storeSelectorResult, serviceLevel, null);
          getActivity().startActivityForResult(intent, 1022);
      }
  }

  @Override
  public void openSeatSelector(Business business, String orderId) {
      // The seat selector title comes from the "title" key of the business's seat-selector object.
      // When that key is missing or blank, "Selector" is used.
      if (getActivity() != null) {
          String tbName = business.getSeatSelector().optString("title", null);
          if (StringUtils.isBlank(tbName)) {
              tbName = "Selector";
          }
          SeatSelectorActivity.start(getActivity(),
                  business,
                  tbName, orderId);
      }
  }

    @Override
    public void openPreOrder(Business business, String orderId) {
        // With no network, a toast is shown and no payment is started. Otherwise a
        // `PaymentAttempt` is built in the init step with a 0.0 amount. Two separately generated
        // nine-character random strings are used, along with the stored address, business details,
        // the order id and the native-menu payment mode. The mode's ordinal is also repeated as
        // the "paymentType" extra.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            PaymentAttempt paymentAttempt = new PaymentAttempt(new RandomStringGenerator(9).nextString(),
                    true,
                    0.0,
                    "",
                    new PrefManager(BaseApplication.getInjectedInstance()).getAddress(),
                    business.getSupplierLoggedInId(),
                    business.getBusinessName(), business.getBusinessType(),
                    PaymentAttempt.PaymentStep.init,
                    "",
                    new RandomStringGenerator(9).nextString(),
                    BillingController.PaymentMode.NATIVE_MENU.ordinal(), business.getCategory(),
                    orderId,
                    business.isWalletPaymentOnly());
            Intent intent = NativePaymentActivity.createIntent(getActivity(),
                    paymentAttempt);
            intent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
        }
    }

    @Override public Context getContext() {
    return this;
  }

  /**
   * Reopens the menu for the same business and session, tagged as an add-more visit, keeping the
   * currently chosen order type.
   */
  @Override public void addMoreItems() {
      GoodboxMenuActivity.start(this,
              businessId,
              storeSelectorResult,
              false,
              sessionId,
              MenuAnalytics.MenuOpenSource.addMore,
              getChosenOrderType());
  }

  /**
   * Passes `isRestaurant` as currently known, which is false if the business observable hasn't
   * emitted yet.
   */
  @Override public void showOrderTypeHelp() {
    OrderTypeHelpDialog.newInstance(businessData, isRestaurant).show(getSupportFragmentManager(), null);
  }
  /**
   * The chosen order type is whatever the order type stream last applied to `viewState`, or null
   * before any was applied.
   */
  public MenuOrderProps.OrderType getChosenOrderType() {
    return viewState.orderType != null ?
        viewState.orderType : null;
  }

  /**
   * Shows a dialog listing items that can't be served and logs an "item not serviceable" analytics
   * event when the dialog is shown. The confirm button clears the selected counts of those items;
   * cancel just closes the dialog. Each button logs the same event name, told apart by the
   * "Action" attribute: "remove these items", "cancel" or "dialogShown".
   */
  @Override public void showTimeSlotPicker(final ArrayList<String> itemsName,
                                           final ArrayList<MenuItem> incompleteOrderItems) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this,
            R.style.AppCompatAlertDialogStyle);
    OrderValidationLayout dialogView = new OrderValidationLayout(this);
    dialogView.setItems(incompleteOrderItems, itemsName);

    builder.setView(dialogView);
    builder.setPositiveButton("REMOVE THESE ITEMS & PROCEED", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The reset observable is subscribed with no handlers, so its result and any error are
            // not observed here.
            cartManager.resetSelectedCounts(incompleteOrderItems).subscribe();
            AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("item not serviceable").build();
            event.putAttribute("businessId", businessId);
            event.putAttribute("Action", "remove these items");
            CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), event);
          }
        })
        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("item not serviceable").build();
                event.putAttribute("businessId", businessId);
                event.putAttribute("Action", "cancel");
                CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), event);

              dialog.dismiss();
          }
        });
    builder.create().show();
      AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("item not serviceable").build();
      event.putAttribute("businessId", businessId);
      event.putAttribute("Action", "dialogShown");
      CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), event);
  }

  /**
   * The store-closing dialog receives the business id through `setMessage`, and reports back to
   * the presenter as its cart listener.
   */
  @Override public void onTimeSlotRequired() {
    StoreClosingDialogFragment fragment = new StoreClosingDialogFragment();
    fragment.setMessage(businessId);
    fragment.setCartListener(cartPresenter);
    fragment.show(getSupportFragmentManager(), null);
  }

  /**
   * Returns whether the order may go ahead on the terms check. The layout's `initialize` result is
   * overridden to true when there is no terms text. When the result is false, the terms dialog is
   * opened and false is returned, so the caller has to proceed again after the user accepts.
   */
  @Override public boolean isPreOrderAllowed() {
    boolean shouldProceed = termsConditionLayout.initialize();
    if (businessData == null || StringUtils.isBlank(businessData.getTermsText())) {
        shouldProceed = true;
    }
    if (!shouldProceed) {
        onProceed();
    }
    return shouldProceed;
  }

  /**
   * Builds stored address + "_" + business id + "_" + ten random characters, so each call yields a
   * new code.
   */
  @Override
  public String getReferenceCode() {
    return new PrefManager(this).getAddress() + "_" +
            businessId + "_" + new RandomStringGenerator(10).nextString();
  }

  /**
   * Terms dialog callbacks: dismissing clears the layout's acceptance, accepting marks it
   * accepted.
   */
  @Override public void onTermsDismissed() {
        termsConditionLayout.clearAcceptance();
  }

  @Override public void onTermsAccepted() {
        termsConditionLayout.accept();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Stream subscriptions are made on every resume through `addSubscription`; the handlers'
    // checks against `viewState` keep repeated values from redrawing.
    subscribeToCartStreams();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Gives the presenter a chance to persist cart state whenever the screen leaves the
    // foreground.
    cartPresenter.onSave();
  }

  @Override public void onBackPressed() {
      // On the time-selector screen, back posts the cart screen instead of closing the activity;
      // from any other state it behaves normally.
      if (viewState.screen != null &&
              viewState.screen.equals(CartEvents.CartScreen.timeSelector)) {
          cartStateRelay.postAction(CartEvents.CartScreen.cart);
      } else {
          super.onBackPressed();
      }
  }

  private void subscribeToCartStreams() {
      addSubscription (
              cartStateRelay.actionStream().observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Action1<CartScreen>() {
                          @Override
                          public void call(CartScreen cartScreen) {
                              handleScreen(cartScreen);


                          }

                          // Ignores null and a repeat of the current screen. The cart screen shows
                          // the scroll view and next button, and posts "Cart: " plus the business
                          // name as the title. The time selector shows the time views and posts
                          // the order type's label plus " Time", e.g. takeAway gives "Pick-Up
                          // Time" and no order type gives "Select Time". It then fills the
                          // picker's title and slots.
                          public void handleScreen(CartScreen cartScreen) {
                              if (cartScreen == null) {
                                  return;
                              }
                              if (cartScreen != null &&
                                      !cartScreen.equals(viewState.screen)) {
                                  viewState.screen = cartScreen;
                                  cartScrollView.setVisibility(cartScreen.equals(CartScreen.cart) ?
                                          View.VISIBLE: View.GONE);
                                  nextLayout.setVisibility(cartScreen.equals(CartScreen.cart) ?
                                          View.VISIBLE: View.GONE);

                                  nextTimeLayout.setVisibility(cartScreen.equals(CartScreen.timeSelector) ?
                                          View.VISIBLE : View.GONE);
                                  timeSelectorLayout.setVisibility(cartScreen.equals(CartScreen.timeSelector) ?
                                          View.VISIBLE : View.GONE);

                                  if (cartScreen.equals(CartScreen.cart)) {
                                      BusinessManager.getInstance(getApplicationContext()).observeBusinessByUserId(businessId)
                                              .subscribe(new Action1<Business>() {
                                                  @Override public void call(Business business) {
                                                      if (business != null) {
                                                          cartStateRelay.postMessage("Cart: " + business.getBusinessName());
                                                      }
                                                  }
                                              });

                                  } else {
                                      String message = "";
                                      String title = null;
                                      if (viewState.orderType != null) {
                                          switch (viewState.orderType) {
                                              case takeAway:
                                                  message = "Pick-Up";
                                                  title = "When do you want to pick up your order?";
                                                  break;
                                              case homeDelivery:
                                                  message = "Delivery";
                                                  title = "When do you want it to be delivered?";
                                                  break;
                                              case preOrder:
                                                  // The pre-order label depends on `isRestaurant`, so
                                                  // it reflects the category only if the business
                                                  // observable has already emitted.
                                                  message = MenuOrderProps.OrderType.preOrder.getText(isRestaurant);
                                                  title = "When do you want it to be ready?";
                                                  break;
                                          }

                                      }
                                      cartStateRelay.postMessage((StringUtils.isBlank(message) ?
                                              "Select" : message) + " Time");
                                      timeSlotPicker.setPickerTitle(title);
                                      // Slots come from the list matching `viewState.orderType`;
                                      // see `getTimeSlots`.
                                      timeSlotPicker.setSlots(getTimeSlots());
                                  }
                              }
                          }
                      }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                              handleError(throwable);
                          }

                          // Errors are only logged; under RxJava an error ends the subscription,
                          // so the stream delivers nothing further until the next resume.
                          public void handleError(Throwable throwable) {
                              Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                              throwable.getMessage();

                          }
                      })
      );

      addSubscription(
          cartStateRelay.timeSlotStream()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<TimeSlotSelection>() {
                  @Override
                  public void call(TimeSlotSelection timeSlotSelection) {
                      handleUnavailable(timeSlotSelection);
                  }

                  // A null selection hides the unavailability panel. A new selection object with
                  // at least one item fills the validation layout and shows the panel. A selection
                  // with no items leaves the panel as it was. Identity, not equality, decides
                  // whether a selection is new.
                  public void handleUnavailable(TimeSlotSelection timeSlotSelection) {
                      if (timeSlotSelection == null) {
                          itemUnavailabilityLayout.setVisibility(View.GONE);
                      } else if (timeSlotSelection != null
                              && timeSlotSelection != viewState.unavailability
                              && timeSlotSelection.getItems().size() > 0) {
                          viewState.unavailability = timeSlotSelection;
                          orderValidationLayoutTimeSelector.setItems(timeSlotSelection.getItems(),
                                  timeSlotSelection.msg);
                          orderValidationLayoutTimeSelector.
                                  setDisplayMessage("Please note the available timings for the following items");
                          itemUnavailabilityLayout.setVisibility(View.VISIBLE);
                      }
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartStateRelay.messageStream()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<String>() {
                  @Override
                  public void call(String message) {
                      handleTitle(message);
                  }

                  // The toolbar title changes only when the message differs from the last applied
                  // title.
                  public void handleTitle(String message) {
                      if (message != null
                              && !message.equals(viewState.title)) {
                          viewState.title = message;
                          cartToolBar.setTitle(message);
                      }
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartManager.getCartItems(businessId)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<MenuItemsCursor>() {
                  @Override
                  public void call(MenuItemsCursor menuItemsCursor) {
                      handleCursor(menuItemsCursor);
                  }

                  // A new cursor with no items finishes the activity, so emptying the cart leaves
                  // the screen. Otherwise the order summary and the presenter both receive the
                  // cursor.
                  public void handleCursor(MenuItemsCursor menuItemsCursor) {
                      if (menuItemsCursor != null
                              && menuItemsCursor != viewState.itemsCursor) {
                          viewState.itemsCursor = menuItemsCursor;
                          if (menuItemsCursor.getSize() <= 0) {
                              MenuCartActivity.this.finish();
                          } else {
                              orderSummary.setItemsCursor(menuItemsCursor);
                              cartPresenter.updateCart(menuItemsCursor);
                          }
                      }
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartStateRelay.orderTypeStream()
              .subscribe(new Action1<MenuOrderProps.OrderType>() {
                  @Override
                  public void call(MenuOrderProps.OrderType orderType) {
                      handleOrderType(orderType);
                  }

                  public void handleOrderType(MenuOrderProps.OrderType orderType) {
                      if (orderType != null
                              && orderType != viewState.orderType) {
                          viewState.orderType = orderType;
                          orderTypeChooser.setChosenOrderType(orderType);
                      }
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartStateRelay.amountSummaryStream()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<OrderAmountSummaryActions.DataSource>() {
                  @Override
                  public void call(OrderAmountSummaryActions.DataSource dataSource) {
                      handleAmountSummary(dataSource);
                  }

                  // For each new amount summary, the next button is enabled by `isReadyToOrder`.
                  // When `isOrderAllowed` is false, the minimum-order prompt is shown with the
                  // business minimum and the current subtotal; otherwise it is hidden.
                  public void handleAmountSummary(OrderAmountSummaryActions.DataSource dataSource) {
                      if (dataSource != null && dataSource != viewState.amountSummary) {
                          viewState.amountSummary = dataSource;
                          orderAmountSummary.setOrderAmountSummaryCursor(dataSource);
                          nextLayout.setToggleNext(cartPresenter.isReadyToOrder());
                          if (cartPresenter.isOrderAllowed()) {
                              minimumOrderPrompt.setVisibility(View.GONE);
                          } else {
                              minimumOrderPrompt.setVisibility(View.VISIBLE);

                              minimumOrderPrompt.setAmounts(businessData.getMinimumOrderAmount(),
                                      dataSource.getSubtotal());
                          }
                      }
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartManager.getSelectedItem()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<MenuItem>() {
                  @Override
                  public void call(MenuItem menuItem) {
                      handleItem(menuItem);
                  }

                  // Each item emitted here opens the customization dialog for that item, with -1
                  // as its second argument. Saving a customization reloads the menu data, which in
                  // turn refreshes the cart streams.
                  public void handleItem(MenuItem menuItem) {
                      CustomizationDialogFragment dialogFragment =
                              CustomizationDialogFragment.newInstance(menuItem.itemId(), -1);
                      dialogFragment.setSaveListener(new OptionListeners.CustomizationCallback() {
                          @Override
                          public void onCustomizationDone() {
                              cartManager.reloadMenu();
                          }
                      });
                      dialogFragment.show(getSupportFragmentManager(), null);
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));

      addSubscription(
          cartStateRelay.messageStream()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<String>() {
                  @Override
                  public void call(String message) {
                      handleTitle(message);
                  }

                  public void handleTitle(String message) {
                      cartToolBar.setTitle(message);
                  }
              }, new Action1<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                      handleError(throwable);
                  }

                  public void handleError(Throwable throwable) {
                      Logger.logError("MenuCartActivity", "Exception " + throwable.getMessage());
                  }
              }));
  }

  /**
   * Home delivery and take-away each use their own slot list; every other order type uses the
   * pre-order list. `viewState.orderType` must be non-null when this is called.
   */
  private String[] getTimeSlots() {
      return viewState.orderType.equals(MenuOrderProps.OrderType.homeDelivery) ?
              businessData.getTimeSlotHomeDelivery()
                      .toArray(new String[businessData.getTimeSlotHomeDelivery().size()]) :
                      viewState.orderType.equals(MenuOrderProps.OrderType.takeAway) ?
                              businessData.getTimeSlotPickup()
                                      .toArray(new String[businessData.getTimeSlotPickup().size()]) :
                              businessData.getTimeSlotPreOrder()
                                      .toArray(new String[businessData.getTimeSlotPreOrder().size()]);
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      // Shows the up arrow in the action bar when one is present.
      if (getSupportActionBar() != null) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Otto event handler: a finish event closes this activity.
   */
  @com.squareup.otto.Subscribe
  public void onFinishActivityEvent(FinishActivityEvent event) {
      finish();
  }

  /**
   * Shows the terms dialog with the business's terms text under the "termsConditionKey" argument.
   * The activity is registered as its listener, so acceptance or dismissal returns through
   * `onTermsAccepted` or `onTermsDismissed`.
   */
  @Override public void onProceed() {
      TermsConditionDialogFragment dialogFragment =
              new TermsConditionDialogFragment();

      Bundle bundle = new Bundle();
      bundle.putString("termsConditionKey",
              businessData.getTermsText());

      dialogFragment.setArguments(bundle);
      dialogFragment.show(getSupportFragmentManager(), TermsConditionDialogFragment.class
              .getSimpleName());
      dialogFragment.setListener(this);
  }

  /**
   * Last value applied from each stream. Every field starts null, so the first non-null emission
   * always differs and is applied.
   */
  private class CartViewState {
        MenuItemsCursor itemsCursor = null;
        MenuOrderProps.OrderType orderType = null;
        OrderAmountSummaryActions.DataSource amountSummary = null;
        String title = null;
        CartScreen screen = null;
        TimeSlotSelection unavailability = null;
    }
  /**
   * Bound to views of `activity_menu_cart` by `ButterKnife.inject` in `onCreate`; null before that
   * call.
   */
  @InjectView(R.id.order_type_chooser) OrderTypeChooser orderTypeChooser;
  @InjectView(R.id.order_summary) OrderSummary orderSummary;
  @InjectView(R.id.order_amount_summary) OrderAmountSummary orderAmountSummary;

  @InjectView(R.id.special_instructions_edit_text) EditText specialInstructionsEditText;
  @InjectView(R.id.special_instructions_layout) CardView specialInstructionsLayout;
  @InjectView(R.id.special_message_text) TextView specialMessageText;
  @InjectView(R.id.special_message_layout) LinearLayout specialMessageLayout;

  @InjectView(R.id.cart_tool_bar) CartToolBar cartToolBar;
  @InjectView(R.id.cart_scroll_view) ScrollView cartScrollView;
  @InjectView(R.id.next_cart_layout) NextLayout nextLayout;
  @InjectView(R.id.minimum_order_prompt) MinimumOrderPrompt minimumOrderPrompt;
  @InjectView(R.id.terms_condition_layout) TermsConditionLayout termsConditionLayout;

  @InjectView(R.id.time_slot_picker) TimeSlotPicker timeSlotPicker;
  @InjectView(R.id.next_time_layout) NextLayout nextTimeLayout;
  @InjectView(R.id.time_selector_layout) RelativeLayout timeSelectorLayout;
  @InjectView(R.id.item_unavailability_layout) ScrollView itemUnavailabilityLayout;
  @InjectView(R.id.order_validation_layout_time_selector) OrderValidationLayout orderValidationLayoutTimeSelector;
}
