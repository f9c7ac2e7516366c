/*
 * Holds one header row in a recent-items list: the constructor binds the container and title
 * through ButterKnife, then gives the title the alternate normal typeface.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class RecentHeaderViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.recent_item_header)
    RelativeLayout recentHeader;

    @InjectView(R.id.tv_header)
    TextView recentTV;

    public RecentHeaderViewHolder(View header, FontManager fonts) {
        super(header);
        // Must run before setTypeface, since recentTV stays null until ButterKnife binds it.
        ButterKnife.inject(this, header);
        recentTV.setTypeface(fonts.getNormalTypefaceAlt());
    }
}
