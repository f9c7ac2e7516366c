/*
 * Holds the views of one address row in a RecyclerView list. The constructor binds the annotated
 * fields through ButterKnife and then gives the text views their typefaces. adapterPosition and
 * tickState are plain public fields that the adapter reads and writes.
 */
package garritor.goodbox.goodboxMenu.address.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.address.adapter.AddressAdapter;
import garritor.goodbox.utility.FontManager;

public class AddressViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.ll_base_address) public LinearLayout mBaseLL;
    @InjectView(R.id.iv_tag_icon) public ImageView mIconIV;
    @InjectView(R.id.tv_tag_name) public TextView mTagTV;
    @InjectView(R.id.tv_name) public TextView mNameTV;
    @InjectView(R.id.tv_building_name) public TextView mBuildingName;
    @InjectView(R.id.tv_locality) public TextView mLocalityTV;
    @InjectView(R.id.tv_landmark) public TextView mLandmarkTV;
    @InjectView(R.id.btn_edit) public TextView mEditBtn;
    @InjectView(R.id.rl_address_tick) public RelativeLayout mAddressRL;
    @InjectView(R.id.iv_address_tick) public ImageView mTickIV;

    /**
     * Not updated by this class. It holds whatever position the adapter last stored.
     */
    public int adapterPosition;
    /**
     * Starts as ENABLED for every new holder, and a recycled holder keeps whatever state it was
     * last given.
     */
    public AddressAdapter.ItemState tickState = AddressAdapter.ItemState.ENABLED;

    public AddressViewHolder(View itemView) {
        super(itemView);

        // Must come before the typeface calls below, since those fields are null until injection.
        ButterKnife.inject(this, itemView);

        FontManager fontManager = FontManager.getInstance(itemView.getContext());
        mTagTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mNameTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mBuildingName.setTypeface(fontManager.getNormalTypefaceAlt());
        mLocalityTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mLandmarkTV.setTypeface(fontManager.getNormalTypefaceAlt());
        // The edit label gets the medium weight, while the other texts use the normal weight.
        mEditBtn.setTypeface(fontManager.getMediumTypefaceAlt());

    }
}
