/*
 * Binds the payment-history pager, tab strip and web-view frame onto the activity by id. Each
 * lookup is required, so a layout missing any of them fails at injection time.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ConsumerPaymentHistoryActivity$$ViewInjector<T extends ConsumerPaymentHistoryActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
      view = finder.findRequiredView(source, R.id.tabs_strip, "field 'mTabStrip'");
      target.mTabStrip = finder.castView(view, R.id.tabs_strip, "field 'mTabStrip'");
      view = finder.findRequiredView(source, R.id.frame_layout, "field 'mFrameLayout'");
      target.mFrameLayout = finder.castView(view, R.id.frame_layout, "field 'mFrameLayout'");
  }

  @Override
  public void reset(T target) {
    // Nulls all three view references so the activity does not keep views once injection is reset.
    target.mViewPager = null;
    target.mTabStrip = null;
      target.mFrameLayout = null;
  }
}
