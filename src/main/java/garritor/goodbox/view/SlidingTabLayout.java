package garritor.goodbox.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garritor.goodbox.utility.FontManager;

/**
 * Tab strip over a ViewPager (after the Android samples' SlidingTabLayout): one tab view per page,
 * inflated from a custom layout holding a title TextView and an unread-count TextView, the
 * underline drawn by SlidingTabStrip and kept in step with the pager's scroll.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline and divider colour of each tab.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);

    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewUnreadViewId;
    private FontManager fontManager;
    /** Colour resources for the selected and the other tabs' titles; 0 leaves the layout's colour. */
    protected int selectedTextColorRes;
    protected int unselectedTextColorRes;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private InternalViewPagerListener internalListener;

    private final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom TabColorizer to be used. Overrides the indicator colours.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Listener told of the pager's page changes after the strip has followed them. Set it instead
     * of one on the ViewPager, which this layout takes for itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId  Layout id to be inflated
     * @param textViewId   id of the TextView for the page title
     * @param unreadViewId id of the TextView for the unread count
     * @param fontManager  typefaces for the titles
     */
    public void setCustomTabView(int layoutResId, int textViewId, int unreadViewId, FontManager fontManager) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewUnreadViewId = unreadViewId;
        this.fontManager = fontManager;
    }

    /**
     * Sets the associated view pager and highlights firstTab. The pager's adapter must be set
     * already: the tabs are made from its page titles.
     */
    public void setViewPager(ViewPager viewPager, int firstTab) {
        tabStrip.removeAllViews();

        if (this.viewPager != null && internalListener != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            internalListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
            if (firstTab >= 0 && firstTab < tabStrip.getChildCount()) {
                tabStrip.onPageScrolled(firstTab, 0f);
                updateSelection(firstTab);
                scrollToTab(firstTab, 0);
            }
        }
    }

    /**
     * Shows count on the unread badge of one tab, or hides the badge when count is 0 or less.
     */
    public void setUnreadCount(int tab, int count) {
        if (tab < 0 || tab >= tabStrip.getChildCount() || tabViewUnreadViewId == 0) {
            return;
        }
        View unread = tabStrip.getChildAt(tab).findViewById(tabViewUnreadViewId);
        if (unread instanceof TextView) {
            ((TextView) unread).setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final View.OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
                View unread = tabViewUnreadViewId != 0 ? tabView.findViewById(tabViewUnreadViewId) : null;
                if (unread != null) {
                    unread.setVisibility(View.GONE);
                }
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (tabTitleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                tabTitleView.setText(title != null ? title : "");
                if (fontManager != null && fontManager.getMediumTypeface() != null) {
                    tabTitleView.setTypeface(fontManager.getMediumTypeface());
                }
            }

            // Every tab gets an equal share of the width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView, lp);
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setSelected(i == position);
            if (selectedTextColorRes != 0 && unselectedTextColorRes != 0) {
                View title = tabView.findViewById(tabViewTextViewId);
                if (title instanceof TextView) {
                    ((TextView) title).setTextColor(ContextCompat.getColor(getContext(),
                            i == position ? selectedTextColorRes : unselectedTextColorRes));
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.onPageScrolled(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            updateSelection(position);

            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
