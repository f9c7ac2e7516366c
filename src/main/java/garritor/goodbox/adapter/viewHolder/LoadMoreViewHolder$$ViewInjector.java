/*
 * Fills the load-more holder's text and card fields from the source by resource id, failing with
 * the field's description if either view is absent. reset sets both fields back to null so the
 * holder drops the views.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LoadMoreViewHolder$$ViewInjector<T extends LoadMoreViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.load_more_text, "field 'loadMoreText'");
    target.loadMoreText = finder.castView(view, R.id.load_more_text, "field 'loadMoreText'");
    view = finder.findRequiredView(source, R.id.load_more_parent, "field 'loadMoreParent'");
    target.loadMoreParent = finder.castView(view, R.id.load_more_parent, "field 'loadMoreParent'");
  }

  @Override public void reset(T target) {

    target.loadMoreText = null;
    target.loadMoreParent = null;
  }
}
