/*
 * Binds MenuPager's view fields to the views found by id in an inflated source, and clears them
 * again on reset.
 */
package garritor.goodbox.goodboxMenu.view.menuPager;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MenuPager$$ViewInjector<T extends MenuPager> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife's findRequiredView fails, quoting the field description, when an id is missing;
   * castView then converts the view to the field's type. The drop shadow field is a plain View, so
   * it skips the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
    target.tabs = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
    target.appbar = finder.castView(finder.findRequiredView(source, R.id.appbar, "field 'appbar'"), R.id.appbar, "field 'appbar'");
    target.toolbarDropShadow = finder.findRequiredView(source, R.id.toolbar_drop_shadow, "field 'toolbarDropShadow'");
    target.tabStripLayout = finder.castView(finder.findRequiredView(source, R.id.tab_strip_layout, "field 'tabStripLayout'"), R.id.tab_strip_layout, "field 'tabStripLayout'");
  }

  /**
   * Sets every bound field to null so the target keeps no views after reset; any field added to
   * inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.viewPager = null;
    target.tabs = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.appbar = null;
    target.toolbarDropShadow = null;
    target.tabStripLayout = null;
  }
}
