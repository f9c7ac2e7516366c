/*
 * Row holder for a brand list. The constructor injects four views and sets the title typeface once
 * from FontManager. The views, brand and brandId are public so outside code fills them per row.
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

import garritor.goodbox.model.BusinessInfo;
import garritor.goodbox.utility.FontManager;

public class BrandListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Both start null; nothing in this holder assigns them.
     */
    public BusinessInfo.BusinessType brand;
    public String brandId;

    @InjectView(R.id.ll_base_item)
    public LinearLayout baseLL;
    @InjectView(R.id.ll_brand_image)
    public LinearLayout brandImageLL;
    @InjectView(R.id.iv_icon_item)
    public ImageView iconIV;
    @InjectView(R.id.tv_brand_title)
    public TextView brandTitleTV;

    FontManager fonts;

    public BrandListViewHolder(View itemView, FontManager fontManager) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        fonts = fontManager;
        brandTitleTV.setTypeface(fonts.getNormalTypefaceAlt());
    }


}
