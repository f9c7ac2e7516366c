/*
 * Holds one brand cell in a horizontal recommended list. It binds four views, keeps the
 * FontManager and sets the alternate normal typeface on the title.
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

import garritor.goodbox.utility.FontManager;

public class RecommendedHorizontalViewHolder extends  RecyclerView.ViewHolder
{
    @InjectView(R.id.ll_base_item)
    public LinearLayout baseLL;

    @InjectView(R.id.ll_brand_image)
    public LinearLayout brandImageLL;

    @InjectView(R.id.riv_profile_icon)
    public RoundedImageView rivProfileIcon;

    @InjectView(R.id.tv_brand_title)
    public TextView brandTitleTV;

    /**
     * Never set in this class; it stays null until outside code assigns it.
     */
    public String brandName;

    FontManager fonts;

    public RecommendedHorizontalViewHolder(View v, FontManager fonts)
    {
        super(v);

        ButterKnife.inject(this, v);
        this.fonts = fonts;
        brandTitleTV.setTypeface(fonts.getNormalTypefaceAlt());
    }
}
