/*
 * Draws a row of dot images for a paged view, one dot per page, with the current page in the
 * selected drawable and the rest in the normal one. createView must run first because it stores
 * the context and inflates the container that setCount fills. setCount then builds the dots and
 * selects page 0.
 */
package garritor.goodbox.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.utility.FileResourceUtils;

public class DotIndicatorController implements IndicatorController {
    private int selectedRes, normalRes;
    private int count;
    private LinearLayout container;
    private Context context;
    private List<ImageView> dots;

    public DotIndicatorController(int normalRes, int selectedRes) {
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
    }

    /**
     * Uses the grey dot pair from resources as the normal and selected drawables.
     */
    public DotIndicatorController() {
        this(R.drawable.indicator_dot_grey_300, R.drawable.indicator_dot_grey_focused);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        container = (LinearLayout) View.inflate(context, R.layout.default_indicator_controller, null);
        return container;
    }

    @Override
    public void setCount(int count) {
        dots = new ArrayList<>();
        this.count = count;
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(FileResourceUtils.getDrawableCompat(context,normalRes));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            container.addView(iv, params);
            dots.add(iv);
        }
        setCurrentPage(0);
    }

    @Override
    public void setCurrentPage(int page) {
        for (int i = 0; i < count; i++) {
            // Only the index equal to page gets the selected drawable, so a page outside 0 to
            // count minus 1 leaves every dot normal. For example, count 3 with page 1 gives
            // normal, selected, normal.
            int drawableRes = (i == page) ? selectedRes : normalRes;
            Drawable drawable =FileResourceUtils.getDrawableCompat(context,drawableRes);
            dots.get(i).setImageDrawable(drawable);
        }
    }
}
