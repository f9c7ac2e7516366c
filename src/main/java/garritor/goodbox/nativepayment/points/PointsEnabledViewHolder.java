/*
 * Holds the views of an enabled points row and turns taps and long presses on its container into
 * IndexSelectionListener calls carrying the row's position. Views are bound and given typefaces
 * once, at creation; the adapter updates position on each bind.
 */
package garritor.goodbox.nativepayment.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.listeners.IndexSelectionListener;
import garritor.goodbox.utility.FontManager;

public class PointsEnabledViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    @InjectView(R.id.tv_message)
    TextView mNoPointsMessageTV;

    @InjectView(R.id.iv_checkbox)
    ImageView mCheckboxIV;

    @InjectView(R.id.tv_business_name)
    TextView mBusinessNameTV;

    @InjectView(R.id.tv_points_val)
    TextView mPointsValTV;

    @InjectView(R.id.tv_points_lbl)
    TextView mPointsLabelTV;

    @InjectView(R.id.points_base_layout)
    LinearLayout mPointsBaseLL;

    IndexSelectionListener listener;

    /**
     * Written by the adapter in bindEnabledItem; both callbacks report this stored value rather
     * than asking the RecyclerView.
     */
    public int position;

    public PointsEnabledViewHolder(View itemView, FontManager fontManager, IndexSelectionListener listener) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        this.listener = listener;
        mPointsBaseLL.setOnClickListener(this);
        mPointsBaseLL.setOnLongClickListener(this);
        mNoPointsMessageTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mBusinessNameTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mPointsValTV.setTypeface(fontManager.getNormalTypeface());
        mPointsLabelTV.setTypeface(fontManager.getNormalTypefaceAlt());
    }

    @Override
    public void onClick(View view) {
        // With a null listener, taps do nothing.
        if (listener != null) {
            listener.onClick(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onIndexChanged(position);
        }
        // Returning true consumes the long press, so no tap follows it.
        return true;
    }
}
