/*
 * ButterKnife view injector for BrandsListActivity: inject finds the required R.id.frame_layout
 * view in the source, casts it and stores it in mFrameLayout, and reset clears that field again.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BrandsListActivity$$ViewInjector<T extends BrandsListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'mFrameLayout'");
    target.mFrameLayout = finder.castView(view, R.id.frame_layout, "field 'mFrameLayout'");
  }

  @Override public void reset(T target) {
    target.mFrameLayout = null;
  }
}
