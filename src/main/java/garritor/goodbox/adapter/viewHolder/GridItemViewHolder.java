/*
 * Holds one grid cell's container, icon and title views, bound by ButterKnife in the constructor,
 * plus public title, subtitle and position values that are not set here.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class GridItemViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.ll_grid_item)
    public LinearLayout baseLL;

    @InjectView(R.id.iv_icon_grid_item)
    public ImageView iconIV;

    @InjectView(R.id.tv_title_grid_item)
    public TextView titleTV;

    public String itemTitle;
    public String itemSubtitle;
    public int itemPosition;

    public GridItemViewHolder(View convertView, FontManager fonts) {
        super(convertView);
        ButterKnife.inject(this, convertView);

        // fonts must be non-null, and inject must run first, since titleTV is null until then.
        titleTV.setTypeface(fonts.getNormalTypefaceAlt());
    }

}
