/*
 * Holds one item line showing name, quantity and price. The constructor only binds the three
 * public text views; callers fill them.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class TokenViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.item_name)
    public TextView itemNameTextView;
    @InjectView(R.id.item_quantity)
    public TextView itemQuantityTextView;
    @InjectView(R.id.item_price)
    public TextView itemPriceTextView;

    public TokenViewHolder(View view) {
        super(view);
        ButterKnife.inject(this, view);
    }
}
