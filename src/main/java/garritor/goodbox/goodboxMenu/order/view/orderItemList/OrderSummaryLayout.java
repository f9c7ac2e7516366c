/*
 * Renders an order's line items, optional payment mode and charge breakdown on one card. Once the
 * views are bound and styled in onAfterInflate, callers fill the card through setOrderItems,
 * setModeOfPayment (or initialize, to hide that row) and setOrderCharges. setOrderCharges adapts a
 * MenuOrderChargeList to the data-source interface that the embedded OrderAmountSummary reads
 * from. The only state kept beyond the views is the item adapter, which is created on first use
 * and reused after.
 */
package garritor.goodbox.goodboxMenu.order.view.orderItemList;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummary;
import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummaryActions;
import garritor.goodbox.goodboxMenu.model.MenuOrderCharge;
import garritor.goodbox.goodboxMenu.model.MenuOrderChargeList;
import garritor.goodbox.goodboxMenu.model.OrderItem;
import garritor.goodbox.goodboxMenu.order.adapter.OrderItemAdapter;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderSummaryLayout extends BaseFrameLayout {

    @InjectView(R.id.tv_header)
    TextView mHeaderTV;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.ll_mode_of_payment)
    LinearLayout mMOPLL;

    @InjectView(R.id.tv_header_mop)
    TextView mHeaderMOPTV;

    @InjectView(R.id.tv_value_mop)
    TextView mValMOPTV;

    @InjectView(R.id.order_amount_summary)
    OrderAmountSummary mOrderAmountSummary;

    OrderItemAdapter adapter;

    public OrderSummaryLayout(Context context) {
        super(context);
    }

    public OrderSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_summary_card;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = FontManager.getInstance(getContext());
        mHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mHeaderMOPTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mValMOPTV.setTypeface(fontManager.getNormalTypefaceAlt());

        // Sets up a vertical, non-reversed list with nested scrolling turned off, so the list does
        // not take part in nested scrolling with a scrolling parent.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        // The first call creates the adapter and attaches it. Every later call swaps the items
        // into that same adapter and refreshes all rows, so calls with list A and then list B show
        // B without a new adapter.
        if (adapter == null) {
            adapter = new OrderItemAdapter(getContext(), orderItems);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setHasFixedSize(true);
        } else {
            adapter.setItems(orderItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void initialize(){
        // Hides the whole payment-mode row; setModeOfPayment falls back to this for a blank label.
        mMOPLL.setVisibility(GONE);
    }

    public void setModeOfPayment(String mOPLabel) {
        if (StringUtils.isBlank(mOPLabel))
            initialize();
        else {
            mMOPLL.setVisibility(VISIBLE);
            mHeaderMOPTV.setVisibility(VISIBLE);
            mValMOPTV.setVisibility(VISIBLE);
            mValMOPTV.setText(mOPLabel);
        }
    }

    /**
     * Expects a non-null charge list, since its array is read at once. The array reference is
     * captured here, and the data source reads rows from it by position, 0 to length minus one.
     * The subtotal argument is what the data source returns for the grand total.
     */
    public void setOrderCharges( MenuOrderChargeList menuOrderChargeList, final double subtotal) {
        final MenuOrderCharge[] charges = menuOrderChargeList.getMenuOrderCharges();
        OrderAmountSummaryActions.DataSource dataSource = new OrderAmountSummaryActions.DataSource() {
            @Override
            public int getCount() {
                return charges.length;
            }

            @Override
            public String getRowName(int position) {
                return (charges[position]).getChargeName();
            }

            @Override
            public double getRowAmount(int position) {
                return (charges[position]).getAmount();
            }

            @Override
            public double getGrandTotal() {
                return subtotal;
            }

            @Override
            public double getSubtotal() {
                return 0;
            }
        };
        mOrderAmountSummary.setOrderAmountSummaryCursor(dataSource);
    }

}
