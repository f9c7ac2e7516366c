/*
 * Shows one stored menu order and lets the user place it again. onCreate reads the business and
 * order id that createIntent put in the intent, loads the order from the local store on an io
 * thread, and hands it to showOrder on the main thread. showOrder fills the header and the
 * summary, then fills either the delivery address or the pickup and pre-order slot, depending on
 * the order type. The reorder button validates the order's items with the menu API, reloads the
 * stored order and passes it to ReorderHelper. A spinner dialog covers the network call and is
 * dismissed on both success and failure.
 */
package garritor.goodbox.goodboxMenu.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.goodboxMenu.address.view.orderAddress.OrderAddress;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalyticsImpl;
import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.api.NativeMenuApi;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.model.OrderItemList;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.ReorderHelper;
import garritor.goodbox.goodboxMenu.order.fragment.OrderTabFragment;
import garritor.goodbox.goodboxMenu.order.view.orderHeader.OrderHeaderLayout;
import garritor.goodbox.goodboxMenu.order.view.orderItemList.OrderSummaryLayout;
import garritor.goodbox.goodboxMenu.order.view.orderPrePickUp.OrderPrePickupLayout;
import garritor.goodbox.model.Address;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.DateFormatter;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.StringUtils;

public class OrderDetailsActivity extends BaseActivity {

    /**
     * Order id from the intent; the reorder flow uses it again to reload the order from the store.
     */
    String orderId;
    /**
     * Comes from the intent or, failing that, from a lookup in showOrder; the reorder callbacks
     * read its supplier logged-in id.
     */
    Business business;
    /**
     * Holds the business name, which goes into the action bar event; it stays null when no
     * business extra was given.
     */
    String businessId;

    @InjectView(R.id.order_header)
    OrderHeaderLayout mOrderHeaderLayout;

    @InjectView(R.id.pre_pick_up)
    OrderPrePickupLayout mOrderPrePickupLayout;

    @InjectView(R.id.order_summary)
    OrderSummaryLayout mOrderSummaryLayout;

    @InjectView(R.id.delivery_address)
    OrderAddress mOrderAddress;

    @InjectView(R.id.btn_reorder)
    Button mReorderBtn;

    /**
     * Local order store, used both for the first load and for the reload just before reordering.
     */
    MenuOrderStore orderService;

