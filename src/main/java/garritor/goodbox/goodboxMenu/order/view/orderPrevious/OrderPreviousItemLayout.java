/*
 * One row of the previous-orders list: a card that inflates item_previous_order, gets its views
 * bound through annotations and has its fonts set once inflation is done. It also stores an
 * ActionListener given through setActionListener.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class OrderPreviousItemLayout extends BaseFrameLayout {
    @InjectView(R.id.card_view)
    CardView mBaseCV;
    @InjectView(R.id.tv_order_id)
    TextView mOrderIdTV;
    @InjectView(R.id.tv_order_date_and_time)
    TextView mDateTimeTV;
    @InjectView(R.id.tv_order_free_text)
    TextView mOrderTextTV;
    @InjectView(R.id.tv_amount)
    TextView mAmountTV;
    @InjectView(R.id.ll_reorder)
    LinearLayout mReorderLL;
    @InjectView(R.id.tv_reorder)
    TextView mReorderTV;

    /**
     * This is null until setActionListener is called.
     */
    ItemListeners.ActionListener actionListener;

    public OrderPreviousItemLayout(Context context) {
        super(context);
    }

    public OrderPreviousItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.item_previous_order;
    }

    @Override
    protected void onBeforeInflate() {
        super.onBeforeInflate();
    }

    /**
     * The font calls here dereference the bound views, so the bindings must already be in place
     * when this hook runs.
     */
    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        Context context = getContext();
        FontManager fontManager = FontManager.getInstance(context);
        mOrderIdTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mDateTimeTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mOrderTextTV.setTypeface(fontManager.getNormalTypefaceAlt());
        // Only the amount and the reorder label use the medium face; the order id, the date and
        // time, and the free text use the normal face.
        mAmountTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mReorderTV.setTypeface(fontManager.getMediumTypefaceAlt());
    }

    /**
     * Each call replaces any listener set earlier.
     */
    public void setActionListener(ItemListeners.ActionListener listener) {
        actionListener = listener;
    }
}
