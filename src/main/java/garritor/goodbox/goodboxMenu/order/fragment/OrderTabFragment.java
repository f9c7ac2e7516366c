/*
 * Runs one business's order tab: a pending order from the last 24 hours, the list of previous
 * orders, an empty or menu layout, and one or two store selectors. Arguments carry the user, the
 * business and intentUri. onCreate parses the business menu data, and onCreateView injects the
 * views and sets the empty state and the selectors. onViewCreated wires an OrderActionForwarder to
 * the pending, previous and selector layouts, so their callbacks land in the OrderActionListener
 * methods here. onResume queries the order database. Store picks are saved as JSON on the business
 * record, and an order picked from the lists is validated by the menu API before ReorderHelper
 * takes over. The fields pendingOrder and previousOrderCursor decide whether the history scroll or
 * the empty view is shown. orderCursor is the cursor that list clicks read from.
 */
package garritor.goodbox.goodboxMenu.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.fragment.BaseFragment;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalytics;
import garritor.goodbox.goodboxMenu.analytics.MenuAnalyticsImpl;
import garritor.goodbox.goodboxMenu.annotation.GsonFactory;
import garritor.goodbox.goodboxMenu.api.MenuApi;
import garritor.goodbox.goodboxMenu.api.NativeMenuApi;
import garritor.goodbox.goodboxMenu.database.MenuDbHelper;
import garritor.goodbox.goodboxMenu.database.MenuOrderStore;
import garritor.goodbox.goodboxMenu.menu.GoodboxMenuActivity;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.MenuResult;
import garritor.goodbox.goodboxMenu.model.OrderItemList;
import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.order.OrderActionForwarder;
import garritor.goodbox.goodboxMenu.order.OrderActionListener;
import garritor.goodbox.goodboxMenu.order.ReorderHelper;
import garritor.goodbox.goodboxMenu.order.activity.OrderDetailsActivity;
import garritor.goodbox.goodboxMenu.order.view.orderEmpty.OrderEmptyLayout;
import garritor.goodbox.goodboxMenu.order.view.orderPending.OrderPendingLayout;
import garritor.goodbox.goodboxMenu.order.view.orderPrevious.OrderPreviousLayout;
import garritor.goodbox.goodboxMenu.order.view.orderSelector.OrderSelectorLayout;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.MenuBusinessData;
import garritor.goodbox.model.MenuSection;
import garritor.goodbox.model.KeyValuePair;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.NetworkUtils;
import garritor.goodbox.utility.SpinnerDialog;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.GenericErrorDialog;

/**
 * Acts as the OrderActionListener behind the three order layouts and as the click listener of the
 * collapsible menu button.
 */
