/*
 * A card listing previous orders. It inflates order_previous_card, sets the header font and gives
 * its recycler view a vertical list layout, then shows rows from a MenuOrderCursor through a
 * PreviousOrderAdapter. The first setCursor call builds the adapter and attaches it, and later
 * calls put the new cursor into that same adapter and refresh it. The adapter receives the
 * listener only when it is built, so setActionListener must be called before the first setCursor.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuOrderCursor;
import garritor.goodbox.goodboxMenu.order.adapter.PreviousOrderAdapter;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class OrderPreviousLayout extends BaseFrameLayout {

    @InjectView(R.id.tv_header)
    TextView mHeaderTV;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * This stays null until the first setCursor call, and that null check decides whether the
     * adapter is created or reused.
     */
    PreviousOrderAdapter adapter;
    /**
     * The adapter captures this listener only at construction, so changing it afterwards does not
     * reach an adapter that already exists.
     */
    OrderPreviousListeners.Listener actionListener;

    public OrderPreviousLayout(Context context) {
        super(context);
    }

    public OrderPreviousLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_previous_card;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        Context context = getContext();
        FontManager fontManager = FontManager.getInstance(context);
        mHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        // The false argument means reverseLayout is off, so rows are laid out from the top down in
        // cursor order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setCursor(MenuOrderCursor cursor) {
        if(adapter == null) {
            adapter = new PreviousOrderAdapter(getContext(), cursor, actionListener);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setCursor(cursor);
            // The adapter has no finer change information here, so notifyDataSetChanged makes
            // every visible row bind again from the new cursor.
            adapter.notifyDataSetChanged();
        }
    }

    public void setActionListener(OrderPreviousListeners.Listener listener) {
        actionListener = listener;
    }
}
