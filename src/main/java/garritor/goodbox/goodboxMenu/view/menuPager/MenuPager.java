/*
 * Shows menu categories as swipeable pages under a collapsing app bar with a tab strip.
 * onAfterInflate reads the strip colors first. setDataAndAction then builds the adapter, styles
 * the tabs and wires two listeners: one forwards page selections, and one recolors the strip and
 * toggles the shadow as the app bar collapses. Call setActionListener before setDataAndAction,
 * because the selection forwarder is created only when a listener is already set.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.SlidingTabLayout;

public class MenuPager extends BaseFrameLayout {

    /**
     * Resolved in onAfterInflate and read by the offset listener: white when the app bar is fully
     * collapsed, primary otherwise.
     */
    int primaryColor, whiteColor;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.tabs)
    SlidingTabLayout tabs;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_title)
    TextView toolbarTitle;
    @InjectView(R.id.appbar)
    AppBarLayout appbar;
    @InjectView(R.id.toolbar_drop_shadow)
    View toolbarDropShadow;
    @InjectView(R.id.tab_strip_layout)
    LinearLayout tabStripLayout;

    /**
     * Kept across setDataAndAction calls so the next call can remove it from the ViewPager before
     * adding a listener again.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Kept so a later setDataAndAction call can remove the offset listener an earlier call added.
     */
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Read when a page is selected, not when the forwarder is built, so a later setActionListener
     * changes who is told.
     */
    PageSelectionCallbacks.Listener pageListener;
    private String categoryTag;


    public MenuPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MenuPager(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.menu_pager;
    }

    public void setProgress(boolean showProgress) {

    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    public void setActionListener(PageSelectionCallbacks.Listener listener) {
        pageListener = listener;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        primaryColor = ContextCompat.getColor(getContext(), R.color.primary_color_500_a);
    }

    public void setDataAndAction(MenuPagerData categoryData, CategoryNavigationListener listener,
                                 FragmentManager fragmentManager, String tag) {
        Logger.logDebug("NativeMenuPager", "setDataAndAction start");
        categoryTag = tag;
        viewPager.setAdapter(new MenuPagerAdapter(getContext(), categoryData, listener, fragmentManager, tag));
        // Keeps one page on each side of the current one attached while paging.
        viewPager.setOffscreenPageLimit(1);

        // Style the tab strip and assign the ViewPager to it
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getContext(), R.color.red_e55d5d);
            }

            @Override
            public int getDividerColor(int position) {
                return ContextCompat.getColor(getContext(), android.R.color.transparent);
            }
        });
        tabs.setCustomTabView(R.layout.tab_text_menu, R.id.text, R.id.unread_text, new FontManager(getContext()));
        tabs.setViewPager(viewPager, 0);
        // With a single category the strip is hidden, and the offset listener below is not
        // attached, so the strip's color is left as it is.
        if (categoryData.getCategories().length > 1)
            tabStripLayout.setVisibility(VISIBLE);
        else
            tabStripLayout.setVisibility(GONE);

        // Removes any earlier listener so repeated calls don't stack handlers; with no page
        // listener set, the field keeps its earlier value, and that value is what gets added back
        // at the end.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (this.pageListener != null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position_value, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    MenuPager.this.pageListener.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

        }
        // Before API 21 there is no elevation, so a separate shadow view is shown instead
        final boolean useLegacyShadow = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        // 4 dp converted to pixels for the current display, used as the app bar elevation while
        // collapsed.
        final int shadowPx = FileResourceUtils.dpToPx(4.0F, this.getContext());
        appbar.removeOnOffsetChangedListener(offsetChangedListener);
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Collapsed means the bar has scrolled up by exactly the toolbar height; for
                    // example, with a 168 px toolbar an offset of -168 is collapsed and -100 is
                    // not.
                    boolean collapsed = (-1 * verticalOffset) == toolbar.getHeight();
                    tabStripLayout.setBackgroundColor(collapsed ? whiteColor : primaryColor);
                    // The shadow shows only while collapsed: either the view turns visible, or the
                    // elevation becomes shadowPx; otherwise the view is GONE or the elevation is
                    // 0.
                    if (useLegacyShadow) {
                        toolbarDropShadow.setVisibility(collapsed ? VISIBLE : GONE);
                    } else
                        ViewCompat.setElevation(appBarLayout, collapsed ? shadowPx : 0);
                }
            };
        // The offset listener is built on every call but attached only for more than one category;
        // the next call removes it either way.
        if (categoryData.getCategories().length > 1)
            appbar.addOnOffsetChangedListener(offsetChangedListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        Logger.logDebug("NativeMenuPager", "setDataAndAction end");
    }

}
