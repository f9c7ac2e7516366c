/*
 * Looks up the required progress bar by id in the source and assigns it to the fragment's field;
 * reset nulls that field so the fragment stops holding the view.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class IntermediateFragment$$ViewInjector<T extends IntermediateFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressDeterminate, "field 'progressDeterminate'");
    target.progressDeterminate = finder.castView(view, R.id.progressDeterminate, "field 'progressDeterminate'");
  }

  @Override public void reset(T target) {
    target.progressDeterminate = null;
  }
}