    /**
     * Spinner covering the validation call; showLoading replaces it only when no dialog is
     * showing.
     */
    SpinnerDialog loadingDialog;
    MenuAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_details);

        analytics = new MenuAnalyticsImpl(getApplicationContext());

        // Must follow setContentView, because the views are looked up in the layout inflated
        // there.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        business = intent.getParcelableExtra("business");
        if (business != null) {
            businessId = business.getBusinessName();
        }

        // businessId may still be null here when the intent carried no business.
        applyActionBarConfig(new ActionBarTextChangeEvent("Order Details", businessId, true, false, true));

        orderId = getIntent().getStringExtra("orderId");

        orderService = MenuDbHelper.getInstance(this);

        // The store is read off the main thread, and the result is delivered back on the main
        // thread because showOrder touches views.
        orderService.findOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onOrderLoaded((MenuOrder) o);
                    }

                    public void  onOrderLoaded(MenuOrder order) {
                        if (getActivity() != null)
                            showOrder(order);
                    }
                });
    }

    /**
     * Builds the intent that onCreate expects: the business as a parcelable, plus only the order
     * id, so the order itself is reread from the store.
     */
    public static Intent createIntent(Context context, Business business, MenuOrder order) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("business", business);
        intent.putExtra("orderId", order.menuOrderId());
        return intent;
    }

    private void showOrder(final MenuOrder order) {

        // Without a business extra, the order's own business is taken from the stored businesses
        if (business == null) {
            business = BusinessManager.getInstance(getApplicationContext()).findBusinessByUserId(order.businessId());
        }

        StoreSelectorResult outlet = null;

        // The selected store is kept as JSON; a blank or unparsable value leaves outlet null, and
        // the header receives it as is.
        if (!StringUtils.isBlank(order.selectedStore())) {
            try {
                outlet = StoreSelectorResult.fromJsonString(order.selectedStore());
            } catch (Exception e) {
                Logger.logError("OrderDetailsActivity", e.getMessage());
            }
        }

        // The time line joins two formatted parts of the same orderTime with " at ".
        mOrderHeaderLayout.bindOrderHeader("ORDER ID", order.displayOrderId(), DateFormatter.formatMonthDay(order.orderTime()) + " at " + DateFormatter.formatTime(order.orderTime()), outlet);

        // Copies the item array into a mutable ArrayList for the summary layout.
        mOrderSummaryLayout.setOrderItems(new ArrayList<OrderItem>(Arrays.asList(order.orderItemList().getOrderItems())));
        mOrderSummaryLayout.setModeOfPayment(order.modeOfPayment());
        mOrderSummaryLayout.setOrderCharges(order.menuOrderChargeList(), order.grandTotal());


        // Each case sets the visibility only of the section it uses and leaves the other section
        // as the layout declares it; the default case hides both.
        switch (order.orderType()) {
            case homeDelivery:
                String addressStr = order.address();
                if (!StringUtils.isBlank(addressStr)) {
                    // A blank string or a null parse result both hide the address section.
                    Address address = Address.fromJson(addressStr);
                    if (address != null) {
                        mOrderAddress.setVisibility(View.VISIBLE);
                        mOrderAddress.bindAddress(address);
                    } else {
                        mOrderAddress.setVisibility(View.GONE);
                    }
                } else {
                    mOrderAddress.setVisibility(View.GONE);
                }

                break;
            case takeAway:
                // Example: a takeAway order with a non-blank pickUpTimeSlot shows that slot under
                // "TAKE AWAY TIME", while a blank slot hides the section.
                if (StringUtils.isBlank(order.pickUpTimeSlot())) {
                    mOrderPrePickupLayout.setVisibility(View.GONE);
                } else {
                    mOrderPrePickupLayout.setVisibility(View.VISIBLE);
                    mOrderPrePickupLayout.setPickupDetails("TAKE AWAY TIME", order.pickUpTimeSlot(), null);
                }
                break;
            case preOrder:
                if (StringUtils.isBlank(order.preOrderTimeSlot())) {
                    mOrderPrePickupLayout.setVisibility(View.GONE);
                } else {
                    mOrderPrePickupLayout.setVisibility(View.VISIBLE);
                    mOrderPrePickupLayout.setPickupDetails("PRE-ORDER TIME", order.preOrderTimeSlot(), null);
                }
                break;
            default:
                mOrderAddress.setVisibility(View.GONE);
                mOrderPrePickupLayout.setVisibility(View.GONE);
                break;
        }

        mReorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first, so an offline tap shows only a toast and no
                // spinner.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    showLoading();
                    final MenuApi menuApi = new NativeMenuApi(getApplicationContext());
                    // Start time of the validation call, sent to analytics together with its
                    // outcome.
                    final long timePoint = System.currentTimeMillis();
                    // Validates the order's item ids for this supplier and the selected store; the
                    // resulting string is the menu data handed to ReorderHelper.
                    menuApi.validateOrder(business.getSupplierLoggedInId(), OrderItemList.getItemIdList(order.orderItemList()), order.selectedStore())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    onValidated((String) o);
                                }

                                public void onValidated(String result) {
                                    analytics.trackItemSync(true, timePoint, business.getSupplierLoggedInId());

                                    final String menuStr = result;
                                    // The store is parsed again from the order's JSON for the
                                    // reorder call.
                                    final StoreSelectorResult store = StoreSelectorResult.fromJsonString(order.selectedStore());

                                    // Reload the stored order before rebuilding the cart from it, back on the main thread
                                    // where reorder shows its dialogs and toasts
                                    orderService.findOrder(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            onOrderLoaded((MenuOrder) o);
                                        }

                                        public void  onOrderLoaded(MenuOrder fetchedOrder) {
                                                hideLoading();
                                                // hideLoading runs before the null check, so the
                                                // spinner closes even when the reloaded order is
                                                // missing.
                                                if (fetchedOrder != null) {
                                                    ReorderHelper.reorder(getActivity(), business, menuStr, store, fetchedOrder, OrderTabFragment.OrderAction.REORDER);
                                                }
                                        }
                                    });
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable o) {
                                    onValidationError(o);
                                }

                                public void  onValidationError(Throwable error) {
                                    // A failure is tracked with the same start time, then the
                                    // spinner is dismissed and the user is asked to retry.
                                    analytics.trackItemSync(false, timePoint, business.getSupplierLoggedInId());
                                    hideLoading();
                                    Toast.makeText(getActivity(), "Please retry", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showLoading() {
        // A second tap while a spinner is showing does not stack another dialog, and nothing is
        // shown while the activity is finishing.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && !isFinishing()) {
            loadingDialog = SpinnerDialog.createProgress(getActivity(), null, null, true, false, null, true, true);
        }
    }

    private void hideLoading() {
        // Cancels the dialog only if it is showing, and skips the cancel while the activity is
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * This override and the lifecycle overrides below only defer to BaseActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
