/*
 * Row holder for an order card that binds the order id, date and time, free text, amount and
 * reorder views. After binding, the id, date and free text views get the alternate normal
 * typeface, while the amount and reorder label get the alternate medium one.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class OrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public and not assigned anywhere in this class.
     */
    public int position;

    @InjectView(R.id.card_view)
    public CardView mBaseCV;
    @InjectView(R.id.tv_order_id)
    public TextView mOrderIdTV;
    @InjectView(R.id.tv_order_date_and_time)
    public TextView mDateTimeTV;
    @InjectView(R.id.tv_order_free_text)
    public TextView mOrderTextTV;
    @InjectView(R.id.tv_amount)
    public TextView mAmountTV;
    @InjectView(R.id.ll_reorder)
    public LinearLayout mReorderLL;
    /**
     * Package-private, unlike the other fields; the ViewInjector in this package can still assign
     * it.
     */
    @InjectView(R.id.tv_reorder)
    TextView mReorderTV;

    public OrderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        // FontManager is fetched with the application context here rather than the view's own
        // context.
        FontManager fontProvider = FontManager.getInstance(itemView.getContext().getApplicationContext());
        mOrderIdTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        mDateTimeTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        mOrderTextTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        // The amount and the reorder label use the medium typeface; the three text views above use
        // the normal one.
        mAmountTV.setTypeface(fontProvider.getMediumTypefaceAlt());
        mReorderTV.setTypeface(fontProvider.getMediumTypefaceAlt());
    }
}
