/*
 * Draws the decorations of a tab bar over its child title views: a coloured indicator under the
 * selected tab, a bottom border and vertical dividers between tabs. The owner pushes scroll state
 * through onPageScrolled, which stores the position and offset and invalidates. onDraw then reads
 * them to slide the indicator and blend its colour between adjacent tabs. Colours come from a
 * custom TabColorizer when one is set; otherwise they come from the internal default colorizer.
 * Setting indicator or divider colours directly drops the custom colorizer.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import garritor.goodbox.utility.Logger;

class SlidingTabStrip extends LinearLayout {

    /**
     * Zero dips, so the bottom border rectangle has no height by default.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;

    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    /**
     * Fraction of the strip height covered by each divider; onDraw clamps it to [0, 1].
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
    /**
     * Subtracted from a tab's width before the indicator inset is computed.
     */
    private static final float TAB_PADDING = 20.0f;
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeight;
    private final int bottomBorderColor;
    private final int tabPadding;

    /**
     * Last values from onPageScrolled; the offset is the fraction of the way toward the next tab.
     */
    private int selectedPosition;
    private float selectedPositionOffset;

    /**
     * When null, defaultColorizer supplies all colours.
     */
    private SlidingTabLayout.TabColorizer tabColorizer;
    private final DefaultTabColorizer defaultColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw unless this flag is cleared, so the indicator would never
        // paint.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The resolved data holds the theme's foreground colour, which is reused with low alpha
        // for the border and the dividers.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        bottomBorderColor = withAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        defaultColorizer = new DefaultTabColorizer();

        defaultColorizer.setIndicatorColors(0xff33B5E5);

        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor,
                DEFAULT_DIVIDER_COLOR_ALPHA));

        // Dips are converted to pixels by truncation, e.g. 2 dips at density 3 gives 6 px.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        tabPadding = (int) (TAB_PADDING * density);
        selectedIndicatorPaint = new Paint();

        dividerHeight = DEFAULT_DIVIDER_HEIGHT;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
    }

    void setTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        selectedPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // For example, a fraction of 0.5 on a 48 px strip gives 24 px dividers.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultColorizer;
        int indicatorStartX;
        int indicatorEndX;
        // Thick colored underline below the current selection
        if (childCount > 0) {
            // Assumes selectedPosition is a valid child index.
            View selectedTitle = getChildAt(selectedPosition);
            int indicatorThickness = selectedTitle.getWidth();
            // The divisor is 2 for one or two tabs and 2.25 for more.
            float numberCount = 2;
            if (childCount > 2) {
                numberCount = 2.25f;
            }

            // Inset taken from each side of the tab. For example, a 200 px tab with 60 px padding
            // (20 dips at density 3) and three tabs gives 140 / 2.25 = 62 px, leaving a 76 px
            // indicator.
            int indicatorX = (int) ((indicatorThickness - tabPadding) / numberCount);
            Logger.logDebug("TabStrip", "Width = " + indicatorThickness + " : X = " + indicatorX);
            indicatorStartX = selectedTitle.getLeft();
            indicatorEndX = selectedTitle.getRight();
            int selectedIndicatorColor = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only while moving toward a next tab that exists.
            if (selectedPositionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (selectedIndicatorColor != nextColor) {
                    // The next tab's colour is weighted by the offset, so the blend reaches it as
                    // the offset nears 1.
                    selectedIndicatorColor = blendColors(nextColor, selectedIndicatorColor, selectedPositionOffset);
                }
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of both edges. For example, offset 0.25 with lefts 0 and
                // 200 gives 50.
                indicatorStartX = (int) (selectedPositionOffset * nextTitle.getLeft() +
                        (1.0f - selectedPositionOffset) * indicatorStartX);
                indicatorEndX = (int) (selectedPositionOffset * nextTitle.getRight() +
                        (1.0f - selectedPositionOffset) * indicatorEndX);
            }

            // The inset is applied after interpolation, so the indicator keeps its inset while
            // sliding.
            indicatorStartX = indicatorStartX + indicatorX;
            indicatorEndX = indicatorEndX - indicatorX;

            selectedIndicatorPaint.setColor(selectedIndicatorColor);
            canvas.drawRect(indicatorStartX, height - selectedIndicatorThickness, indicatorEndX,
                    height, selectedIndicatorPaint);

        }
        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Draws one divider at the right edge of each child except the last.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Keeps the RGB channels and replaces the alpha; both alpha constants are below 0x80, so the
     * byte stays positive.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio weights color1. The result is always opaque because Color.rgb drops alpha. For
     * example, red 255 against 0 at ratio 0.25 gives 63.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Cycles through its arrays by modulo, so both arrays must be set and non-empty before
     * drawing; the constructor sets both.
     */
    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

    }

}
