/*
 * Looks up the required view_pager view and assigns it to the fragment's viewPager field, failing
 * when the id is missing; reset nulls the field so no view is kept after teardown.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LoginFragmentConsumer$$ViewInjector<T extends LoginFragmentConsumer> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.viewPager = null;
  }
}
