/*
 * RecyclerView row holder for a bubble bar entry. Its public view fields are filled from the row
 * layout at construction, and an adapter reads and sets them directly.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

public class BubbleBarViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.unread_count)
    public ImageView unreadCount;

    @InjectView(R.id.unread_count_layout)
    public FrameLayout unreadCountLayout;

    @InjectView(R.id.bubble_item_layout)
    public RelativeLayout bubbleItemLayout;

    @InjectView(R.id.profile_icon)
    public RoundedImageView profileIcon;

    @InjectView(R.id.bubble_bar_border_full)
    public View bubbleBarBorderFull;

    @InjectView(R.id.bubble_bar_border_left)
    public View bubbleBarBorderLeft;

    @InjectView(R.id.bubble_bar_border_right)
    public View bubbleBarBorderRight;

    public BubbleBarViewHolder(View itemView) {
        super(itemView);

        // Runs after super so that itemView is set. It fills every @InjectView field from
        // itemView, and construction fails here if the layout lacks any of the seven ids.
        ButterKnife.inject(this, itemView);
    }
}
