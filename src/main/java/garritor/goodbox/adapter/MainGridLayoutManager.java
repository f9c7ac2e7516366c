package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Grid layout manager that differs from GridLayoutManager only by the override of b below. Every
 * constructor passes its arguments unchanged to the matching superclass constructor.
 */
public class MainGridLayoutManager  extends GridLayoutManager {
    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public MainGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns or rows in the grid
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link
     * #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public MainGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Constructor used when layout manager is set in XML by RecyclerView attribute "layoutManager".
     */
    public MainGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Always returns true, whatever the layout state.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
