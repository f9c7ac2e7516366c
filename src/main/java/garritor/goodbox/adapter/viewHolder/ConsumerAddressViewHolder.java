/*
 * RecyclerView row holder for a saved consumer address that reports taps on the row to an
 * IndexSelectionListener, using the row's position. Views are bound at construction, and the
 * holder itself listens to clicks and long clicks on the row container.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.listeners.IndexSelectionListener;

public class ConsumerAddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    IndexSelectionListener listener;
    @InjectView(R.id.ll_address_item)
    public LinearLayout llAddressItem;

    @InjectView(R.id.iv_tag_icon)
    public RoundedImageView ivTagIcon;

    @InjectView(R.id.tv_tag_name)
    public TextView tvTagName;

    @InjectView(R.id.tv_locality)
    public TextView tvLocality;

    @InjectView(R.id.tv_building_name)
    public TextView tvBuildingName;

    @InjectView(R.id.tv_landmark)
    public TextView tvLandmark;

    /**
     * Public and never assigned in this class, so the code that binds the row must set it. Both
     * callbacks report this value.
     */
    public int position;

    public ConsumerAddressViewHolder(View itemView, IndexSelectionListener listener) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        this.listener = listener;
        // Listeners are attached after inject, because llAddressItem is null until then.
        llAddressItem.setOnClickListener(this);
        llAddressItem.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(position);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so a plain click is not also delivered for the
        // same gesture.
        listener.onIndexChanged(position);
        return true;
    }
}
