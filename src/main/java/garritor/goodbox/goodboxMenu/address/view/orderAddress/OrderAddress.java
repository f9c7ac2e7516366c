/*
 * Shows one saved address as a card, with a tag icon, a name, the building, the locality and an
 * optional landmark line. BaseFrameLayout is given the layout through getLayoutToInflate and calls
 * the two hooks. onBeforeInflate reads the tag colour, and onAfterInflate sets typefaces on the
 * injected views, so it relies on them already being bound. bindAddress then fills the views from
 * an Address and can be called again to show another one.
 */
package garritor.goodbox.goodboxMenu.address.view.orderAddress;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.model.Address;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;

public class OrderAddress extends BaseFrameLayout {

    @InjectView(R.id.card_view) CardView mBaseCV;
    @InjectView(R.id.tv_header) TextView mHeaderTV;
    @InjectView(R.id.riv_tag_icon) RoundedImageView mIconRIV;
    @InjectView(R.id.tv_tag_name) TextView mTagTV;
    @InjectView(R.id.tv_name) TextView mNameTV;
    @InjectView(R.id.tv_building_name) TextView mBuildingName;
    @InjectView(R.id.tv_locality) TextView mLocalityTV;
    @InjectView(R.id.tv_landmark) TextView mLandmarkTV;

    public OrderAddress(Context context) {
        super(context);
    }

    public OrderAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_address_card;
    }

    /**
     * Colour of the tag label. It is read in onBeforeInflate and applied on each bindAddress call,
     * and it holds 0 until that hook has run.
     */
    protected int tagTextColor;

    @Override
    protected void onBeforeInflate() {
        super.onBeforeInflate();

        tagTextColor = ContextCompat.getColor(getContext(), R.color.grey_ababab);
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();

        FontManager fontManager = FontManager.getInstance(getContext());
        mHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mTagTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mNameTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mBuildingName.setTypeface(fontManager.getNormalTypefaceAlt());
        mLocalityTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mLandmarkTV.setTypeface(fontManager.getNormalTypefaceAlt());

    }

    /**
     * Needs a non-null address with a non-null tag, since toLowerCase is called on the tag.
     * Building name and locality are set as given, with no blank check.
     */
    public void bindAddress(final Address address) {
        final String tag = address.getTag();

        String name = address.getName();
        // Forced visible on every bind, whatever its earlier state.
        mNameTV.setVisibility(View.VISIBLE);
        // A blank name shows the placeholder text instead of an empty line.
        if(StringUtils.isBlank(name)) {
            mNameTV.setText("(No Name Added)");
        } else {
            mNameTV.setText(name);
        }

        mTagTV.setTextColor(tagTextColor);
        mTagTV.setText(tag);

        // for setting correct tag icon
    	switch(tag.toLowerCase()) {
    		// Matching ignores case, so a tag of "HOME" or "Home" picks the home icon.
    		case "home":
    			mIconRIV.setImageResource(R.drawable.tag_home_disabled);
    			break;
    		case "work":
    			mIconRIV.setImageResource(R.drawable.tag_work_disabled);
    			break;
    		case "other":
    			mIconRIV.setImageResource(R.drawable.tag_other_disabled);
    			break;
    		// Any other tag, for example "Office", gets the same icon as "other".
    		default:
    			mIconRIV.setImageResource(R.drawable.tag_other_disabled);
    	}
        mBuildingName.setText(address.getBuildingName());
        mLocalityTV.setText(address.getLocality());
        String landmark = address.getLandmark();
        if(StringUtils.isBlank(landmark)) {
            // INVISIBLE rather than GONE keeps the landmark line's space, so the card layout does
            // not shift when there is no landmark.
            mLandmarkTV.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a previous bind may have hidden it.
            mLandmarkTV.setVisibility(View.VISIBLE);
            mLandmarkTV.setText("Landmark : " + landmark);
        }

    }

}
