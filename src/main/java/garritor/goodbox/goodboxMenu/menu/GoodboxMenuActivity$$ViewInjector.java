/*
 * Binds the ten view fields of a GoodboxMenuActivity to views from its layout and later clears
 * them. inject looks up each required id in the given source and stores it in the matching field,
 * and reset sets every one of those fields back to null.
 */
package garritor.goodbox.goodboxMenu.menu;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.cartBar.CartBar;
import garritor.goodbox.goodboxMenu.view.menuPager.MenuPager;

// Generated code from Butter Knife. Do not modify!
public class GoodboxMenuActivity$$ViewInjector<T extends GoodboxMenuActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required view is found by its id in source and then cast to the field's declared type.
   * The quoted field name is the description Butter Knife uses when it reports a missing or
   * mistyped view, so a layout without one of these ids fails at this call. cartBarShadow is
   * assigned without a cast because its field is a plain View.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_base_rl, "field 'mMenuBaseRL'");
    target.mMenuBaseRL = finder.castView(view, R.id.menu_base_rl, "field 'mMenuBaseRL'");
    view = finder.findRequiredView(source, R.id.menu_pager, "field 'menuPager'");
    target.menuPager = finder.castView(view, R.id.menu_pager, "field 'menuPager'");
    view = finder.findRequiredView(source, R.id.cart_bar, "field 'cartBar'");
    target.cartBar = finder.castView(view, R.id.cart_bar, "field 'cartBar'");
    view = finder.findRequiredView(source, R.id.menu_pager_progress, "field 'menuPagerProgress'");
    target.menuPagerProgress = finder.castView(view, R.id.menu_pager_progress, "field 'menuPagerProgress'");
    view = finder.findRequiredView(source, R.id.menuErrorText, "field 'menuErrorText'");
    target.menuErrorText = finder.castView(view, R.id.menuErrorText, "field 'menuErrorText'");
    view = finder.findRequiredView(source, R.id.error_refresh_button, "field 'errorRefreshButton'");
    target.errorRefreshButton = finder.castView(view, R.id.error_refresh_button, "field 'errorRefreshButton'");
    view = finder.findRequiredView(source, R.id.menu_error_layout, "field 'menuErrorLayout'");
    target.menuErrorLayout = finder.castView(view, R.id.menu_error_layout, "field 'menuErrorLayout'");
    view = finder.findRequiredView(source, R.id.cart_bar_shadow, "field 'cartBarShadow'");
    target.cartBarShadow = view;
    view = finder.findRequiredView(source, R.id.closing_info_text, "field 'closingInfoText'");
    target.closingInfoText = finder.castView(view, R.id.closing_info_text, "field 'closingInfoText'");
    view = finder.findRequiredView(source, R.id.closing_info_layout, "field 'closingInfoLayout'");
    target.closingInfoLayout = finder.castView(view, R.id.closing_info_layout, "field 'closingInfoLayout'");
  }

  /**
   * Sets to null the same ten fields that inject assigns, so the target keeps no references to the
   * views after reset.
   */
  @Override public void reset(T target) {
    target.mMenuBaseRL = null;
    target.menuPager = null;
    target.cartBar = null;
    target.menuPagerProgress = null;
    target.menuErrorText = null;
    target.errorRefreshButton = null;
    target.menuErrorLayout = null;
    target.cartBarShadow = null;
    target.closingInfoText = null;
    target.closingInfoLayout = null;
  }
}
