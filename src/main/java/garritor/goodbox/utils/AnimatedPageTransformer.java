/*
 * Animates ViewPager pages from their position, where 0 is the centred page and -1 or 1 is a page
 * fully off to one side, using the transition type fixed at construction. DEPTH, ZOOM and
 * SLIDE_OVER fill local values that are written to the page at the end, so pages outside their
 * ranges are reset to alpha 1, scale 1 and no shift. FLOW and FADE set their own properties and
 * return early.
 */
package garritor.goodbox.utils;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * This class is used for create custom transitions between the pages used in the ViewPager.
 */
public class AnimatedPageTransformer implements ViewPager.PageTransformer {

    private final TransitionType transition;

    public AnimatedPageTransformer(TransitionType trans) {
        transition = trans;
    }

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View page, float position) {
        float alpha = 1;
        float scale = 1;
        float translation = 0;

        switch (transition) {
            case DEPTH:
                if (position > 0 && position < 1) {
                    alpha = 1 - position;
                    scale = 0.75f + (1 - Math.abs(position)) * 0.25f;
                    // Cancels the pager's own slide so the incoming page stays in place while it
                    // fades and grows; at position 0.5 it has alpha 0.5 and scale 0.875.
                    translation = -position * page.getWidth();
                }
                break;

            case ZOOM:
                if (position >= -1 && position <= 1) {
                    float scaleFactor = 0.85f;
                    scale = Math.max(scaleFactor, 1 - Math.abs(position));
                    float verticalMargin = page.getHeight() * (1 - scale) / 2;
                    float horizontalMargin = page.getWidth() * (1 - scale) / 2;
                    translation = position < 0 ? (horizontalMargin - verticalMargin / 2) : (-horizontalMargin + verticalMargin / 2);
                    // Maps a scale of 0.85 to 1 onto an alpha of 0.5 to 1; at position 0.1 the
                    // scale is 0.9 and the alpha is about 0.67.
                    alpha = 0.5f + (scale - scaleFactor) / (1 - scaleFactor) * 0.5f;
                }
                break;

            case SLIDE_OVER:
                if (position < 0 && position > -1) {
                    alpha = Math.max(0.35f, 1 - Math.abs(position));
                    // For a position in (-1, 0) this equals 0.85 + (1 - |position|) * 0.15, so the
                    // leaving page shrinks toward 0.85.
                    scale = 0.85f + Math.abs(Math.abs(position) - 1) * (1 - 0.85f);
                    translation = -page.getWidth() * position;
                    if (translation <= -page.getWidth()) {
                        translation = 0;
                    }
                }
                break;

            case FLOW:
                page.setRotationY(-30f * position);
                return;


            case FADE:
                if (position <= -1f || position >= 1f) {
                    page.setAlpha(0);
                    page.setClickable(false);
                } else if (position == 0f) {
                    page.setAlpha(1);
                    page.setClickable(true);
                } else {
                    page.setAlpha(1 - Math.abs(position));
                }
                return;
        }

        // Now set all the fancy properties we've calculated above
        page.setAlpha(alpha);
        page.setTranslationX(translation);

        // Making sure that both (x & y) are scaled the same. Otherwise there may be some distortion
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    public enum TransitionType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER,
        FADE
    }
}
