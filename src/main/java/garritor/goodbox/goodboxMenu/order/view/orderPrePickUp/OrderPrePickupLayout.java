/*
 * A pickup card view that inflates order_pickup_pre_card, gives its header a medium face and its
 * date and time lines a normal face, and then fills those lines from strings. The annotated text
 * views are used inside onAfterInflate, so they must be bound before that hook runs.
 * setPickupDetails can be called again later to show new details in the same card.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrePickUp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderPrePickupLayout extends BaseFrameLayout {
    @InjectView(R.id.tv_header)
    TextView mHeaderTV;
    @InjectView(R.id.tv_value_date)
    TextView mDateValTV;
    @InjectView(R.id.tv_value_time)
    TextView mTimeValTV;

    public OrderPrePickupLayout(Context context) {
        super(context);
    }

    public OrderPrePickupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_pickup_pre_card;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        Context context = getContext();
        FontManager fontManager = FontManager.getInstance(context);
        mHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mDateValTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mTimeValTV.setTypeface(fontManager.getNormalTypefaceAlt());
    }

    /**
     * A blank header keeps whatever header text was shown before, while a blank date or time hides
     * that line with GONE so it takes no space. For example, ("", "Tomorrow", null) keeps the old
     * header, shows the date and hides the time.
     */
    public void setPickupDetails(String header, String date, String time) {
        if(!StringUtils.isBlank(header)) {
            mHeaderTV.setText(header);
        }
        if(!StringUtils.isBlank(date)) {
            // The date is made VISIBLE again because an earlier call with a blank date may have
            // hidden it.
            mDateValTV.setVisibility(VISIBLE);
            mDateValTV.setText(date);
        } else {
            mDateValTV.setVisibility(GONE);
        }
        if(!StringUtils.isBlank(time)) {
            // The time line follows the same rule as the date line, so it is restored here after
            // an earlier blank time.
            mTimeValTV.setVisibility(VISIBLE);
            mTimeValTV.setText(time);
        } else {
            mTimeValTV.setVisibility(GONE);
        }
    }
}
