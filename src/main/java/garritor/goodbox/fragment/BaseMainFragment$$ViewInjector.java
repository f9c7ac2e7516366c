package garritor.goodbox.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.SlidingTabLayout;

public class BaseMainFragment$$ViewInjector<T extends BaseMainFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.tabsStrip = finder.castView((View) finder.findRequiredView(source, R.id.tabs_strip, "field 'tabsStrip'"), R.id.tabs_strip, "field 'tabsStrip'");
        target.viewPager = finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    }

    @Override public void reset(T target) {
        target.tabsStrip = null;
        target.viewPager = null;
    }

}
