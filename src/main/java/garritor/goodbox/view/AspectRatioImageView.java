package garritor.goodbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The image view is used to adjust to the width of the image provided depending on the dimensions
 * that are already provided to it in that dimensions.
 */
public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This method actually handles the measurement of the view when it is rendered as the layout.
     * After the layout is inflated.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requiring a positive intrinsic width avoids dividing by zero. Drawables with no
        // intrinsic size fall back to normal measuring.
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height follows the image's ratio and ignores heightMeasureSpec. A width of 1080 with
            // a 400x300 image gives 810. Multiplying first keeps integer precision.
            final int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
