/*
 * Header made of a title and a subtitle text view, both bound from the inflated layout once
 * inflation finishes and given the same alternate normal typeface. Every setter and getter works
 * on these views, so they only work after onFinishInflate has bound them.
 */
package garritor.goodbox.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class HeaderView extends RelativeLayout {
    @InjectView(R.id.header_view_title)
    TextView title;
    @InjectView(R.id.header_view_sub_title)
    TextView subTitle;

    /**
     * Created in the constructor, so it is ready when onFinishInflate needs its typeface.
     */
    FontManager fonts;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fonts = new FontManager(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds title and subTitle; both stay null until this runs.
        ButterKnife.inject(this);
        title.setTypeface(fonts.getNormalTypefaceAlt());
        subTitle.setTypeface(fonts.getNormalTypefaceAlt());
    }

    public void setHeaderText(String title, String subTitle) {
        this.title.setText(title);
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    public void setSubTitle(String subTitle){
        this.subTitle.setText(subTitle);
    }

    /**
     * Takes the size in raw pixels, while the two setters below use setTextSize(float), which
     * Android reads as scaled sp.
     */
    public void setTextSize(float size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleTextSize(float size) {
        title.setTextSize(size);
    }

    public void setSubTitleTextSize(float size) {
        subTitle.setTextSize(size);
    }

    public TextView getTitleView() {
        return title;
    }

    public TextView getSubTitleView() {
        return subTitle;
    }
}
