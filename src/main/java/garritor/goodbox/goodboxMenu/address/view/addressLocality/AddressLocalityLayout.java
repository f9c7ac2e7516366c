/*
 * A card that shows either an empty choose state or a chosen locality, and for a chosen one
 * whether it lies in a service area. Callers run initialize to show the empty state, then
 * showLocality once a locality and its coordinates are known. Both states forward taps to the same
 * ActionListener. The populated and serviceable flags record the last state shown, for callers to
 * check, and getLocality reads the text back from the view.
 */
package garritor.goodbox.goodboxMenu.address.view.addressLocality;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLng;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.address.AddressValidator;
import garritor.goodbox.goodboxMenu.model.AreaEntity;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;

public class AddressLocalityLayout extends BaseFrameLayout {


    @InjectView(R.id.empty_view_ll)
    LinearLayout mEmptyLL;

    @InjectView(R.id.locality_header)
    TextView mLocalityHeader;

    @InjectView(R.id.empty_view_tv)
    TextView mChooseTView;

    @InjectView(R.id.populated_view_ll)
    LinearLayout mPopulatedLL;

    @InjectView(R.id.locality_tv)
    TextView mLocalityTV;

    @InjectView(R.id.locality_serviceable_tv)
    TextView mServiceableTV;

    @InjectView(R.id.change_tv)
    TextView mChangeTV;


    /**
     * May remain null; both click handlers check it before calling.
     */
    LocalityEvents.ActionListener listener;
    /**
     * Both are false until showLocality runs; initialize resets populated but leaves serviceable
     * as it was.
     */
    boolean populated, serviceable;

    public AddressLocalityLayout(Context context) {
        super(context);
    }

    public AddressLocalityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.address_locality_card;
    }

    @Override
    protected void onBeforeInflate() {
        super.onBeforeInflate();
    }

    /**
     * Sets fonts on the injected views, so it needs them bound before it runs.
     */
    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fm = new FontManager(getContext());
        mLocalityHeader.setTypeface(fm.getMediumTypefaceAlt());
        mChooseTView.setTypeface(fm.getMediumTypefaceAlt());
        mChangeTV.setTypeface(fm.getMediumTypefaceAlt());
    }

    /**
     * Sets the action listener
     */
    public void setActionListener(LocalityEvents.ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the empty view gets a click listener here; the populated view gets its own in
     * showLocality.
     */
    public void initialize() {
        populated = false;
        mEmptyLL.setVisibility(View.VISIBLE);
        mPopulatedLL.setVisibility(View.GONE);

        mEmptyLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick();
            }
        });
    }

    public void showLocality(ArrayList<AreaEntity> serviceAreas, String locality, String serviceText,
                             String nonServiceText, LatLng latLng) {

        mEmptyLL.setVisibility(View.GONE);
        mPopulatedLL.setVisibility(View.VISIBLE);

        mLocalityTV.setText(locality);

        mPopulatedLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick();
            }
        });

        populated = true;

        // A null area list skips the check: the locality counts as serviceable and the status line
        // is hidden. With a list, a point outside every viewport, or a null point, gets the
        // non-service text in the error colour.
        if (serviceAreas != null) {
            mServiceableTV.setVisibility(View.VISIBLE);
            if (AddressValidator.isInServiceArea(latLng, serviceAreas)) {
                serviceable = true;
                mServiceableTV.setText(serviceText);
                mServiceableTV.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_ababab));
                mServiceableTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivers, 0, 0, 0);
                // 4 dp is converted to pixels for the current screen density before it is used as
                // the icon gap.
                mServiceableTV.setCompoundDrawablePadding(FileResourceUtils.dpToPx(4.0F, getContext()));
            } else {
                serviceable = false;
                mServiceableTV.setText(nonServiceText);
                mServiceableTV.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
                mServiceableTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doesnt_deliver, 0, 0, 0);
                mServiceableTV.setCompoundDrawablePadding(FileResourceUtils.dpToPx(4.0F, getContext()));
            }
        } else {
            serviceable = true;
            mServiceableTV.setVisibility(View.GONE);
        }
    }

    public boolean isPopulated() {
        return populated;
    }

    public boolean isServiceable() {
        return serviceable;
    }

    public String getLocality() {
        // Trimmed of leading and trailing spaces.
        return mLocalityTV.getText().toString().trim();
    }


}
