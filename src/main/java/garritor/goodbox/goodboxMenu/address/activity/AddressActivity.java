/*
 * Shows the user's saved addresses and, when opened for an order or a chat, lets the user pick one
 * and carries it into the next step. loadIntentExtras reads the launch extras, sets up the screen
 * and calls loadAddresses. That loads addresses off the main thread, and showAddresses then sorts
 * them into deliverable and undeliverable lists using the business's service areas. The selection
 * is shared through selectedAddress, pendingAddressId and addressPicked, which the adapter
 * callbacks, onActivityResult and setupDeliverableList all read and write. On checkout, launchType
 * picks the ending: return the address to the caller, hand an order dump to payment, store the
 * address on the order and pay, or price delivery, confirm it in a dialog, save the charges and
 * pay.
 */
package garritor.goodbox.goodboxMenu.address.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.google.android.gms.maps.model.LatLng;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.AddressRepository;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.goodboxMenu.address.AddressListener;
import garritor.goodbox.goodboxMenu.address.AddressValidator;
import garritor.goodbox.goodboxMenu.address.adapter.AddressAdapter;
import garritor.goodbox.goodboxMenu.api.NativeMenuApi;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalyticsImpl;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderCharge;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.ServiceAreaEntity;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.view.deliveryPricing.DeliveryPricingLayout;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.OrderExtras;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Also acts as the AddressListener for both address adapters, so taps, long presses and edit
 * requests from list rows come back to the methods below.
 */
public class AddressActivity extends BaseActivity implements AddressListener {
    String screenTitle;
    String businessName;
    @InjectView(R.id.rv_deliverable)
    RecyclerView mAddressRV;
    @InjectView(R.id.tv_add_address)
    TextView mAddAddressBtn;
    @InjectView(R.id.btn_checkout)
    Button mCheckoutBtn;
    @InjectView(R.id.tv_undeliverable)
    TextView mUndeliverableTV;
    @InjectView(R.id.rv_undeliverable)
    RecyclerView mUndeliverableRV;
    @InjectView(R.id.tv_delivery_text)
    TextView mDeliveryHeader;
    @InjectView(R.id.base_rl)
    RelativeLayout mBaseRL;
    @InjectView(R.id.base_scroll)
    ScrollView mScrollView;
    @InjectView(R.id.cart_bar_shadow)
    View mShadowView;
    Address selectedAddress;
    AddressAdapter deliverableAdapter;
    AddressAdapter undeliverableAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Filled from PrefManager.resolveContact on every loadIntentExtras call.
     */
    String savedValue = "";
    LaunchType launchType;
    Business business;
    String quickOrderJson;
    boolean chargePaid = false;
    /**
     * True for every launch type except FROM_PROFILE. It switches on selection, the checkout
     * button and service-area splitting.
     */
    boolean shareMode = false;
    OrderExtras orderExtras = null;
    /**
     * Set when an address comes back from the add/edit screen and cleared on any row tap. While it
     * is true, setupDeliverableList does not move the selection back to the first row.
     */
    boolean addressPicked = false;
    /**
     * Tag of an address just returned from the add/edit screen. The next setupDeliverableList call
     * marks it as selected and then clears it, so it applies once.
     */
    String pendingAddressId;
    ServiceAreaEntity serviceArea;
    /**
     * Service-area polygons used by AddressValidator. When null or empty, no address is treated as
     * undeliverable.
     */
    List<AreaEntity> areas;
    String orderId;
    MenuAnalytics analytics;
    SpinnerDialog loadingDialog;
    MenuOrderStore orderService;
    NativeMenuApi chargeService;
    StoreSelectorResult storeSelectorResult;

    /**
     * Passed between screens as its ordinal, so reordering or inserting constants changes how
     * intents already built are read back. Ordinal 1, FROM_CHAT_MENU_OPTION, is the default when
     * none is given.
     */
    public enum LaunchType {
        FROM_PROFILE, FROM_CHAT_MENU_OPTION, FROM_QO_TO_CHAT, FROM_QO_TO_PAYMENT, FROM_QO_ORDER_TO_PAYMENT, FROM_CART_TO_PAYMENT, DELIVERY_CHECK_REQUIRED
    }

