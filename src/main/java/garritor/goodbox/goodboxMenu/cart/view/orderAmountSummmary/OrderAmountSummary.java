/*
 * Renders a list of named amounts and a grand total from a DataSource. Each row is an inflated
 * view in a linear container, paired with a view holder in rowHolders. lastRowCount records how
 * many rows exist, so a refresh with the same count only rebinds text instead of rebuilding the
 * views.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utils.DoubleFormatter;

public class OrderAmountSummary extends BaseFrameLayout {

    @InjectView(R.id.tv_grand_total_label)
    TextView grandTotalLabel;
    @InjectView(R.id.grand_total_text)
    TextView grandTotalText;
    @InjectView(R.id.order_amount_summary_list_layout)
    LinearLayout orderAmountSummaryListLayout;

    /**
     * Must match rowHolders.size() and the container's child count; because it starts at 0, a
     * first call with zero rows inflates nothing.
     */
    int lastRowCount = 0;
    ArrayList<OrderAmountSummaryViewHolder> rowHolders = new ArrayList<>();

    public OrderAmountSummary(Context context) {
        super(context);
    }

    public OrderAmountSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();

        FontManager fontManager = FontManager.getInstance(getContext());
        grandTotalLabel.setTypeface(fontManager.getNormalTypefaceAlt());
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_amount_summary;
    }

    public void setOrderAmountSummaryCursor(OrderAmountSummaryActions.DataSource dataSource) {
        // If row count is different, destroy the views and reinflate them
        if (dataSource.getCount() != lastRowCount) {
            // Example: counts of 3, 3 and then 2 inflate three rows, rebind those three, then
            // discard them all and inflate two.
            orderAmountSummaryListLayout.removeAllViews();
            rowHolders = new ArrayList<>();

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            for(int i = 0; i < dataSource.getCount(); i++) {
                // With a null parent the row root's layout_ attributes are not applied, and
                // addView gives the row default params.
                View rowView = layoutInflater.inflate(R.layout.order_amount_summary_row, null, false);
                orderAmountSummaryListLayout.addView(rowView);
                rowHolders.add(new OrderAmountSummaryViewHolder(rowView));
            }
            lastRowCount = dataSource.getCount();
        }

        // Set the views with new values
        for (int i = 0; i < dataSource.getCount(); i++) {
            // Relies on getCount returning the same value throughout this call; otherwise get(i)
            // can run past the end of rowHolders.
            rowHolders.get(i).bindRow(i, dataSource);
        }
        grandTotalText.setText("₹ " + DoubleFormatter.format(dataSource.getGrandTotal()));
    }
}
