/*
 * Row holder for a RecyclerView that binds a base RelativeLayout plus item and amount text views,
 * then sets the alternate normal typeface on both text views.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.rl_base)
    public RelativeLayout mBaseRL;
    @InjectView(R.id.tv_item)
    public TextView mItemTV;
    @InjectView(R.id.tv_amount)
    public TextView mAmountTV;

    /**
     * ButterKnife.inject fills the three public fields from v before FontManager is used; mBaseRL
     * gets no font because it is a layout, not a text view.
     */
    public ItemViewHolder(View v) {
        super(v);
        ButterKnife.inject(this, v);
        FontManager fontProvider = FontManager.getInstance(v.getContext());
        mItemTV.setTypeface(fontProvider.getNormalTypefaceAlt());
        mAmountTV.setTypeface(fontProvider.getNormalTypefaceAlt());
    }
}