    /**
     * Binding must happen before loadIntentExtras because that method touches the injected views.
     * The spinner shown last is hidden by showAddresses once the asynchronous load from
     * loadIntentExtras delivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.inject(this);
        analytics = new MenuAnalyticsImpl(getApplicationContext());
        mUndeliverableRV.setNestedScrollingEnabled(false);
        mAddressRV.setNestedScrollingEnabled(false);
        orderService = MenuDbHelper.getInstance(getApplicationContext());
        chargeService = new NativeMenuApi(getApplicationContext());
        loadIntentExtras(getIntent());

        showLoading();
    }

    /**
     * A new launch intent re-runs the full setup. The existing adapters are reused, so their item
     * state and tick flag keep their first values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentExtras(intent);
    }


    /**
     * The keys written here must match those read in loadIntentExtras. launchType travels as an
     * ordinal, so LaunchType's declaration order is part of this contract.
     */
    public static Intent createIntent(Context context, Business business, String chargeJson,
                                      LaunchType launchType, String orderId, String quickOrderResponseJson, StoreSelectorResult storeSelectorResult,
                                      ServiceAreaEntity serviceArea, OrderExtras orderExtras) {
        Intent intent = new Intent(context, AddressActivity.class);
        Bundle extras = new Bundle();
        extras.putString("message", chargeJson);
        extras.putParcelable("business", business);
        extras.putInt("ordinal", launchType.ordinal());
        extras.putString("orderId", orderId);
        extras.putString("quickOrderResponseJson", quickOrderResponseJson);
        extras.putParcelable("storeSelectorResult", storeSelectorResult);
        extras.putParcelable("serviceArea", serviceArea);
        extras.putParcelable("orderExtras", orderExtras);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Also runs for every onNewIntent, so everything derived from the extras is recomputed each
     * time, ending with an address reload. getExtras is expected to be non-null.
     */
    private void loadIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        orderId = extras.getString("orderId");
        orderExtras = extras.getParcelable("orderExtras");
        quickOrderJson = extras.getString("quickOrderResponseJson");
        business = extras.getParcelable("business");
        storeSelectorResult = (StoreSelectorResult) extras.getParcelable("storeSelectorResult");

        serviceArea = extras.getParcelable("serviceArea");
        if (business != null) {
            // When the caller sends no usable areas, they are parsed from the business's own
            // service-area data. If business is null, a missing serviceArea stays null and
            // validation is skipped later.
            if (serviceArea == null || serviceArea.getAreas() == null || serviceArea.getAreas().size() <= 0) {
                serviceArea = Business.parseServiceAreas(business.getServiceAreas());
            }

        }
        if(serviceArea!=null){
            areas = serviceArea.getAreas();
        }

        savedValue = PrefManager.resolveContact(preferences, accountStore);

        int ordinal = extras.getInt("ordinal", 1);
        // An ordinal outside the enum's range throws here.
        launchType = LaunchType.values()[ordinal];

        if (!launchType.equals(LaunchType.FROM_PROFILE)) {
            shareMode = true;
        } else {
            shareMode = false;
        }

        if (shareMode) {
            screenTitle = "Share Address";
        } else {
            screenTitle = "Address List";
        }

        if (business != null) {
            businessName = business.getBusinessName();
        }

        // Called before the button visibility is set. It enables checkout only if a selection
        // already exists, which can be true when a new intent reaches a running screen.
        bindClickListeners();

        if (shareMode) {
            mShadowView.setVisibility(View.VISIBLE);
            mCheckoutBtn.setVisibility(View.VISIBLE);
            // Checkout stays disabled until setupDeliverableList or a row tap produces a
            // selection.
            mCheckoutBtn.setEnabled(false);

        } else {
            mShadowView.setVisibility(View.GONE);
            mCheckoutBtn.setVisibility(View.GONE);
        }
        handleBackNavigation();

        mAddressRV.setNestedScrollingEnabled(false);
        mUndeliverableRV.setNestedScrollingEnabled(false);

        FontManager fontManager = FontManager.getInstance(getActivity());
        mDeliveryHeader.setTypeface(fontManager.getNormalTypeface());
        mAddAddressBtn.setTypeface(fontManager.getNormalTypeface());
        mCheckoutBtn.setTypeface(fontManager.getNormalTypeface());
        mUndeliverableTV.setTypeface(fontManager.getNormalTypeface());

        String businessText = "business";

        if (business != null) {

            // Example: a category of "Fast Food Restaurant" lowercases to contain "restaurant",
            // giving the label "This restaurant does not deliver to: ". A null category keeps
            // "business".
            if (business.getCategory() != null && business.getCategory().toLowerCase().contains("restaurant")) {
                businessText = "restaurant";
            }
        }
        businessText = "This " + businessText + " does not deliver to: ";
        mUndeliverableTV.setText(businessText);
        loadAddresses();

    }

