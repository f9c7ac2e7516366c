/*
 * Holds the counter, name, price and struck price views of one summary row. The constructor passes
 * the row view to RecyclerView.ViewHolder and then lets ButterKnife.inject fill the four fields
 * from it, so they are set once construction returns.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.counter.Counter;

public class OrderSummaryItemViewHolder extends RecyclerView.ViewHolder {

    @InjectView(value = R.id.counter)
    Counter counter;

    @InjectView(value = R.id.item_name)
    TextView itemName;

    @InjectView(value = R.id.price)
    TextView price;

    @InjectView(value = R.id.striken_price)
    TextView strikenPrice;

    protected OrderSummaryItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
