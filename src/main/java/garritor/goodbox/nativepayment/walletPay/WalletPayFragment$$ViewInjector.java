/*
 * Binds WalletPayFragment's seven view fields to the views with matching ids inside a given
 * source, and clears them again. inject looks up each id through the Finder and casts the view to
 * the field's type, while reset sets the same fields back to null.
 */
package garritor.goodbox.nativepayment.walletPay;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.SlidingTabLayout;

public class WalletPayFragment$$ViewInjector<T extends garritor.goodbox.nativepayment.walletPay.WalletPayFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required. A missing id makes findRequiredView fail with the quoted field
   * description, and a view of the wrong class fails in castView, so the layout must hold all
   * seven ids with matching widget types.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs_strip, "field 'tabsStrip'");
    target.tabsStrip = finder.<SlidingTabLayout>castView(view, R.id.tabs_strip, "field 'tabsStrip'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tv_add_money, "field 'tvAddMoney'");
    target.tvAddMoney = finder.<TextView>castView(view, R.id.tv_add_money, "field 'tvAddMoney'");
    view = finder.findRequiredView(source, R.id.tv_wallet_label, "field 'tvWalletlabel'");
    target.tvWalletlabel = finder.<TextView>castView(view, R.id.tv_wallet_label, "field 'tvWalletlabel'");
    view = finder.findRequiredView(source, R.id.proceed_text, "field 'proceed'");
    target.proceed = finder.<TextView>castView(view, R.id.proceed_text, "field 'proceed'");
    // The shadow field is a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.cart_bar_shadow, "field 'shadow'");
    target.shadow = view;
    view = finder.findRequiredView(source, R.id.proceed_layout, "field 'proceedLayout'");
    target.proceedLayout = finder.<LinearLayout>castView(view, R.id.proceed_layout, "field 'proceedLayout'");
  }

  @Override public void reset(T target) {
    target.tabsStrip = null;
    target.viewPager = null;
    target.tvAddMoney = null;
    target.tvWalletlabel = null;
    target.proceed = null;
    target.shadow = null;
    target.proceedLayout = null;
  }
}
