/*
 * Holds the views of a disabled points row, binding them on creation. The points value gets the
 * normal typeface and the other texts the alternate one; no click listener is attached.
 */
package garritor.goodbox.nativepayment.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class PointsDisabledViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.tv_message)
    TextView mMessageTV;

    @InjectView(R.id.tv_business_name)
    TextView mBusinessNameTV;

    @InjectView(R.id.tv_points_val)
    TextView mPointsValTV;

    @InjectView(R.id.tv_points_lbl)
    TextView mPointsLabelTV;

    /**
     * Set by the adapter on each bind; nothing in this holder reads it.
     */
    public int position;

    public PointsDisabledViewHolder(View itemView, FontManager fontManager) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        mMessageTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mBusinessNameTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mPointsValTV.setTypeface(fontManager.getNormalTypeface());
        mPointsLabelTV.setTypeface(fontManager.getNormalTypefaceAlt());
    }
}
