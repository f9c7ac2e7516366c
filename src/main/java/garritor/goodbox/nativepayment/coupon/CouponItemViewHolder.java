/*
 * Holds the views of one coupon row, bound once in the constructor. CouponAdapter sets the code
 * and description text, plus the apply button's tag and click handler.
 */
package garritor.goodbox.nativepayment.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class CouponItemViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.tv_coupon_code)
    TextView tvCouponCode;

    @InjectView(R.id.tv_coupon_details)
    TextView tvCouponDetails;

    @InjectView(R.id.tv_apply)
    TextView tvApply;

    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    public CouponItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