    /**
     * Despite its name, this only chooses the checkout button label from launchType. FROM_PROFILE
     * falls to the default "SHARE", but in that mode the button is hidden anyway.
     */
    private void handleBackNavigation() {
        String shareText = "Share";
        switch (launchType) {
            case FROM_QO_TO_PAYMENT:
            case DELIVERY_CHECK_REQUIRED:
            case FROM_QO_ORDER_TO_PAYMENT:
            case FROM_CART_TO_PAYMENT:
                shareText = "Next";
                break;
            case FROM_QO_TO_CHAT:
            case FROM_CHAT_MENU_OPTION:
                shareText = "Share Address";
                break;
            default:
                break;
        }
        mCheckoutBtn.setText(shareText.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the action bar with the title and business name chosen in loadIntentExtras.
        eventBus.post(new ActionBarTextChangeEvent(screenTitle, businessName, true, false, true));
    }

    /**
     * Waits 500 ms so the lists can lay out, scrolls the ScrollView to the top, then 100 ms later
     * resets the RelativeLayout too. Each runnable re-checks its view because it runs after a
     * delay.
     */
    private void scrollToTop() {
        if (mScrollView != null) {
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, 0);
                        if (mBaseRL != null) {
                            mBaseRL.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBaseRL != null) {
                                        mBaseRL.scrollTo(0, 0);
                                    }
                                }
                            }, 100);
                        }
                    }

                }
            }, 500);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the up arrow in the action bar each time the options menu is built.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each ActionBarTextChangeEvent delivered here applies the bar settings and also reloads the
     * address list.
     */
    @Subscribe
    public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {
        applyActionBarConfig(event);
        loadAddresses();
    }


    private void loadAddresses() {
        // Reads addresses on the base class's scheduler and delivers them on the main thread.
        // bindActivity ties delivery to this activity's lifecycle. A failure is only logged, and
        // the lists are left as they were.
        rx.android.app.AppObservable.bindActivity(this, AddressRepository.getInstance(getApplicationContext()).getAddressesByLastShared().subscribeOn(scheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())).subscribe(new rx.functions.Action1<List<Address>>() {
            @Override
            public void call(List<Address> addresses) {
                showAddresses(addresses);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logDebug("AddressActivity", "Couldn't populate addresses.\n Please retry");
            }
        });
    }

    /**
     * Hides the spinner first, then rebuilds both lists. An empty or null result clears any
     * selection and hides every list but leaves the add button visible.
     */
    private void showAddresses(List<Address> addresses) {
        hideLoading();
        if (addresses != null && addresses.size() > 0) {
            List<Address> deliverableAddressList = new ArrayList<>();
            List<Address> undeliverableAddressList = new ArrayList<>();

            if (shareMode) {
                mDeliveryHeader.setVisibility(View.VISIBLE);
                for (Address address : addresses) {
                    // Addresses are checked against the areas only when the launch is not from the
                    // chat menu option, the business asks for validation and areas exist.
                    // Otherwise every address counts as deliverable and the undeliverable section
                    // is hidden. Example: three addresses with one outside every area give two
                    // deliverable and one undeliverable.
                    if (!LaunchType.FROM_CHAT_MENU_OPTION.equals(launchType)
                            && business!=null && business.shouldValidateAddress()&& areas!=null&& areas.size()>0) {
                        if (AddressValidator.isInServiceArea(new LatLng(address.getLatitude(), address.getLongitude()), areas)) {
                            deliverableAddressList.add(address);
                        } else {
                            undeliverableAddressList.add(address);
                        }
                    } else {
                        mUndeliverableTV.setVisibility(View.GONE);
                        mUndeliverableRV.setVisibility(View.GONE);
                        deliverableAddressList.add(address);
                    }
                }
                setupDeliverableList(deliverableAddressList, AddressAdapter.ItemState.ENABLED, true);
                setupUndeliverableList(undeliverableAddressList);
            } else {
                mDeliveryHeader.setVisibility(View.GONE);
                mUndeliverableTV.setVisibility(View.GONE);
                mUndeliverableRV.setVisibility(View.GONE);
                for (Address address : addresses) {
                    deliverableAddressList.add(address);
                }
                // In profile mode rows are DISABLED with no tick, so taps select nothing and only
                // long-press editing works.
                setupDeliverableList(deliverableAddressList, AddressAdapter.ItemState.DISABLED, false);
            }
            scrollToTop();
        } else {
            selectedAddress = null;
            pendingAddressId = null;
            mAddressRV.setVisibility(View.GONE);
            mUndeliverableTV.setVisibility(View.GONE);
            mUndeliverableRV.setVisibility(View.GONE);
        }
    }

    /**
     * state and showTick are used only when the adapter is first created. Later calls just swap in
     * the new addresses, so switching modes does not change the existing rows.
     */
    private void setupDeliverableList(List<Address> addresses, AddressAdapter.ItemState state, boolean showTick) {
        if (addresses != null && addresses.size() > 0) {
            mAddAddressBtn.setText("+ Add another");
            mAddressRV.setVisibility(View.VISIBLE);
            if (deliverableAdapter == null) {
                deliverableAdapter = new AddressAdapter(getActivity(), addresses,
                        analyticsTracker, this, state, showTick);
                layoutManager = new LinearLayoutManager(getActivity());
                mAddressRV.setLayoutManager(layoutManager);
                mAddressRV.setAdapter(deliverableAdapter);
                if (shareMode) {
                    // On first creation in share mode the first row is selected and checkout is
                    // enabled. This is safe because the outer check guarantees at least one
                    // address.
                    deliverableAdapter.setSelectedPosition(0);
                    selectedAddress = deliverableAdapter.getAddress(0);
                    deliverableAdapter.setSelectedTag(selectedAddress.getTag());
                    mCheckoutBtn.setEnabled(true);
                }
            }
            else if(addresses.size()>0){
                deliverableAdapter.setAddresses(addresses);
                // On a refresh the first row is selected again unless an address was just returned
                // from the add/edit screen. A row tapped earlier is therefore replaced by row 0
                // after a reload.
                if (shareMode && !addressPicked) {
                    deliverableAdapter.setSelectedPosition(0);
                    selectedAddress = deliverableAdapter.getAddress(0);
                    deliverableAdapter.setSelectedTag(selectedAddress.getTag());
                    mCheckoutBtn.setEnabled(true);
                }

                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deliverableAdapter.notifyDataSetChanged();
                        }
                    });
            }

            // A returned address that passed validation in onActivityResult becomes the ticked row
            // by tag, overriding the row-0 default. Clearing the id makes this happen only once.
            if (pendingAddressId != null && shareMode && selectedAddress != null) {
                deliverableAdapter.setSelectedTag(pendingAddressId);
                deliverableAdapter.notifyDataSetChanged();
                mCheckoutBtn.setEnabled(true);
                pendingAddressId = null;
            }
        } else {
            // In share mode this is reached when every saved address is outside the service areas.
            // The selection is dropped and a not-deliverable event is sent with the business id.
            selectedAddress = null;
            pendingAddressId = null;
            mAddressRV.setVisibility(View.GONE);

            AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder("address not deliverable").build();
            analyticsEvent.putAttribute("businessId", business.getSupplierLoggedInId());
            analyticsEvent.putAttribute("Action", "address not deliverable");
            CleverTapUtils.pushAnalyticsEvent(getApplicationContext(), analyticsEvent);
        }
    }

    /**
     * Undeliverable rows are always DISABLED, so taps on them are ignored in onAddressSelected and
     * only the long-press menu reaches them. An empty list hides both the label and the list.
     */
    private void setupUndeliverableList(List<Address> undeliverableAddressList) {
        if (undeliverableAddressList != null && undeliverableAddressList.size() > 0) {
            mUndeliverableTV.setVisibility(View.VISIBLE);
            mUndeliverableRV.setVisibility(View.VISIBLE);
            if (undeliverableAdapter == null) {
                undeliverableAdapter = new AddressAdapter(getActivity(), undeliverableAddressList,
                        analyticsTracker, this, AddressAdapter.ItemState.DISABLED,
                        true);
                layoutManager = new LinearLayoutManager(getActivity());
                mUndeliverableRV.setLayoutManager(layoutManager);
                mUndeliverableRV.setAdapter(undeliverableAdapter);

            } else if(undeliverableAddressList.size()>0)  {
                undeliverableAdapter.setAddresses(undeliverableAddressList);
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            undeliverableAdapter.notifyDataSetChanged();
                        }
                    });
            }
        } else {
            mUndeliverableTV.setVisibility(View.GONE);
            mUndeliverableRV.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        mAddAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null tells the add/edit screen to create a new address rather than edit one.
                onEditAddress(null);
            }
        });

        mCheckoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the launch-specific step first. The analytics message is sent afterwards,
                // and any error while building or sending it is swallowed so it cannot affect
                // checkout.
                onCheckoutClicked();

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("businessId", business.getSupplierLoggedInId());
                    jsonObject.put("launchType", launchType);
                    MqttMessageFactory.sendAnalyticsEvent("address share", jsonObject.toString(), AddressActivity.this);
                } catch (Throwable ignored) {
                }
            }
        });

        if (selectedAddress != null) {
            mCheckoutBtn.setEnabled(true);
        } else {
            mCheckoutBtn.setEnabled(false);
        }
    }

    /**
     * Every branch but returnSelectedAddress uses selectedAddress directly, relying on the button
     * being enabled only while a selection exists. FROM_PROFILE has no case, so nothing happens
     * for it.
     */
    private void onCheckoutClicked() {
        switch (launchType) {
            case FROM_QO_TO_PAYMENT:
            case FROM_QO_TO_CHAT:
            case FROM_CHAT_MENU_OPTION:
                returnSelectedAddress();
                break;
            case DELIVERY_CHECK_REQUIRED:
                // Records the share time and saves the address without waiting for the result, so
                // the list can order addresses by when they were last shared. The same pattern
                // repeats in the two branches below.
                selectedAddress.setLastSharedTime(System.currentTimeMillis());
                AddressRepository.getInstance(getApplicationContext()).updateAddress(selectedAddress).subscribe();
                chargeDeliveryThenContinue();
                break;
            case FROM_QO_ORDER_TO_PAYMENT:
                selectedAddress.setLastSharedTime(System.currentTimeMillis());
                AddressRepository.getInstance(getApplicationContext()).updateAddress(selectedAddress).subscribe();
                continueWithOrderDump();
                break;
            case FROM_CART_TO_PAYMENT:
                analytics.trackShareAddress(business.getSupplierLoggedInId());
                selectedAddress.setLastSharedTime(System.currentTimeMillis());
                AddressRepository.getInstance(getApplicationContext()).updateAddress(selectedAddress).subscribe();
                continueToPayment();
                break;
        }
    }

    /**
     * quickOrderJson must hold an "orderDump" field whose value is itself a JSON string. The
     * address is inserted as a JSON string under "address" before the dump is handed to the
     * payment screen. A blank dump or unparseable JSON only hides the spinner and keeps the user
     * here.
     */
    private void continueWithOrderDump() {
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject(quickOrderJson);
            String orderDump = jsonObject.optString("orderDump", null);
            if (!StringUtils.isBlank(orderDump)) {
                JSONObject dumpJson = new JSONObject(orderDump);
                dumpJson.put("address", selectedAddress.toJsonString());
                NativePaymentActivity.start(getActivity(), business, null, dumpJson.toString());
                hideLoading();
            } else {
                hideLoading();
            }
        } catch (JSONException e) {
            Logger.logError("AddressActivity", "JSONException " + e.getMessage());
            hideLoading();
        }
    }

    /**
     * Writes the selected address into the stored order's "address" column on an IO thread, then
     * opens payment on the main thread once the update returns.
     */
    private void continueToPayment() {
        showLoading();
        MenuOrderStore orderService = MenuDbHelper.getInstance(getApplicationContext());
        ContentValues values = new ContentValues();
        values.put("address", selectedAddress.toJsonString());
        orderService.updateOrder(orderId, values).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        startNativePayment();
                    }
                });
    }

    /**
     * Does nothing without an orderId. The order is re-read so the payment attempt uses its stored
     * menu order id. Two separate 9-character random strings fill the attempt's identifier slots,
     * and the NATIVE_MENU ordinal is set both on the attempt and as the "paymentType" extra. A
     * missing order only hides the spinner.
     */
    private void startNativePayment() {
        if (orderId != null) {
            orderService.findOrder(orderId).subscribe(new rx.functions.Action1<MenuOrder>() {
                @Override
                public void call(MenuOrder menuOrder) {
                    hideLoading();
                    if (menuOrder != null) {
                        PaymentAttempt paymentAttempt =
                                new PaymentAttempt(new RandomStringGenerator(9).nextString(), true, 0.0, "",
                                        new PrefManager(BaseApplication.getInjectedInstance()).getAddress(), business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(),
                                        PaymentAttempt.PaymentStep.init, "", new RandomStringGenerator(9).nextString(),
                                        BillingController.PaymentMode.NATIVE_MENU.ordinal(), business.getCategory(), menuOrder.menuOrderId(), business.isWalletPaymentOnly());
                        Intent intent = NativePaymentActivity.createIntent(getActivity(), paymentAttempt);
                        intent.putExtra("paymentType", BillingController.PaymentMode.NATIVE_MENU.ordinal());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Hands the chosen address, its coordinates, the order id and the quick-order data back to the
     * caller as RESULT_OK. "openOnlinePayment" is true only for FROM_QO_TO_PAYMENT. Without a
     * selection it shows a toast and the screen stays open.
     */
    private void returnSelectedAddress() {
        if (selectedAddress != null) {
            Intent intent = new Intent();
            intent.putExtra("address", selectedAddress);
            intent.putExtra("orderId", orderId);
            intent.putExtra("userLatitude", selectedAddress.getLatitude());
            intent.putExtra("userLongitude", selectedAddress.getLongitude());
            selectedAddress.setLastSharedTime(System.currentTimeMillis());
            AddressRepository.getInstance(getApplicationContext()).updateAddress(selectedAddress).subscribe();
            // The business is saved in two steps: the first save supplies the id, and the second
            // save marks the profile as shared under that id. Both run on new threads and are not
            // awaited, so finish() below can happen before they complete.
            if (business != null) {
                // Save the newly shared profile's data in business table
                BusinessManager.getInstance(getApplicationContext()).saveBusiness(business).subscribeOn(Schedulers.newThread()).
                        subscribe(new rx.functions.Action1<Business>() {
                            @Override
                            public void call(Business businessSaved) {
                                if (businessSaved != null && business != null) {
                                    business.setId(businessSaved.getId());
                                    business.setProfileShared(true);
                                    BusinessManager.getInstance(getApplicationContext()).saveBusinessRecord(business).subscribeOn(Schedulers.newThread()).
                                            subscribe(new rx.functions.Action1<Business>() {
                                                @Override
                                                public void call(Business updatedBusiness) {
                                                    Logger.logDebug("AddressActivity", "Profile shared data Business updated");
                                                }
                                            });
                                }
                            }
                        });
            }
            intent.putExtra("openOnlinePayment", LaunchType.FROM_QO_TO_PAYMENT.equals(launchType));
            intent.putExtra("quickOrderResponseJson", quickOrderJson);
            intent.putExtra("isProfileShared", true);
            intent.putExtra("orderExtras", orderExtras);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Please choose an address", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 1022 is the request code used by onEditAddress. The list is reloaded after any 1022 result,
     * including a cancel, so edits and deletes made there show up here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1022:
                if (resultCode == RESULT_OK && data != null) {
                    // The add/edit screen can ask for this screen to close as well, for example
                    // when it already completed the flow.
                    if (data.getBooleanExtra("finish", false)) {
                        finish();
                    } else {
                        if (shareMode) {
                            Address address = data.getParcelableExtra("address");
                            if (address != null) {
                                addressPicked = true;
                                // The returned address goes through the same service-area rule as
                                // showAddresses. Inside an area it becomes the pending selection
                                // applied by setupDeliverableList. Outside, the current tick is
                                // cleared and checkout is disabled. addressPicked stops the reload
                                // from falling back to row 0 either way.
                                if (!LaunchType.FROM_CHAT_MENU_OPTION.equals(launchType)
                                        && business != null && business.shouldValidateAddress() && areas!=null && areas.size()>0) {
                                    if (AddressValidator.isInServiceArea(new LatLng(address.getLatitude(), address.getLongitude()), areas)) {
                                        pendingAddressId = address.getTag();
                                        selectedAddress = address;
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (deliverableAdapter != null) {
                                                    deliverableAdapter.setSelectedPosition(-1);
                                                    deliverableAdapter.setSelectedTag(null);
                                                    deliverableAdapter.notifyDataSetChanged();
                                                    mCheckoutBtn.setEnabled(false);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    pendingAddressId = address.getTag();
                                    selectedAddress = address;
                                }
                            }
                        }
                    }
                }
                loadAddresses();
                break;
        }
    }

    /**
     * Opens the add/edit screen with the current mode, launch data and service area. A null
     * address means create a new one. The result comes back through onActivityResult under 1022.
     */
    @Override
    public void onEditAddress(Address address) {
        Intent intent = AddAddressActivity.createIntent(getApplicationContext(), shareMode, screenTitle, address,
                business, storeSelectorResult, serviceArea, launchType);
        startActivityForResult(intent, 1022);
    }

    /**
     * Only ENABLED rows in share mode react. Tapping a different row moves the tick and enables
     * checkout, and tapping the ticked row clears it and disables checkout. Resetting
     * addressPicked lets later reloads select row 0 again.
     */
    @Override
    public void onAddressSelected(int selectedPosition, AddressAdapter.ItemState state) {
        addressPicked = false;
        if (shareMode) {
            if (AddressAdapter.ItemState.ENABLED.equals(state)) {
                if (deliverableAdapter.getSelectedPosition() != selectedPosition) {
                    selectedAddress = deliverableAdapter.getAddress(selectedPosition);
                    Logger.logDebug("AddressActivity", "Address - " + selectedAddress.toString());
                    deliverableAdapter.setSelectedPosition(selectedPosition);
                    deliverableAdapter.setSelectedTag(selectedAddress.getTag());
                    deliverableAdapter.notifyDataSetChanged();
                    mCheckoutBtn.setEnabled(true);
                } else {
                    deliverableAdapter.setSelectedPosition(-1);
                    deliverableAdapter.setSelectedTag(null);
                    deliverableAdapter.notifyItemChanged(selectedPosition);
                    mCheckoutBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Clears any tick in the deliverable list and offers Edit and Delete for the pressed row.
     * Undeliverable rows come from their own adapter, and in profile mode the deliverable adapter
     * serves every row. Checkout is disabled whenever the menu is offered.
     */
    @Override
    public void onAddressLongClicked(int position, AddressAdapter.ItemState state) {
        Address address = null;
        if (shareMode) {
            if (AddressAdapter.ItemState.ENABLED.equals(state) && deliverableAdapter != null) {
                address = deliverableAdapter.getAddress(position);
                if (deliverableAdapter.getSelectedPosition() != -1) {
                    deliverableAdapter.notifyItemChanged(deliverableAdapter.getSelectedPosition());
                }
                deliverableAdapter.setSelectedPosition(-1);
                deliverableAdapter.setSelectedTag(null);
                deliverableAdapter.notifyItemChanged(position);
            } else {
                if (undeliverableAdapter != null) {
                    address = undeliverableAdapter.getAddress(position);
                }
            }
        } else {
            address = deliverableAdapter.getAddress(position);
        }

        if (address != null) {
            mCheckoutBtn.setEnabled(false);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
            adapter.add("Edit");
            adapter.add("Delete");

            if (!isFinishing()) {
                final Address clickedAddress = address;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order the items were added above: 0 is Edit, 1 is
                        // Delete. A delete removes the address by tag and then reloads the lists.
                        if (which == 0) {
                            onEditAddress(clickedAddress);
                        } else if (which == 1) {
                            AddressRepository repository = AddressRepository.getInstance(getActivity());
                            rx.android.app.AppObservable.bindActivity(getActivity(), repository.deleteAddresses(clickedAddress.getTag())).subscribeOn(scheduler)
                                    .subscribe(new rx.functions.Action1<Address>() {
                                        @Override
                                        public void call(Address deletedAddress) {
                                            loadAddresses();
                                        }
                                    });
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Looks up the stored order, then asks the server to price delivery for this business, order,
     * store choice and address. Only a response whose result has status "success" and a non-zero
     * charge opens the pricing dialog. A zero charge, any other status, a missing result or a null
     * response goes straight to payment. A missing order leaves the spinner showing.
     */
    private void chargeDeliveryThenContinue() {
        showLoading();

        orderService.findOrder(orderId).subscribe(new rx.functions.Action1<MenuOrder>() {
            @Override
            public void call(final MenuOrder menuOrder) {
                if (menuOrder != null) {
                    chargeService.getDeliveryPricing(business.getSupplierLoggedInId(),
                            menuOrder, storeSelectorResult,
                            selectedAddress).subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
                        // On a request error this connectivity toast runs first, and then the
                        // error subscriber below hides the spinner and shows its own toast.
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(getApplicationContext(),
                                    "Please connect to internet and retry", Toast.LENGTH_SHORT).show();
                        }
                    }).subscribe(new rx.functions.Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject res) {

                            if (null != res) {
                                JSONObject result = (JSONObject) res.opt("result");
                                if (result != null) {
                                    if ("success".equals(result.optString("status"))) {
                                        double amount = result.optDouble("charge");
                                        if (amount != 0) {
                                            showDeliveryPricing(getActivity(), menuOrder, amount);
                                        } else {
                                            startNativePayment();
                                        }
                                    } else {
                                        startNativePayment();
                                    }
                                } else {
                                    startNativePayment();
                                }
                            } else {
                                //No charge added
                                startNativePayment();
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoading();
                            Toast.makeText(getApplicationContext(), "Something went wrong. Please retry", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only creates a new spinner when none is showing, so repeated calls do not stack dialogs.
     * Nothing is shown once the activity is finishing.
     */
    private void showLoading() {
        if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing())
            loadingDialog = SpinnerDialog.createProgress(getActivity(), null, null, true,
                    false, null, true, true);
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) loadingDialog.cancel();
    }

    /**
     * Rebuilds the order's charges with the quoted delivery fee before asking the user to confirm.
     * If the order has no charge list, the grand total stays as stored and a null list is passed
     * on.
     */
    private void showDeliveryPricing(final Activity activity, MenuOrder order, double deliveryCharge) {
        if (activity != null) {
            hideLoading();
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),
                    R.style.AppCompatAlertDialogStyle);

            MenuOrderChargeList chargeList = order.menuOrderChargeList();
            double grandTotal = order.grandTotal();

            if (chargeList != null) {
                MenuOrderCharge[] menuOrderChargeArr = chargeList.getMenuOrderCharges();
                ArrayList<MenuOrderCharge> orderChargeArr = null;
                double previousDeliveryCharge = 0.0;

                if (menuOrderChargeArr != null) {
                    // The array is copied into an ArrayList because the list from Arrays.asList
                    // cannot have items removed.
                    orderChargeArr = new ArrayList<MenuOrderCharge>(Arrays.asList(menuOrderChargeArr));
                } else {
                    orderChargeArr = new ArrayList<MenuOrderCharge>();
                }

                // Only the first charge named "Delivery" or "Delivery Charges" is replaced.
                // Removing it inside the loop is safe only because the loop breaks right away.
                for (MenuOrderCharge orderCharge : orderChargeArr) {
                    if ("Delivery".equals(orderCharge.getChargeName()) || "Delivery Charges".equals(orderCharge.getChargeName())) {
                        previousDeliveryCharge = orderCharge.getAmount();
                        orderChargeArr.remove(orderCharge);
                        break;
                    }
                }

                // Example: a grand total of 500 with an old Delivery charge of 30 and a new quote
                // of 40 gives 500 - 30 + 40 = 510, and a "Delivery" charge of 40 is added to the
                // list.
                grandTotal = grandTotal - previousDeliveryCharge;
                grandTotal = grandTotal + deliveryCharge;
                orderChargeArr.add(new MenuOrderCharge("Delivery", deliveryCharge));

                chargeList =
                        new MenuOrderChargeList(orderChargeArr.toArray(new MenuOrderCharge[orderChargeArr.size()]));
            }

            DeliveryPricingLayout layout = new DeliveryPricingLayout(activity);
            layout.setDeliveryAmount(deliveryCharge);
            layout.setGrandTotal(grandTotal);

            builder.setView(layout);

            final MenuOrderChargeList finalChargeList = chargeList;
            final double finalGrandTotal = grandTotal;
            // CONTINUE saves the rebuilt charges and total and then opens payment. CANCEL leaves
            // the order unchanged and the user stays on this screen.
            builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showLoading();
                    analytics.trackShareAddress(business.getSupplierLoggedInId());
                    confirmOrderCharge(finalChargeList, finalGrandTotal);
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hideLoading();
                    dialogInterface.dismiss();
                }
            });

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final android.support.v7.app.AlertDialog dialog = builder.create();

                    // Returning true consumes every key. The back key cancels the dialog, and no
                    // other key has any effect.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.cancel();
                            }

                            return true;
                        }
                    });
                    if (!activity.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Stores the new charges, the selected address and the total on the order, then moves on to
     * payment.
     */
    private void confirmOrderCharge(MenuOrderChargeList chargeList, double total) {
        orderService.saveOrderCharges(orderId, chargeList, selectedAddress,
                total).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                chargePaid = true;
                startNativePayment();
            }
        });
    }

    /**
     * Uses the default back handling, so a caller that started this screen for a result receives
     * RESULT_CANCELED unless returnSelectedAddress already set a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
