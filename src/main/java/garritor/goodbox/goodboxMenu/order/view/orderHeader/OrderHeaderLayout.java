/*
 * Shows an order's id, date and store as label/value pairs on an inflated card, and hides any pair
 * whose value is blank. The companion injector binds the six text views, onAfterInflate gives them
 * fonts, and bindOrderHeader fills them. bindOrderHeader can be called again with new data,
 * because each call sets the visibility of every pair explicitly.
 */
package garritor.goodbox.goodboxMenu.order.view.orderHeader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.StoreSelectorResult;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderHeaderLayout extends BaseFrameLayout {

    @InjectView(R.id.tv_header_order_id)
    TextView mOrderIdHeaderTV;
    @InjectView(R.id.tv_value_order_id)
    TextView mOrderIdValueTV;

    @InjectView(R.id.tv_header_order_date)
    TextView mDateHeaderTV;
    @InjectView(R.id.tv_value_order_date)
    TextView mDateValueTV;

    @InjectView(R.id.tv_header_order_store)
    TextView mStoreHeaderTV;
    @InjectView(R.id.tv_value_order_store)
    TextView mStoreValueTV;


    public OrderHeaderLayout(Context context) {
        super(context);
    }

    public OrderHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_header_card;
    }

    /**
     * Headers get the medium alternate typeface and values get the normal one. This assumes all
     * six views are already bound, since each one is dereferenced.
     */
    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = FontManager.getInstance(getContext());
        mOrderIdHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mOrderIdValueTV.setTypeface(fontManager.getNormalTypefaceAlt());

        mDateHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mDateValueTV.setTypeface(fontManager.getNormalTypefaceAlt());

        mStoreHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mStoreValueTV.setTypeface(fontManager.getNormalTypefaceAlt());
    }

    public void bindOrderHeader(String orderIdLabel, String orderIdValue, String dateValue,
                                StoreSelectorResult storeSelectorResult) {
        // A blank label keeps whatever header text the view already had. The label is set even
        // when the id value turns out blank and the pair is hidden.
        if (!StringUtils.isBlank(orderIdLabel))
            mOrderIdHeaderTV.setText(orderIdLabel);
        if (!StringUtils.isBlank(orderIdValue)) {
            mOrderIdHeaderTV.setVisibility(VISIBLE);
            mOrderIdValueTV.setVisibility(VISIBLE);
            mOrderIdValueTV.setText(orderIdValue);
        } else {
            mOrderIdHeaderTV.setVisibility(GONE);
            mOrderIdValueTV.setVisibility(GONE);
        }
        if (!StringUtils.isBlank(dateValue)) {
            mDateHeaderTV.setVisibility(VISIBLE);
            mDateValueTV.setVisibility(VISIBLE);
            mDateValueTV.setText(dateValue);
        } else {
            mDateHeaderTV.setVisibility(GONE);
            mDateValueTV.setVisibility(GONE);
        }

        // The store row needs a non-null result with a non-blank title or subtitle; otherwise both
        // store views are hidden.
        if (storeSelectorResult != null && (!StringUtils.isBlank(storeSelectorResult.getTitle()) || !StringUtils.isBlank(storeSelectorResult.getSubTitle()))) {
            StringBuilder storeStringBuilder = new StringBuilder(100);
            // The subtitle comes first and the title after it, joined by a comma and a space only
            // when both are present: subtitle "Mall" and title "Store 4" give "Mall, Store 4",
            // while a title alone gives just "Store 4".
            if (!StringUtils.isBlank(storeSelectorResult.getSubTitle()))
                storeStringBuilder.append(storeSelectorResult.getSubTitle());
            if (!StringUtils.isBlank(storeSelectorResult.getSubTitle()) && !StringUtils.isBlank(storeSelectorResult.getTitle())) {
                storeStringBuilder.append(',').append(' ');
            }
            if (!StringUtils.isBlank(storeSelectorResult.getTitle()))
                storeStringBuilder.append(storeSelectorResult.getTitle());
            // The trimmed text decides visibility and is also what gets displayed, so a result
            // that trims to nothing hides the row.
            if (storeStringBuilder.toString().trim().length() > 0) {
                mStoreHeaderTV.setVisibility(VISIBLE);
                mStoreValueTV.setVisibility(VISIBLE);
                mStoreValueTV.setText(storeStringBuilder.toString().trim());
            } else {
                mStoreHeaderTV.setVisibility(GONE);
                mStoreValueTV.setVisibility(GONE);
            }
        } else {
            mStoreHeaderTV.setVisibility(GONE);
            mStoreValueTV.setVisibility(GONE);
        }


    }

}