public class OrderTabFragment extends BaseFragment implements View.OnClickListener,
        OrderActionListener {

    @InjectView(R.id.tab_order_selector)
    OrderSelectorLayout mOrderSelectorLayout;

    @InjectView(R.id.tab_order_history)
    LinearLayout mOrderLL;
    @InjectView(R.id.tab_order_scroll)
    ScrollView mOrderScroll;

    @InjectView(R.id.tab_pending_order)
    OrderPendingLayout mOrderPendingLayout;

    @InjectView(R.id.tab_previous_order)
    OrderPreviousLayout mOrderPreviousLayout;

    @InjectView(R.id.tab_empty_layout)
    OrderEmptyLayout mOrderEmptyLayout;


    @InjectView(R.id.cart_bar_shadow)
    View mShadowView;

    @InjectView(R.id.btn_collapsble_menu)
    TextView btnCollapsbleMenuCard;

    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    FontManager fontManager;

    /**
     * Wraps this fragment. It is created in onViewCreated and handed to the pending, selector and
     * previous layouts.
     */
    OrderActionForwarder actionListener;

    Business business;

    User user;

    /**
     * True when the business category contains "restaurant" or "canteen", ignoring case. It picks
     * the eat-in label and the order-type text sent to analytics.
     */
    private boolean isRestaurant;

    /**
     * Menu sections set by refreshSelectors. onDelete and onSubIndexSelected index into this list
     * with the positions the selector layout reports.
     */
    ArrayList<MenuSection> storeCategories;

    /**
     * Cursor behind the previous-orders list. onIndexSelected and onRetry fetch orders from it by
     * position. It is closed when replaced and in onDestroyView.
     */
    MenuOrderCursor orderCursor;

    MenuOrderStore menuOrderRepository;

    String intentUri;

    MenuAnalytics analyticsTracker;

    /**
     * Store passed to the menu activity when an order type is picked. It is filled by
     * refreshSelectors or saveSelection and stays null while nothing is selected.
     */
    StoreSelectorResult selectedStore;

    SpinnerDialog loadingDialog;

    private MenuBusinessData menuBusinessData;

    /**
     * Last pending order found. With previousOrderCursor it decides, in showOrderContent, between
     * the history scroll and the empty view.
     */
    private MenuOrder pendingOrder;
    /**
     * Last previous-orders cursor that had rows. Unlike orderCursor, it is not replaced by an
     * empty or null result.
     */
    private MenuOrderCursor previousOrderCursor;
    String defaultErrorMessage = "Something went wrong. Please retry";

    public OrderTabFragment() {
    }

    /**
     * Stores the user, business and intentUri under the same keys onCreate reads them back with,
     * so the keys must match in both places.
     */
    public static Fragment newInstance(User targetUser, Business business, String intentUri) {
        Fragment orderTabFragment = new OrderTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("garritor.chatclient.activity.extra.targetUserId", targetUser);
        args.putParcelable("TARGET_BUSINESS", business);
        args.putString("intentUri", intentUri);
        orderTabFragment.setArguments(args);
        return orderTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments().getParcelable("garritor.chatclient.activity.extra.targetUserId");
        business = getArguments().getParcelable("TARGET_BUSINESS");
        intentUri = getArguments().getString("intentUri");
        menuOrderRepository = MenuDbHelper.getInstance(getActivity().getApplicationContext());
        analyticsTracker = new MenuAnalyticsImpl(getActivity().getApplicationContext());
        // A parse failure is only printed and leaves menuBusinessData null. setupMenuCard then
        // hides the menu button, and the selector layout receives null in bindBusiness.
        try {
            Logger.logLongDebug("menu_data", business.getMenuData());
            menuBusinessData = GsonFactory.createGson().fromJson(business.getMenuData(), MenuBusinessData.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        fontManager = new FontManager(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootV = inflater.inflate(R.layout.fragment_order, container, false);
        // Views must be injected before setupMenuCard runs, because it touches them.
        ButterKnife.inject(this,rootV);
        setupMenuCard();
        return rootV;
    }

    /**
     * Shows the collapsible menu button only when the menu data lists at least one supported order
     * type and the business has no menu sections. For example, two order types plus three sections
     * leave it hidden. It then puts the tab in its empty state, binds the business to the empty
     * layout and fills the selectors.
     */
    private void setupMenuCard() {
        if (menuBusinessData != null && menuBusinessData.businessData != null &&
                menuBusinessData.businessData.getSupportedOrderTypes() != null &&
                menuBusinessData.businessData.getSupportedOrderTypes().size() > 0) {
            btnCollapsbleMenuCard.setVisibility(View.VISIBLE);
        } else {
            btnCollapsbleMenuCard.setVisibility(View.GONE);
        }

        if (business.getMenuSections() != null && business.getMenuSections().size() > 0)
        {
            btnCollapsbleMenuCard.setVisibility(View.GONE);
        }

        btnCollapsbleMenuCard.setOnClickListener(this);
        btnCollapsbleMenuCard.performLongClick();

        // Starting state: the empty view is shown, and the menu order layout and history scroll
        // are hidden until loadOrderHistory finds orders.
        mOrderEmptyLayout.getMenuOrderLayout().setVisibility(View.GONE);
        mOrderEmptyLayout.getEmptyView().setVisibility(View.VISIBLE);
        mOrderEmptyLayout.setVisibility(View.VISIBLE);
        mOrderScroll.setVisibility(View.GONE);


        // The arrow starts pointing down, matching showOrderContent. showEmptyLayout turns it up.
        btnCollapsbleMenuCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_chat, 0);

        String message = business.getMenuText();
        if (StringUtils.isBlank(message)) {
            // Used only when the business gives no menu text.
            message = "No previous orders from \n " + business.getBusinessName();
        }

        String category = business.getCategory();

        // Matching is on lowercase substrings, so "Fast Food Restaurant" and "CANTEEN" both set
        // isRestaurant.
        if (category != null &&
                (category.toLowerCase().contains("restaurant") || category.toLowerCase().contains("canteen"))) {
            isRestaurant = true;
        } else {
            isRestaurant = false;
        }

        mOrderEmptyLayout.bindBusiness(business, message, isRestaurant);
        mOrderSelectorLayout.setEatInLabel(isRestaurant);
        // Runs after the eat-in label is set, using the same isRestaurant value.
        refreshSelectors();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnCollapsbleMenuCard.setTypeface(FontManager.getInstance(getActivity()).getNormalTypefaceAlt());
        // The forwarder is created here, after injection, and must be bound before the layouts can
        // report any action.
        actionListener = new OrderActionForwarder(this);
        bindActionListeners();
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbarTitle.setText("Menu: " + business.getBusinessName());
        fontManager.applyTypeface(fontManager.getMediumTypefaceAlt(), toolbarTitle);

    }

    private void bindActionListeners() {
        mOrderPendingLayout.setActionListener(actionListener);
        mOrderSelectorLayout.setActionListener(actionListener);
        mOrderPreviousLayout.setActionListener(actionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so both order queries are issued again each time the fragment
        // returns to the foreground.
        loadOrderHistory();
    }

    /**
     * Starts two queries on the io scheduler, both registered with requestTracker: the pending
     * order, and all orders of this supplier. Either result that has content calls
     * showOrderContent, which replaces the empty view with the history scroll and then scrolls it
     * to the top.
     */
    private void loadOrderHistory() {
        // pending order from the last 24 hours
        requestTracker.addSubscription(menuOrderRepository.getPendingOrder(business.getSupplierLoggedInId(), System.currentTimeMillis() - 24 * 3600 * 1000).subscribeOn(Schedulers.io())
                .subscribe(new Action1<MenuOrder>() {
                    @Override
                    public void call(MenuOrder menuOrder) {
                        showPendingOrder(menuOrder);
                    }

                    public void showPendingOrder(final MenuOrder menuOrder) {
                        // This subscription has no observeOn, so the view work is posted with
                        // runOnUiThread. getActivity is checked again inside the Runnable because
                        // the fragment can detach before it runs.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // A null result hides the pending layout but leaves
                                        // pendingOrder unchanged.
                                        if (menuOrder == null) {
                                            mOrderPendingLayout.setVisibility(View.GONE);
                                        } else {
                                            pendingOrder = menuOrder;
                                            showOrderContent();
                                            mOrderPendingLayout.setVisibility(View.VISIBLE);
                                            mOrderPendingLayout.bindOrder(menuOrder);
                                            scrollToTop();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logPendingError(throwable);
                    }

                    public void logPendingError(Throwable throwable) {

                        Logger.logDebug("OrderTabFragment", "Exception Pending Order");
                    }
                }));


        requestTracker.addSubscription(menuOrderRepository.queryOrders(business.getSupplierLoggedInId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MenuOrderCursor>() {
                    @Override
                    public void call(MenuOrderCursor menuOrderCursor) {
                        showPreviousOrders(menuOrderCursor);
                    }

                    public void showPreviousOrders(MenuOrderCursor menuOrderCursor) {
                        if (getActivity() != null) {
                            if (menuOrderCursor == null || menuOrderCursor.equals(orderCursor)) {
                                mOrderPreviousLayout.setVisibility(View.GONE);
                            } else {
                                // An empty cursor hides the list and leaves previousOrderCursor
                                // unchanged.
                                if (menuOrderCursor.getSize() == 0) {
                                    mOrderPreviousLayout.setVisibility(View.GONE);
                                } else {
                                    previousOrderCursor = menuOrderCursor;
                                    showOrderContent();
                                    mOrderPreviousLayout.setVisibility(View.VISIBLE);
                                    mOrderPreviousLayout.setCursor(menuOrderCursor);
                                    scrollToTop();
                                }
                            }
                            // The previous cursor is closed, and the new result becomes
                            // orderCursor, even when it is null or empty.
                            if (orderCursor != null) {
                                orderCursor.closeCursor();
                            }
                            orderCursor = menuOrderCursor;
                        }
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor still in use before ButterKnife.reset nulls the injected views.
        if (orderCursor != null) {
            orderCursor.closeCursor();
        }
        ButterKnife.reset(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Waits 1000 ms before scrolling to the top. mOrderScroll is checked again inside the Runnable
     * because onDestroyView may have reset it by then.
     */
    private void scrollToTop() {
        if (mOrderScroll != null) {
            mOrderScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOrderScroll != null) {
                        mOrderScroll.scrollTo(0, 0);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Makes the pick the current selectedStore and writes the selector positions as JSON onto the
     * business, using the keys refreshSelectors reads. For example, index1 2 and index2 -1 store
     * {"selectorOne":2}. When the save emits, its result replaces the business field. If the JSON
     * fails, the error is logged and nothing is saved, but selectedStore has already changed.
     */
    private void saveSelection(String storeId, String storeName, String subStoreId,
                               String subStoreName, int index1, int index2) {
        StoreSelectorResult storeSelectorResult = new StoreSelectorResult(storeId, storeName,
                subStoreId, subStoreName);
        selectedStore = storeSelectorResult;
        try {
            JSONObject j = new JSONObject();
            j.put("selectorOne", index1);
            if (index2 != -1) {
                j.put("selectorTwo", index2);
            }
            business.setSelectedStore(j.toString());
            BusinessManager.getInstance(getActivity())
                    .saveBusinessRecord(business).subscribe(new Action1<Business>() {
                @Override
                public void call(Business savedBusiness) {
                    onBusinessSaved(savedBusiness);
                }

                public void onBusinessSaved(Business savedBusiness) {
                    if (business != null) {
                        business = savedBusiness;
                    }

                }
            });
        } catch (JSONException e) {
            Logger.logError("OrderTabFragment", "Exception " + e.getMessage());
        }
    }


    /**
     * Rebuilds the selectors from the menu sections and the saved positions. Without store data or
     * sections, it falls back to resetSelectors. Saved positions outside the lists restore
     * nothing. For example, {"selectorOne":5} with three sections shows selector one with only its
     * hint.
     */
    private void refreshSelectors() {
        if (StringUtils.isBlank(business.getStoreData())) {

            resetSelectors();
            return;
        }
        storeCategories = business.getMenuSections();
        if (storeCategories == null || storeCategories.size() == 0) {
            resetSelectors();
            return;
        }
        // restore the previously saved store selection
        int index1 = -1, index2 = -1;
        try {
            if (business.getSelectedStore() != null) {
                JSONObject j = new JSONObject(business.getSelectedStore());
                // optInt returns -1 for a missing key, which counts as "no selection".
                index1 = j.optInt("selectorOne", -1);
                index2 = j.optInt("selectorTwo", -1);
            }
        } catch (JSONException e) {
            Logger.logError("OrderTabFragment", e.getMessage());
        }
        mShadowView.setVisibility(View.VISIBLE);
        mOrderSelectorLayout.showSelectorOne(storeCategories);
        mOrderSelectorLayout.setSelectorOneHint(business.getHintOne());
        // A valid first index alone yields a selectedStore with null sub-store fields. A valid
        // second index replaces it with the full pair.
        if (index1 >= 0 && index1 < storeCategories.size()) {
            MenuSection s = storeCategories.get(index1);
            mOrderSelectorLayout.showHintOne(business.getHintOne());
            mOrderSelectorLayout.setSelectorOneText(s.getTitle());
            selectedStore = new StoreSelectorResult(s.getId(), s.getTitle(), null, null);
            ArrayList<KeyValuePair> subStores = s.getItems();
            if (subStores != null && subStores.size() > 0) {
                mOrderSelectorLayout.showSelectorTwo(index1, subStores);
                if (index2 != -1 && index2 < subStores.size()) {
                    KeyValuePair k = subStores.get(index2);
                    mOrderSelectorLayout.showHintTwo(business.getHintTwo());
                    mOrderSelectorLayout.setSelectorTwoText(k.getValue());
                    // The business is bound to the selector only once the selection is complete:
                    // both levels, or the first level when it has no sub-stores.
                    mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
                    selectedStore = new StoreSelectorResult(s.getId(), s.getTitle(), k.getKey(),
                            k.getValue());
                } else {
                    mOrderSelectorLayout.setSelectorTwoHint(business.getHintTwo());
                }

            } else {

                mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
            }

        }
    }

    /**
     * Returns the selector layout to its initial single-selector state and binds the business to
     * it.
     */
    private void resetSelectors() {
        mOrderSelectorLayout.hideSelectorTwo();
        mOrderSelectorLayout.initialize();
        mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
    }

    /**
     * Shows the menu order layout in place of the history and turns the arrow up. onClick toggles
     * between this and showOrderContent.
     */
    private void showEmptyLayout() {
        mOrderEmptyLayout.setVisibility(View.VISIBLE);
        mOrderEmptyLayout.getMenuOrderLayout().setVisibility(View.VISIBLE);
        mOrderEmptyLayout.getEmptyView().setVisibility(View.GONE);
        mOrderScroll.setVisibility(View.GONE);
        btnCollapsbleMenuCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_chat, 0);
    }

    /**
     * Hides the menu order layout. It shows the history scroll when there is a pending order or a
     * previous-orders cursor with rows, and the empty view otherwise.
     */
    private void showOrderContent() {
        mOrderEmptyLayout.getMenuOrderLayout().setVisibility(View.GONE);
        if (pendingOrder != null || (previousOrderCursor != null && previousOrderCursor.getSize() > 0)) {
            mOrderEmptyLayout.getEmptyView().setVisibility(View.GONE);
            mOrderEmptyLayout.setVisibility(View.GONE);
            mOrderScroll.setVisibility(View.VISIBLE);
        } else {
            mOrderEmptyLayout.getEmptyView().setVisibility(View.VISIBLE);
            mOrderEmptyLayout.setVisibility(View.VISIBLE);
            mOrderScroll.setVisibility(View.GONE);
        }
        btnCollapsbleMenuCard.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_chat, 0);
    }

    protected void showLoading() {
        // A new spinner is created only when none is showing and the fragment is added and not
        // being removed or detached.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (isRemoving() || isDetached() || !isAdded()) {
                return;

            }
            loadingDialog = SpinnerDialog.createProgress(getActivity(),
                    null, "Loading", true, true, null, true, true);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Skips the cancel only when removing, detached and not added all hold at once.
            if (isRemoving() && isDetached() && !isAdded()) {
                return;
            }
            loadingDialog.cancel();
        }

    }

    /**
     * Sends a "view menu" analytics event, then opens the menu activity with the selected store
     * and order type. The button label comes from the selector layout for home delivery and from
     * the order type otherwise, and stays "view menu" for a null type. Any error while building or
     * sending the event is swallowed, so the menu still opens.
     */
    @Override
    public void onOrderTypeSelected(MenuOrderProps.OrderType orderType) {
        if (getActivity() != null) {
            try {
                String buttonClicked = "view menu";
                JSONObject jsonObject = new JSONObject();
                // The event's businessId field carries the user's phone.
                jsonObject.put("businessId", user.getPhone());
                if (MenuOrderProps.OrderType.homeDelivery.equals(orderType)) {
                    buttonClicked = mOrderSelectorLayout.getSelectedBtn();
                } else {
                    if (orderType != null) {
                        buttonClicked = orderType.getText(isRestaurant);
                    }
                }
                jsonObject.put("buttonClicked", buttonClicked);

                MqttMessageFactory.sendAnalyticsEvent("view menu", jsonObject.toString(), getContext());
            } catch (Throwable e) {

            }
            // The last id argument is the supplier id, an underscore and a nine-character random
            // string.
            GoodboxMenuActivity.start(getActivity(), business.getSupplierLoggedInId(), selectedStore, true,
                    business.getSupplierLoggedInId() + "_" + new RandomStringGenerator(9).nextString(), MenuAnalytics.MenuOpenSource.newOrder, orderType);
        }
    }

    @Override
    public void onOrderSelected(MenuOrder menuOrder) {
        // A pending order goes through the same validation as a reorder, tagged
        // COMPLETE_YOUR_ORDER.
        submitOrder(menuOrder, OrderAction.COMPLETE_YOUR_ORDER);
    }

    /**
     * Fetches the full order by the id at this position in orderCursor, then opens its details
     * screen. index must be valid in that cursor.
     */
    @Override
    public void onIndexSelected(final int index) {
        if (getActivity() != null) {
            menuOrderRepository.findOrder(orderCursor.getOrder(index).menuOrderId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MenuOrder>() {
                @Override
                public void call(MenuOrder menuOrder) {
                    showOrderDetails(menuOrder);
                }

                public void showOrderDetails(MenuOrder menuOrder) {
                    if (getActivity() != null) {
                        Intent intent = OrderDetailsActivity.createIntent(getActivity(), business, menuOrder);
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
    }


    @Override
    public void onRetry(final int index) {
        if (getActivity() != null) {
            // The spinner shows during the lookup. submitOrder asks for it again, which does
            // nothing while it is visible, and hides it when validation ends.
            showLoading();
            menuOrderRepository.findOrder(orderCursor.getOrder(index).menuOrderId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MenuOrder>() {
                @Override
                public void call(MenuOrder menuOrder) {
                    reorderFromOrder(menuOrder);
                }

                public void reorderFromOrder(final MenuOrder menuOrder) {
                    if (getActivity() != null) {
                        submitOrder(menuOrder, OrderAction.REORDER);
                    }

                }
            });
        }
    }

    /**
     * Checks the order's item ids against the menu API for the store saved on the order, then
     * passes the raw response to ReorderHelper with the given action. Without a network connection
     * it shows a toast and returns. Success needs status SUCCESS and at least one item. Another
     * status shows the server error, or the default message when the error is blank. A result
     * without a status shows the default message. Both the success and error paths record sync
     * timing from startTime.
     */
    private synchronized void submitOrder(final MenuOrder menuOrder, final OrderAction fromOrder) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "Please connect to internet and then retry", Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }
        showLoading();
        final MenuApi menuApi = new NativeMenuApi(getActivity()
                .getApplicationContext());
        final long startTime = System.currentTimeMillis();
        menuApi.validateOrder(business.getSupplierLoggedInId(), OrderItemList.getItemIdList(menuOrder.orderItemList()), menuOrder.selectedStore())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        onOrderValidated(json);
                    }

                    public void onOrderValidated(final String json) {
                        hideLoading();
                        analyticsTracker.trackItemSync(true, startTime, business.getSupplierLoggedInId());
                        MenuResult result = GsonFactory.createGson().fromJson(json, MenuResult.class);
                        if (result != null && result.getResult() != null && result.getResult().getStatus() != null) {
                            if (result.getResult().getBusinessData() != null) {
                                result.getResult().getBusinessData().setReferenceTime(System.currentTimeMillis());
                            }
                            MenuItem[] itemArray = result.getResult().getItems();
                            if ("SUCCESS".equalsIgnoreCase(result.getResult().getStatus())
                                    && itemArray != null
                                    && itemArray.length > 0) {
                                // The store comes from the order itself, not from the fragment's
                                // current selection.
                                StoreSelectorResult selectedStore = StoreSelectorResult.fromJsonString(menuOrder.selectedStore());
                                ReorderHelper.reorder(getActivity(), business, json
                                        , selectedStore, menuOrder, fromOrder);

                                Logger.logDebug("OrderTabFragment", "finishing ");

                            } else {
                                final String error = result.getResult().getError();
                                String toShow = StringUtils.isBlank(error) ? defaultErrorMessage : error;
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    final GenericErrorDialog dialog = new GenericErrorDialog(getContext(), toShow, new GenericErrorDialog.OnCancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                final GenericErrorDialog dialog = new GenericErrorDialog(getContext(), defaultErrorMessage, new GenericErrorDialog.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onOrderError(throwable);
                    }

                    public void onOrderError(Throwable throwable) {
                        Logger.logDebug("vavavavava", "finishing error " + throwable.toString());

                        hideLoading();
                        // The toast is posted to the UI thread because this subscription sets no
                        // observeOn.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), defaultErrorMessage, Toast.LENGTH_SHORT).show();
                                }
                            });
                        analyticsTracker.trackItemSync(false, startTime, business.getSupplierLoggedInId());
                    }
                });
    }

    /**
     * Handles a pick at position index in the first selector. It shows the section title, then
     * either opens the second selector with the section's sub-stores or hides it and binds the
     * business. It saves the pick with index2 -1. A negative index only dismisses the dialog.
     */
    @Override
    public void onDelete(int index) {
        mOrderSelectorLayout.dismissDialog();
        if (index >= 0) {
            MenuSection s = storeCategories.get(index);
            ArrayList<KeyValuePair> subStores = s.getItems();
            mOrderSelectorLayout.showHintOne(business.getHintOne());
            mOrderSelectorLayout.setSelectorOneText(s.getTitle());
            if (subStores != null && subStores.size() > 0) {
                mShadowView.setVisibility(View.VISIBLE);
                mOrderSelectorLayout.showSelectorTwo(index, subStores);
                mOrderSelectorLayout.setSelectorTwoHint(business.getHintTwo());
            } else {
                mShadowView.setVisibility(View.VISIBLE);
                mOrderSelectorLayout.hideSelectorTwo();
                mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
            }
            saveSelection(s.getId(), s.getTitle(), null,
                    null, index, -1);
        }
    }

    /**
     * Handles a pick in the second selector, and only when both positions are non-negative. For
     * example, (1, 2) saves {"selectorOne":1,"selectorTwo":2} and shows that sub-store's name. A
     * section without sub-stores saves selectorTwo 0 with null sub-store fields and hides the
     * second selector.
     */
    @Override
    public void onSubIndexSelected(int selectorOne, int selectorTwo) {
        mOrderSelectorLayout.dismissDialog();
        if (selectorOne >= 0 && selectorTwo >= 0) {
            MenuSection s = storeCategories.get(selectorOne);
            ArrayList<KeyValuePair> subStores = s.getItems();
            if (subStores != null) {
                KeyValuePair k = subStores.get(selectorTwo);
                saveSelection(s.getId(), s.getTitle(), k.getKey(),
                        k.getValue(), selectorOne, selectorTwo);
                mOrderSelectorLayout.showHintTwo(business.getHintTwo());
                mOrderSelectorLayout.setSelectorTwoText(k.getValue());
                mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
            } else {
                saveSelection(s.getId(), s.getTitle(), null,
                        null, selectorOne, 0);
                mOrderSelectorLayout.hideSelectorTwo();
                mOrderSelectorLayout.bindBusiness(menuBusinessData, business.getBusinessName());
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_collapsble_menu:
                // Toggles between the menu order layout and the history, keyed on whether the menu
                // order layout is visible now.
                if (mOrderEmptyLayout.getMenuOrderLayout().getVisibility() == View.VISIBLE) {
                    showOrderContent();
                } else {
                    showEmptyLayout();
                }
                break;
        }

    }

    /**
     * Tells ReorderHelper whether submitOrder began from the pending order (COMPLETE_YOUR_ORDER)
     * or from a retry on a previous order (REORDER).
     */
    public static enum OrderAction {
        COMPLETE_YOUR_ORDER,
        REORDER
    }
}
