/*
 * Binds the nine view fields of a GoodboxMenuFragment from its inflated layout and clears them
 * again. inject looks up each id with findRequiredView, converts it to the field's declared type
 * with castView, and assigns it. reset nulls the same nine fields. The fragment calls inject
 * before anything touches these views.
 */
package garritor.goodbox.goodboxMenu.menu;

import android.view.View;

import butterknife.ButterKnife;

public class GoodboxMenuFragment$$ViewInjector<T extends GoodboxMenuFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field in that error message.
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.closing_info_text, "field 'closingInfoText'");
    target.closingInfoText = finder.castView(view, in.goodbox.summerkingapp.R.id.closing_info_text, "field 'closingInfoText'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.closing_info_layout, "field 'closingInfoLayout'");
    target.closingInfoLayout = finder.castView(view, in.goodbox.summerkingapp.R.id.closing_info_layout, "field 'closingInfoLayout'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.menu_pager_progress, "field 'menuPagerProgress'");
    target.menuPagerProgress = finder.castView(view, in.goodbox.summerkingapp.R.id.menu_pager_progress, "field 'menuPagerProgress'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.menuErrorText, "field 'menuErrorText'");
    target.menuErrorText = finder.castView(view, in.goodbox.summerkingapp.R.id.menuErrorText, "field 'menuErrorText'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.error_refresh_button, "field 'errorRefreshButton'");
    target.errorRefreshButton = finder.castView(view, in.goodbox.summerkingapp.R.id.error_refresh_button, "field 'errorRefreshButton'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.menu_error_layout, "field 'menuErrorLayout'");
    target.menuErrorLayout = finder.castView(view, in.goodbox.summerkingapp.R.id.menu_error_layout, "field 'menuErrorLayout'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.cart_bar_shadow, "field 'cartBarShadow'");
    // No castView here, because the cartBarShadow field is declared as a plain View.
    target.cartBarShadow = view;
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.menu_pager, "field 'menuPager'");
    target.menuPager = finder.castView(view, in.goodbox.summerkingapp.R.id.menu_pager, "field 'menuPager'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.cart_bar, "field 'cartBar'");
    target.cartBar = finder.castView(view, in.goodbox.summerkingapp.R.id.cart_bar, "field 'cartBar'");
  }

  @Override public void reset(T target) {
    // Nulls every field that inject assigned, so the target keeps no references to the detached
    // views.
    target.closingInfoText = null;
    target.closingInfoLayout = null;
    target.menuPagerProgress = null;
    target.menuErrorText = null;
    target.errorRefreshButton = null;
    target.menuErrorLayout = null;
    target.cartBarShadow = null;
    target.menuPager = null;
    target.cartBar = null;
  }
}
