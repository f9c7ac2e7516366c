/*
 * Holds one business row in a vertical recommended list. The constructor binds nine views with
 * ButterKnife, then sets the alternate medium typeface on the name and the alternate normal
 * typeface on locality and category. The three plain public fields carry row data for outside
 * code; nothing here reads or writes them.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class RecommendedVerticalViewHolder extends RecyclerView.ViewHolder
{
    @InjectView(R.id.rl_base_business_item)
    public RelativeLayout rlBase;

    @InjectView(R.id.riv_profile_icon)
    public RoundedImageView rivProfileIcon;

    @InjectView(R.id.tv_business_name)
    public TextView tvBusinessName;

    @InjectView(R.id.ll_tag_new)
    public LinearLayout llNewTag;

    @InjectView(R.id.ll_locality)
    public LinearLayout llLocality;

    @InjectView(R.id.tv_locality)
    public TextView tvLocality;

    @InjectView(R.id.tv_category)
    public TextView tvCategory;

    @InjectView(R.id.ll_fav_icon_container)
    public LinearLayout llFavIconContainer;

    @InjectView(R.id.iv_fav_icon)
    public ImageView ivFavIcon;

    public String businessId;
    /**
     * Starts at 0 until assigned; this class gives its values no meaning.
     */
    public int favIconState;
    public String localityName;

    public RecommendedVerticalViewHolder(View view, FontManager fonts)
    {
        super(view);

        // Must come before the typeface calls, which would otherwise reach null fields.
        ButterKnife.inject(this, view);

        tvBusinessName.setTypeface(fonts.getMediumTypefaceAlt());
        tvLocality.setTypeface(fonts.getNormalTypefaceAlt());
        tvCategory.setTypeface(fonts.getNormalTypefaceAlt());
    }
}
