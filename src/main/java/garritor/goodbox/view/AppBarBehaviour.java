/*
 * Snaps an AppBarLayout back when a nested scroll ends with the bar only partly collapsed. The
 * start callback records whether the base behaviour accepted the scroll and cancels any running
 * snap, so the user's gesture controls the offset. The stop callback checks that flag, then drives
 * one reused animator from the current offset to the target.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

import garritor.goodbox.utility.Logger;

/**
 * This class is used for handling the AppBarLayout behaviour.
 * When a nested scroll stops with the app bar part way scrolled, its offset is animated back.
 */
public class AppBarBehaviour extends AppBarLayout.Behavior {

    private ValueAnimator animator;
    /**
     * Set only for scrolls the base behaviour accepted and cleared on stop, so a stop without a
     * matching accepted start does not snap.
     */
    private boolean nestedScrollStarted = false;

    public AppBarBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param coordinatorLayout Coordinator layout view
     * @param nestedScrollAxes  Nested scroll axes of this view.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        nestedScrollStarted = super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
        if (nestedScrollStarted && animator != null) {
            animator.cancel();
        }
        return nestedScrollStarted;
    }

    /**
     * @param coordinatorLayout Coordinator layout view
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (nestedScrollStarted) {
            nestedScrollStarted = false;
            int totalScrollRange = child.getTotalScrollRange();
            int currentOffset = getTopAndBottomOffset();
            // Acts only strictly between fully collapsed (-totalScrollRange) and fully expanded
            // (0); a bar already at either end is left alone.
            if (currentOffset > -totalScrollRange && currentOffset < 0) {
                Logger.logDebug("AppBarBehaviour", "Jordan AppBar Behaviour topOffset = " + currentOffset + " : scrollRange = " + totalScrollRange);
                if (currentOffset <= -totalScrollRange) {
                    animateToOffset(-totalScrollRange);
                } else {
                    // Example: with a range of 200 and an offset of -80, the bar animates from -80
                    // back to 0, the fully expanded position.
                    animateToOffset(0);
                }
            }
        }
    }

    private void animateToOffset(int currentOffset) {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    AppBarBehaviour.this.setTopAndBottomOffset((int) animation.getAnimatedValue());
                }
            });
        } else {
            // Cancels any snap in progress before retargeting, so two animations never fight over
            // the offset.
            animator.cancel();
        }
        // Reads the offset again at start so the animation always begins where the bar currently
        // is.
        animator.setIntValues(getTopAndBottomOffset(), currentOffset);
        animator.start();
    }
}
