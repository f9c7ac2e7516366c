/*
 * A frame layout offering up to two picker rows and a panel of order-type buttons for delivery,
 * eat-in and parcel. Callers feed it store sections through showSelectorOne and sub-store pairs
 * through showSelectorTwo; tapping a row opens a RecyclerView dialog whose adapter receives the
 * shared actionListener. bindBusiness reveals the button panel, and configureOrderButtons decides
 * which buttons appear. onClick turns a button tap into an OrderType for the same listener, so
 * setActionListener must run before any dialog opens or any button is tapped.
 */
package garritor.goodbox.goodboxMenu.order.view.orderSelector;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.adapter.StoreAdapterNew;
import garritor.goodbox.goodboxMenu.model.adapter.SubStoreAdapterNew;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.model.KeyValuePair;
import garritor.goodbox.model.MenuBusinessData;
import garritor.goodbox.model.MenuSection;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderSelectorLayout extends BaseFrameLayout implements View.OnClickListener {
    /**
     * These fields are filled by OrderSelectorLayout$$ViewInjector. They are null before injection
     * and after reset.
     */
    @InjectView(R.id.ll_base_new_order) RelativeLayout mBaseLL;

    @InjectView(R.id.ll_selector_one) LinearLayout mSelectorOneLL;
    @InjectView(R.id.tv_hint_one) TextView mHintOneTV;
    @InjectView(R.id.tv_selector_one) TextView mSelectorOneTV;

    @InjectView(R.id.ll_selector_two) LinearLayout mSelectorTwoLL;
    @InjectView(R.id.tv_hint_two) TextView mHintTwoTV;
    @InjectView(R.id.tv_selector_two) TextView mSelectorTwoTV;

    @InjectView(R.id.cv_order_menu) LinearLayout orderLayout;
    @InjectView(R.id.delivery_option_menu) RelativeLayout btnDelivery;
    @InjectView(R.id.icon_delivery) ImageView deliveryIcon;
    @InjectView(R.id.eat_in_menu) RelativeLayout btnEatIn;
    @InjectView(R.id.parcel_menu) RelativeLayout btnParcel;
    @InjectView(R.id.order_delivery_text) TextView mDeliverTV;
    @InjectView(R.id.eat_in_text) TextView mEatInTV;
    @InjectView(R.id.icon_eat_in) ImageView eatInIcon;
    @InjectView(R.id.parcel_menu_text) TextView mParcelTV;

    // Dialog for showing select categories/subcategories available
    AlertDialog.Builder dialogBuilder;
    /**
     * Holds only the most recently shown dialog, because each show method overwrites it.
     * dismissDialog can close only this one.
     */
    AlertDialog dialog;

    // Store/business selection view
    RecyclerView storeRecyclerView;
    RecyclerView subStoreRecyclerView;

    /**
     * Handed to both dialog adapters and called from onClick. When it is null, button taps are
     * ignored.
     */
    OrderSelectorListeners.OrderSelectionListener actionListener;
    /**
     * When this list is non-empty, configureOrderButtons skips reading the business's supported
     * order types entirely.
     */
    ArrayList<MenuSection> selectorOneItems;
    /**
     * Saved by showSelectorTwo and passed to SubStoreAdapterNew when the second dialog opens.
     */
    int selectedStoreId;

    ArrayList<KeyValuePair> selectorTwoItems;

    /**
     * Each flag becomes true when its row is shown, and nothing in this class sets it back to
     * false. bindBusiness uses the pair to pick the panel background.
     */
    boolean selectorOneChosen = false;
    boolean selectorTwoChosen = false;
    ArrayList<String> supportedOrderTypes;

    public OrderSelectorLayout(Context context) {
        super(context);
    }

    public OrderSelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_selector_new;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = new FontManager(getContext());
        mHintOneTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mHintTwoTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mSelectorOneTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mSelectorTwoTV.setTypeface(fontManager.getNormalTypefaceAlt());

        // Set fonts
        mDeliverTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mEatInTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mParcelTV.setTypeface(fontManager.getNormalTypefaceAlt());

        btnDelivery.setOnClickListener(this);
        btnParcel.setOnClickListener(this);
        btnEatIn.setOnClickListener(this);

        btnDelivery.setVisibility(GONE);
        btnParcel.setVisibility(GONE);
        btnEatIn.setVisibility(GONE);
        mHintOneTV.setVisibility(GONE);
        mHintTwoTV.setVisibility(GONE);

        // The row listeners read the item lists when the row is tapped, not when the listener is
        // attached. A later showSelectorOne or showSelectorTwo therefore changes what the dialog
        // lists.
        mSelectorOneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStoreDialog(mHintOneTV.getText().toString(), selectorOneItems);
            }
        });

        mSelectorTwoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubStoreDialog(selectedStoreId, mHintTwoTV.getText().toString(), selectorTwoItems);
            }
        });
    }

    public void setActionListener(OrderSelectorListeners.OrderSelectionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Shows the first row with its hint hidden and collapses the order panel. It keeps the items
     * so the row's click can build the store dialog from them.
     */
    public void showSelectorOne(ArrayList<MenuSection> items) {
        mHintOneTV.setVisibility(GONE);
        mSelectorOneTV.setVisibility(VISIBLE);
        mSelectorOneLL.setVisibility(VISIBLE);
        hideOrderLayout();
        selectorOneChosen = true;
        selectorOneItems = items;
    }

    /**
     * Hides only the first row. The second row, both flags and the stored lists are left
     * untouched.
     */
    public void initialize() {
        mSelectorOneLL.setVisibility(GONE);
        mSelectorOneTV.setVisibility(GONE);
        mHintOneTV.setVisibility(GONE);
    }

    public void setSelectorOneHint(String hint) {
        mSelectorOneTV.setHint(hint);
    }

    public void setSelectorTwoHint(String hint) {
        mSelectorTwoTV.setHint(hint);
    }


    public void setSelectorOneText(String text){
        mSelectorOneTV.setText(text);
    }

    public void setSelectorTwoText(String text){
        mSelectorTwoTV.setText(text);
    }



    /**
     * Clears the displayed text so an earlier sub-store choice does not stay on screen. INVISIBLE
     * keeps the hint's space in the layout, unlike the GONE used elsewhere.
     */
    public void showSelectorTwo(int storeId, ArrayList<KeyValuePair> items) {
        selectedStoreId = storeId;
        selectorTwoChosen = true;
        mSelectorTwoTV.setVisibility(VISIBLE);
        mSelectorTwoLL.setVisibility(VISIBLE);
        mHintTwoTV.setVisibility(INVISIBLE);
        hideOrderLayout();
        selectorTwoItems = items;
        mSelectorTwoTV.setText("");
    }

    public void hideSelectorTwo() {
        mSelectorTwoLL.setVisibility(GONE);
        mSelectorTwoTV.setVisibility(GONE);
        mHintTwoTV.setVisibility(GONE);
    }

    public void showHintOne(String hint) {
        mHintOneTV.setVisibility(VISIBLE);
        mHintOneTV.setText(hint);
    }

    public void showHintTwo(String hint) {
        mHintTwoTV.setVisibility(VISIBLE);
        mHintTwoTV.setText(hint);
    }

    public void bindBusiness(MenuBusinessData business, String businessName) {
        // The grey background applies only while neither selector row has ever been shown;
        // otherwise the panel is white.
        if(!selectorOneChosen && !selectorTwoChosen) {
            mBaseLL.setBackgroundColor(getContext().getResources().getColor(R.color.grey_bg));
        } else {
            mBaseLL.setBackgroundColor(Color.WHITE);
        }
        orderLayout.setVisibility(VISIBLE);
        // This call does not hide buttons left visible by an earlier call; only hideOrderLayout
        // resets them.
        configureOrderButtons(business,businessName);
    }

    /**
     * Resets every button to GONE. configureOrderButtons relies on that state when it checks
     * whether to show the fallback button.
     */
    public void hideOrderLayout() {
        orderLayout.setVisibility(GONE);
        btnDelivery.setVisibility(GONE);
        btnEatIn.setVisibility(GONE);
        btnParcel.setVisibility(GONE);
    }

    /**
     * Builds a fresh builder and dialog on each tap. The layout is inflated without a parent and
     * shown as the dialog's content.
     */
    private void showStoreDialog(String title, ArrayList<MenuSection> stores) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_string_selector, null);
        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(true);

        // Set views
        storeRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        storeRecyclerView.setLayoutManager(layoutManager);
        // The adapter captures the listener set at this moment, so a later setActionListener does
        // not reach an already open dialog.
        StoreAdapterNew storeAdapter = new StoreAdapterNew(stores, actionListener);
        storeRecyclerView.setAdapter(storeAdapter);
        storeRecyclerView.setHasFixedSize(true);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showSubStoreDialog(int storeId, String title, ArrayList<KeyValuePair> subStores) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogBuilder.setCancelable(true);
        View dialogView = inflater.inflate(R.layout.dialog_string_selector, null);
        dialogBuilder.setView(dialogView);

        // Set views
        subStoreRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        subStoreRecyclerView.setLayoutManager(layoutManager);
        // Passing selectedStoreId lets the sub-store adapter report which store the chosen entry
        // belongs to.
        SubStoreAdapterNew adapter = new SubStoreAdapterNew(storeId, subStores, actionListener);
        subStoreRecyclerView.setAdapter(adapter);
        subStoreRecyclerView.setHasFixedSize(true);

        dialog = dialogBuilder.create();
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing if no dialog has been shown yet or if the last one is already closed.
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void configureOrderButtons(MenuBusinessData business, String businessName) {
        // Order types come from the business only when there are no store sections. With sections
        // present, the code goes straight to the fallback check below.
        if(selectorOneItems == null || selectorOneItems.size() <= 0) {

            if (business != null && business.businessData != null) {
                MenuOrderProps.OrderType orderType = null;
                supportedOrderTypes = business.businessData.getSupportedOrderTypes();
                if (supportedOrderTypes != null && supportedOrderTypes.size() > 0) {
                    for (String value : supportedOrderTypes) {
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                // valueOf accepts only an exact constant name such as "takeAway".
                                // Any other string throws IllegalArgumentException, which is
                                // caught and printed.
                                orderType = MenuOrderProps.OrderType.valueOf(value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            if (orderType != null) {
                                // Resets size, font, text and icon here because the fallback below
                                // may have restyled this same button during an earlier call.
                                // Example: the types ["homeDelivery", "takeAway"] show the
                                // delivery and parcel buttons and leave eat-in GONE.
                                if (orderType.equals(MenuOrderProps.OrderType.homeDelivery)) {
                                    btnDelivery.setVisibility(VISIBLE);
                                    mDeliverTV.setTextSize(14f);
                                    mDeliverTV.setTypeface(FontManager.getInstance(getContext()).getNormalTypefaceAlt());
                                    mDeliverTV.setText("Delivery Menu");
                                    deliveryIcon.setVisibility(VISIBLE);
                                    deliveryIcon.setImageResource(R.drawable.menu_delivery);
                                } else if (orderType.equals(MenuOrderProps.OrderType.takeAway)) {
                                    btnParcel.setVisibility(VISIBLE);
                                } else if (orderType.equals(MenuOrderProps.OrderType.preOrder)) {
                                    btnEatIn.setVisibility(VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }

        // When no button ended up visible, the delivery button is reused as a generic menu button.
        // For example, the business name "Pizza" gives "VIEW PIZZA", and a blank name gives "VIEW
        // MENU". The icon is hidden and the text becomes 16sp in the medium font.
        if(btnDelivery.getVisibility() == View.GONE && btnEatIn.getVisibility() == View.GONE && btnParcel.getVisibility() == View.GONE){
            btnDelivery.setVisibility(View.VISIBLE);
            mDeliverTV.setTextSize(16f);
            mDeliverTV.setText(StringUtils.isBlank(businessName) ? "VIEW MENU" : "VIEW " + businessName.toUpperCase());
            mDeliverTV.setTypeface(FontManager.getInstance(getContext()).getMediumTypefaceAlt());
            deliveryIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        MenuOrderProps.OrderType orderType = null;

        // Maps the tapped button to its order type. The delivery button reports homeDelivery even
        // while it is showing the fallback "VIEW" label. Any other view id leaves the type null.
        switch (v.getId()) {
            case R.id.delivery_option_menu:
                orderType = MenuOrderProps.OrderType.homeDelivery;
                break;

            case R.id.eat_in_menu:
                orderType = MenuOrderProps.OrderType.preOrder;
                break;

            case R.id.parcel_menu:
                orderType = MenuOrderProps.OrderType.takeAway;
                break;
        }

        if(actionListener != null) {
            actionListener.onOrderTypeSelected(orderType);
        }
    }

    public void setEatInLabel(boolean isRest){
        // isRest true gives EAT_IN_REST followed by " Menu" with the eat-in icon. Otherwise the
        // text is EAT_IN_OTHERS with the pre-order icon.
        mEatInTV.setText(isRest ? MenuOrderProps.EAT_IN_REST +" Menu" : MenuOrderProps.EAT_IN_OTHERS);
        eatInIcon.setImageResource(isRest ? R.drawable.menu_eatin : R.drawable.pre_order_menu);
    }

    public String getSelectedBtn(){
        // Returns the delivery button's current text, which lets callers tell "Delivery Menu"
        // apart from the fallback "VIEW ..." label.
        return mDeliverTV.getText().toString();
    }


}
