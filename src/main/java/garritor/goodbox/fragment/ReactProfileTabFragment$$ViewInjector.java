/*
 * Binds the profile tab's content frame and progress layout by resource ID in inject, and both
 * views must exist in the source. reset nulls the same two fields when the view is torn down.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ReactProfileTabFragment$$ViewInjector<T extends ReactProfileTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progress_layout, "field 'progressLayout'");
  }

  @Override public void reset(T target) {
    target.frameLayout = null;
    target.progressLayout = null;
  }
}
