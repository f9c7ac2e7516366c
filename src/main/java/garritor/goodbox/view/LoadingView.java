/*
 * Shows a looping loading bar in which two icons slide and cross-fade inside a parent bar, and
 * each loop swaps in the next pair of category images. The constructors inflate loading_view and
 * bind the views. Every layout pass that changes bounds rebuilds the four 650 ms animators from
 * measured widths. Attach, detach and visibility changes then start or cancel the set.
 * startAnimation does nothing until the first changed layout has created animatorSet, and it runs
 * only while this view is VISIBLE.
 */
package garritor.goodbox.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class LoadingView extends FrameLayout{

    @InjectView(R.id.child_anim_bar_1)
    ImageView childAnimBar1;
    @InjectView(R.id.child_anim_bar_2)
    ImageView childAnimBar2;
    @InjectView(R.id.parent_anim_bar)
    RelativeLayout parentAnimBar;
    /**
     * Stays null until setupAnimations runs, which is why both startAnimation and stopAnimation
     * check it first.
     */
    AnimatorSet animatorSet;
    /**
     * Bar 1 shows imageResources[imageIndex] and bar 2 shows the entry after it, wrapping around
     * at the end.
     */
    int[] imageResources = {R.drawable.category_groceries, R.drawable.category_restaurants, R.drawable.category_chemists, R.drawable.category_laundry, R.drawable.category_vegetables, R.drawable.category_meat, R.drawable.category_billpay};
    int imageIndex = 0;
    boolean animating = false;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The start and stop calls come after super so that startAnimation's getVisibility check sees
     * the new value.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE || visibility == INVISIBLE)
            stopAnimation();
        else
            startAnimation();
    }

    /**
     * changedView can be an ancestor, so hiding a parent stops the bars. Starting again still
     * depends on this view's own visibility.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView.getVisibility() == GONE || changedView.getVisibility() == INVISIBLE)
            stopAnimation();
        else
            startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * Restarting the set fires bar 1's onAnimationStart, which resets imageIndex, so every start
     * begins with the first image.
     */
    public void startAnimation() {
        if (getVisibility() == VISIBLE && animatorSet != null) {
            animatorSet.start();
            this.postInvalidate();
        }
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            this.postInvalidate();
        }
    }

    /**
     * Positions depend on measured widths, so the animators are rebuilt only when bounds actually
     * change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupAnimations();
            startAnimation();
        }
    }

    /**
     * With seven images, index 5 becomes 6 and index 6 wraps to 0, so imageIndex stays in 0..6.
     */
    void advanceImageIndex() {
        if (imageIndex <= imageResources.length - 2)
            imageIndex = imageIndex + 1;
        else
            imageIndex = 0;
    }

    void resetImageIndex() {
        imageIndex = 0;
    }

    /**
     * Applies the same wrap as advanceImageIndex without changing state, so at index 6 bar 2 shows
     * image 0.
     */
    int getNextImageIndex() {
        if (imageIndex <= imageResources.length - 2)
            return imageIndex + 1;
        else
            return 0;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating must come before inject because the injector looks the bar views up among
        // these children.
        inflater.inflate(R.layout.loading_view, this);
        ButterKnife.inject(this);

    }

    private void setupAnimations() {
        // Cancels the old set before it is replaced, so the old animators do not keep running on
        // the same views.
        stopAnimation();
        int barWidth = parentAnimBar.getWidth();
        float childOneParentX = parentAnimBar.getX();
        float childTwoParentX = parentAnimBar.getX();
        int childOneWidth = childAnimBar1.getWidth();

        // Example: barWidth 300, icon width 60 and parent x 20 give a start of 20 + (150 - 30) =
        // 140 and an end of 20 + 300 - 60 = 260. The halves use integer division.
        float childOneStartX = childOneParentX + (barWidth / 2 - childOneWidth / 2);
        float childOneEndX = childTwoParentX + barWidth - childOneWidth;
        ObjectAnimator childOneMoveAnimation = ObjectAnimator.ofFloat(childAnimBar1, View.TRANSLATION_X, childOneStartX, childOneEndX).setDuration(650);
        childOneMoveAnimation.setInterpolator(new Bar1MoveInterpolator());
        childOneMoveAnimation.setRepeatCount(ValueAnimator.INFINITE);
        childOneMoveAnimation.removeAllListeners();
        // Both move animators share a duration and repeat forever, so each repeat of bar 1 marks a
        // full cycle in which the icon pair advances by one.
        childOneMoveAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                resetImageIndex();
                childAnimBar1.setImageResource(imageResources[imageIndex]);
                childAnimBar2.setImageResource(imageResources[getNextImageIndex()]);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                advanceImageIndex();
                childAnimBar1.setImageResource(imageResources[imageIndex]);
                childAnimBar2.setImageResource(imageResources[getNextImageIndex()]);
            }
        });


        float childTwoStartX = childTwoParentX;
        // Bar 2 ends where bar 1 starts, so the incoming icon arrives at the centre spot the
        // outgoing one leaves.
        float childTwoEndX = childTwoParentX + (barWidth / 2 - childOneWidth / 2);

        ObjectAnimator childTwoAnimation = ObjectAnimator.ofFloat(childAnimBar2, View.TRANSLATION_X, childTwoStartX, childTwoEndX).setDuration(650);
        childTwoAnimation.setInterpolator(new Bar2MoveInterpolator());
        childTwoAnimation.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();

        ObjectAnimator childOneFadeAnimation = ObjectAnimator.ofFloat(childAnimBar1, "alpha", 0f, 1f);
        childOneFadeAnimation.setInterpolator(new Bar1AlphaInterpolator());
        childOneFadeAnimation.setDuration(650);
        childOneFadeAnimation.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator childTwoFadeAnimation = ObjectAnimator.ofFloat(childAnimBar2, "alpha", 0f, 1f);
        childTwoFadeAnimation.setInterpolator(new Bar2AlphaInterpolator());
        childTwoFadeAnimation.setDuration(650);
        childTwoFadeAnimation.setRepeatCount(ValueAnimator.INFINITE);

        // The four animators run in parallel with equal 650 ms durations and infinite repeats, so
        // they stay in phase.
        animatorSet.playTogether(childOneMoveAnimation, childOneFadeAnimation, childTwoAnimation, childTwoFadeAnimation);
        animatorSet.removeAllListeners();
    }

    // Holds at the start for the first fifth of the cycle, then eases to the end
    private class Bar1MoveInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float xVal) {
            float yVal;

            if (xVal >= 0 && xVal <= 0.2) {
                yVal = 0;
            } else {
                yVal = (new AccelerateDecelerateInterpolator().getInterpolation((float) (1.25 * xVal - 0.25)));
            }

            return yVal;
        }
    }

    // Fully opaque for the first fifth of the cycle, then fades out
    private class Bar1AlphaInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float xVal) {
            float yVal;

            if (xVal >= 0 && xVal <= 0.2) {
                yVal = (new AccelerateInterpolator().getInterpolation(1));
            } else {
                yVal = (new AccelerateDecelerateInterpolator().getInterpolation((float) (xVal * 1.25 - 1.25)));
            }

            return yVal;
        }
    }

    /**
     * Uses the same curve as Bar1MoveInterpolator, so both bars pause and then slide in lockstep.
     */
    private class Bar2MoveInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float xVal) {
            float yVal;

            if (xVal >= 0 && xVal <= 0.2) {
                yVal = 0;
            } else {
                yVal = (new AccelerateDecelerateInterpolator().getInterpolation((float) (1.25 * xVal - 0.25)));
            }

            return yVal;
        }
    }

    /**
     * Follows the move curve, so bar 2 stays transparent for the first fifth of the cycle and then
     * fades in while bar 1 fades out.
     */
    private class Bar2AlphaInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float xVal) {
            float yVal;

            if (xVal >= 0 && xVal <= 0.2) {
                yVal = 0;
            } else {
                yVal = (new AccelerateDecelerateInterpolator().getInterpolation((float) (1.25 * xVal - 0.25)));
            }

            return yVal;
        }
    }
}
