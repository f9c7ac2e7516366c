/*
 * Moves and resizes an ImageView as a Toolbar sibling moves within a CoordinatorLayout. On each
 * toolbar change, updateIconPosition caches reference positions on its first call, then divides
 * the toolbar's current Y by its first Y to get a scroll factor. Above the 0.09 threshold the icon
 * keeps its full size and only slides vertically. Below it, the icon also moves sideways and
 * shrinks toward customFinalHeight. The constructor reads the styled dimensions, and
 * customFinalHeight falls back to 0, so without it the icon shrinks to nothing.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.Logger;

public class ProfileIconBehavior extends CoordinatorLayout.Behavior {

    private float actionBarImageSize;
    private float attrOffsetY;
    private float attrFinalX;
    private float attrFinalY;
    private float customFinalHeight;
    private float attrOffsetX;
    private float paddingDp16;
    private Context context;

    /**
     * The cast means the behavior must be attached to an ImageView, otherwise a ClassCastException
     * is thrown.
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        ImageView imageView = (ImageView) child;
        return isDependentToolbar(parent, imageView, dependency);
    }

    /**
     * Returning true tells the coordinator that the child's position or size changed.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        ImageView view = (ImageView) child;
        return updateIconPosition(parent, view, dependency);
    }

    /**
     * Filled lazily by initStartValues. Zero means not set yet, so a true reading of 0 is read
     * again on each call.
     */
    private int startXOffset;
    private int startYPos;
    private int halfToolbarHeight;
    private int startHeight;
    private int startX;
    private float toolbarStartY;
    private float threshold;

    public ProfileIconBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs every dimension stays 0, including customFinalHeight.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileIconBehavior);

            attrOffsetX = a.getDimension(R.styleable.ProfileIconBehavior_offsetX, 0);
            attrOffsetY = a.getDimension(R.styleable.ProfileIconBehavior_offsetY, 32);
            attrFinalX = a.getDimension(R.styleable.ProfileIconBehavior_finalX, 32);
            attrFinalY = a.getDimension(R.styleable.ProfileIconBehavior_finalY, 0);
            customFinalHeight = a.getDimension(R.styleable.ProfileIconBehavior_finalHeight, 0);

            a.recycle();
        }

        init();
        this.paddingDp16 = context.getResources().getDimension(R.dimen.dp_16);
    }

    private void init() {
        loadIconSize();
    }

    private void loadIconSize() {
        actionBarImageSize = context.getResources().getDimension(R.dimen.action_bar_image);
    }

    public boolean isDependentToolbar(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }


    public boolean updateIconPosition(CoordinatorLayout parent, ImageView child, View dependency) {
        initStartValues(child, dependency);

        // scrollFactor is 1 while the toolbar sits at its first Y and reaches 0 when its Y reaches
        // 0.
        int maxScrollDistance = (int) toolbarStartY;
        float scrollDistance = dependency.getY();
        float scrollFactor = scrollDistance / maxScrollDistance; // 1 (default) ... 0.0 (top)

        if (scrollFactor < threshold) {
            // Example: first toolbar Y 400 and current Y 20 give a factor of 0.05 and
            // thresholdFactor (0.09 - 0.05) / 0.09 ≈ 0.44. With startHeight 120 and
            // customFinalHeight 40, heightFactor ≈ 35.6, so the icon is about 84 px square.
            float thresholdFactor = (threshold - scrollFactor)/threshold;

            float xDistance = (startX - startXOffset) * thresholdFactor;
            float iconPositionX = xDistance + child.getHeight()/2;

            float valueInReverse = 1f - scrollFactor;
            float deltaToolPosition = startYPos - halfToolbarHeight;
            float diff = valueInReverse * deltaToolPosition;
            float height = child.getHeight() / 2;

            // At factor 0 this puts the icon's top at halfToolbarHeight minus half its height,
            // centring it on the toolbar's middle line when the toolbar's top is at 0.
            float iconPositionY = diff + height;

            float xDelta = 85;
            float yDelta = 14;

            float newValue = startX - iconPositionX + FileResourceUtils.dpToPx(26+6,context);

            float positionY = startYPos - iconPositionY;

            Logger.logDebug("behavior", "Alex mStartXPosition = "+startX+" : "+iconPositionX+" X = "+child.getX());
            Logger.logDebug("behavior", "Alex mStartYPosition = "+startYPos+" : "+iconPositionY+" Y = "+child.getY());

            // In this branch the icon follows the interpolated position and shrinks toward customFinalHeight.
            child.setX(newValue);
            child.setY(positionY);

            float heightToSubtract = 88f;

            float heightFactor = (startHeight - customFinalHeight) * (thresholdFactor);


            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = (int) (startHeight - heightFactor);
            lp.height = (int) (startHeight - heightFactor);

            Logger.logDebug("behavior", "Alex mStartHeight = "+startHeight+" : mCustomFinalHeight = "+customFinalHeight+" : heightFactor = "+thresholdFactor+" : heightToSubtract = "+heightToSubtract);

            child.setLayoutParams(lp);
        } else {
            // Uses the same vertical formula but keeps the full startHeight and stays centred on
            // startX.
            float valueInReverse = 1f - scrollFactor;
            float deltaToolPosition = startYPos - halfToolbarHeight;
            float diff = valueInReverse * deltaToolPosition;
            float height = startHeight / 2;

            float iconPositionY = diff + height;

            float xDelta = startX - child.getWidth() / 2;
            float yDelta = startYPos - iconPositionY;

            child.setX(xDelta);
            child.setY(yDelta);


            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = startHeight;
            lp.height = startHeight;

            child.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * The first call must see the toolbar and icon at rest, because these readings become the
     * fixed reference for every later update.
     */
    private void initStartValues(ImageView child, View dependency) {
        if (startYPos == 0) {
            startYPos = (int) dependency.getY();
        }

        if (halfToolbarHeight == 0) {
            halfToolbarHeight = dependency.getHeight() / 2;
        }

        if (startHeight == 0) {
            startHeight = child.getHeight();
        }

        if (startX == 0) {
            startX = (int) (child.getX() + child.getWidth() / 2);
        }

        if (startXOffset == 0) {
            startXOffset = context.getResources().getDimensionPixelOffset(R.dimen.dp_16) + ((int) customFinalHeight / 2);
        }

        if (toolbarStartY == 0) {
            toolbarStartY = dependency.getY();
        }

        if (threshold == 0) {
            threshold = (float) 0.09;
        }

    }

}
