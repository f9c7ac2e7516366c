/*
 * Binds the fragment's progress bar from the inflated view on inject and clears that reference on
 * reset, so the fragment keeps no view after its view is destroyed.
 */
package garritor.goodbox.goodboxMenu.order.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NativeMenuTabFragment$$ViewInjector<T extends NativeMenuTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the view
    // tree, so the layout must contain progress_bar.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  @Override public void reset(T target) {
    target.progressBar = null;
  }
}
