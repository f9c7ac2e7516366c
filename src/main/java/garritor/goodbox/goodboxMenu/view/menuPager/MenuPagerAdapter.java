/*
 * Supplies the menu ViewPager with one MenuPage per category, built on demand from the matching
 * MenuPageView and that category's display type. The count and the titles come from the category
 * array. MenuPagerData keeps the page array the same length, so one position indexes both arrays.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garritor.goodbox.goodboxMenu.view.menuPage.CategoryNavigationListener;
import garritor.goodbox.goodboxMenu.view.menuPage.MenuPage;
import garritor.goodbox.utility.Logger;

public class MenuPagerAdapter extends PagerAdapter {
    private Context context;
    private MenuPagerData categoryData;
    private CategoryNavigationListener pageListener;
    private FragmentManager fragmentManager;
    private String tag;
    LayoutInflater inflater;

    public MenuPagerAdapter(Context context, MenuPagerData categoryData, CategoryNavigationListener listener,
                            FragmentManager fragmentManager, String tag) {
        this.context = context;
        this.categoryData = categoryData;
        this.pageListener = listener;
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.inflater = LayoutInflater.from(context);
        Logger.logDebug("NativeMenuPagerAdapter", "Constructor end");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryData.getCategories()[position].getCategoryName();
    }

    @Override
    public int getCount() {
        return categoryData.getCategories().length;
    }

    /**
     * Each page view is itself the key object returned by instantiateItem, so comparing identity
     * is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Builds a fresh MenuPage on every call and attaches it to the container before returning it;
     * views removed in destroyItem are never reused.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.logDebug("NativeMenuPagerAdapter", "instantiateItem start");
        MenuPage page = new MenuPage(context, categoryData.getPages()[position], pageListener,
                categoryData.getCategories()[position].getDisplayType(), fragmentManager, tag);
        container.addView(page);
        return page;
    }

    /**
     * Detaches the page that instantiateItem returned; the cast holds because every item object is
     * a MenuPage view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.logDebug("NativeMenuPagerAdapter", "destroyItem start");
        container.removeView((View) object);
    }
}
