/*
 * Shows the cart as a vertical list with one row per item, an extra filler row after each item
 * that has a customization id, and an "add more items" button. setItemsCursor rebuilds the rows
 * only when the item count or the pattern of customized items changes, and otherwise reuses them,
 * but it rebinds every row on each call. Row increments, decrements and the add-more click go to
 * actionListener when one is set. fragmentManager, dialogCallbacks and fontManager are handed to
 * each row, so setDependencies and inflation must come before items are bound.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.goodboxMenu.model.MenuItemsCursor;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.customizationDialog.OptionListeners.CustomizationCallback;
import garritor.goodbox.goodboxMenu.view.menuPage.CartPageMenuItemViewHolder;
import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageAdapter;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPageListener;
import garritor.goodbox.utility.FontManager;

public class OrderSummary extends BaseFrameLayout {

    @InjectView(R.id.add_more_items_layout)
    LinearLayout addMoreItemsLayout;

    @InjectView(R.id.order_summary_list_layout)
    LinearLayout orderSummaryListLayout;
    FragmentManager fragmentManager;
    CustomizationCallback dialogCallbacks;
    FontManager fontManager;
    OrderSummaryCallbacks.OrderSummaryListener actionListener;
    /**
     * Item count at the last rebuild; starts at 0 to match the empty list.
     */
    int itemCount = 0;
    ArrayList<CartPageMenuItemViewHolder> holders = new ArrayList<CartPageMenuItemViewHolder>();
    /**
     * customized[i] records whether item i had a customization id at the last rebuild; its length
     * equals itemCount.
     */
    boolean[] customized = new boolean[0];

    public OrderSummary(Context context) {
        super(context);
    }

    public OrderSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_summary;
    }

    public void setDependencies(FragmentManager fragmentManager, CustomizationCallback dialogCallbacks) {
        this.fragmentManager = fragmentManager;
        this.dialogCallbacks = dialogCallbacks;
    }

    public void setActionListener(OrderSummaryCallbacks.OrderSummaryListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemsCursor(MenuItemsCursor cursor) {
        // Rows are only rebuilt when the number of items or the customized items change
        if (itemCount != cursor.getSize() || !fillersMatch(cursor)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Removes rows and fillers alike, and the old holders are dropped with them.
            orderSummaryListLayout.removeAllViews();
            holders = new ArrayList<CartPageMenuItemViewHolder>();
            customized = new boolean[cursor.getSize()];
            for (int i = 0; i < cursor.getSize(); i++) {
                View view = inflater.inflate(R.layout.cart_page_row, null, false);
                orderSummaryListLayout.addView(view);
                // A filler follows its row, so the layout's children outnumber the holders. Items
                // [plain, customized, plain] give row, row, filler, row, with three holders and
                // customized = [false, true, false]. holders.get(i) still matches cursor item i.
                if  (cursor.getItem(i).customizationId() != null) {
                    customized[i] = true;
                    orderSummaryListLayout.addView(inflater.inflate(R.layout.blank_cart_filler, null, false));
                }
                // Cart rows report the cart page mode, disable selection and ignore item and
                // category events.
                CartPageMenuItemViewHolder holder = new CartPageMenuItemViewHolder(view, new MenuPageListener() {
                    @Override
                    public void onItemSelected(MenuItem item) {

                    }

                    @Override
                    public MenuPageAdapter.PageMode getDisplayType() {
                        return MenuPageAdapter.PageMode.cart;
                    }

                    @Override
                    public void onCategoryChanged(String currentCategory, boolean toForce) {

                    }

                    @Override
                    public boolean isSelectionEnabled() {
                        return false;
                    }
                }, fontManager);


                // ORing keeps the existing paint flags and adds the strike-through.
                holder.strikenPrice.setPaintFlags(holder.strikenPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holders.add(holder);
            }
            itemCount = cursor.getSize();
        }
        // Runs on every call, so reused rows still show the cursor's current items.
        for (int i = 0; i < cursor.getSize(); i++) {
            CartPageMenuItemViewHolder holder = holders.get(i);
            CategoryNavigationListener listener = null;
            // Without an actionListener, rows are bound with a null listener; a listener set later
            // only reaches rows on the next call.
            if (actionListener != null) {
                // Increments and decrements are passed on with the item id unchanged.
                listener = new CategoryNavigationListener() {
                    @Override
                    public void onItemIncremented(String itemId) {
                        actionListener.onItemIncremented(itemId);
                    }

                    @Override
                    public void onItemDecremented(String itemId) {
                        actionListener.onItemDecremented(itemId);
                    }
                };
            }
            holder.bind(cursor.getItem(i), listener, getContext(), fragmentManager, dialogCallbacks);
        }

    }

    /**
     * Compares each item's customization state with customized[i]. It is reached only when
     * itemCount equals the cursor size, because || skips it otherwise, so the array is never
     * indexed past its end.
     */
    private boolean fillersMatch(MenuItemsCursor cursor) {
        for (int i = 0; i < cursor.getSize(); i++) {
            if ((cursor.getItem(i).customizationId() != null) != customized[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        fontManager = new FontManager(getContext().getApplicationContext());
        // With itemCount 0 and a size of 0, fillersMatch returns true on its empty loop, so
        // nothing is rebuilt and no row is bound.
        setItemsCursor(new MenuItemsCursor() {
            @Override
            public int getSize() {
                return 0;
            }

            @Override
            public MenuItem getItem(int position) {
                return null;
            }

            @Override
            public void closeCursor() {

            }
        });

        addMoreItemsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setActionListener are dropped.
                if (actionListener != null) {
                    actionListener.onAddMoreItems();
                }
            }
        });
    }
}
