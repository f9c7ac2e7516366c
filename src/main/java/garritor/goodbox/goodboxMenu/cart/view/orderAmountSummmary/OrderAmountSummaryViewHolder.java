/*
 * Holds one summary row's two text views and fills them from a DataSource position.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utils.DoubleFormatter;

public class OrderAmountSummaryViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.order_amount_summary_name)
    TextView orderAmountSummaryName;
    @InjectView(R.id.order_amount_summary_amount)
    TextView orderAmountSummaryAmount;

    public OrderAmountSummaryViewHolder(View itemView) {
        super(itemView);
        // Injection happens here, so bindRow can use the fields as soon as the holder exists.
        ButterKnife.inject(this, itemView);
    }

    public void bindRow(int position, OrderAmountSummaryActions.DataSource dataSource) {
        orderAmountSummaryName.setText(dataSource.getRowName(position));
        // The amount is formatted with DoubleFormatter and prefixed with "₹ ", the same as the
        // grand total.
        orderAmountSummaryAmount.setText("₹ " + DoubleFormatter.format(dataSource.getRowAmount(position)));
    }
}
