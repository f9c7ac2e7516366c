/*
 * Binds the fragment's try-again layout after inflation and clears it on reset, so the fragment
 * holds the view only while that view exists.
 */
package garritor.goodbox.reactNative;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ReactNativeExceptionFragment$$ViewInjector<T extends garritor.goodbox.reactNative.ReactNativeExceptionFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the field if the inflated layout lacks
   * try_again_layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.try_again_layout, "field 'tryAgainLayout'");
    target.tryAgainLayout = finder.castView(view, R.id.try_again_layout, "field 'tryAgainLayout'");
  }

  @Override public void reset(T target) {
    target.tryAgainLayout = null;
  }
}
