/*
 * Binds the recent-section header layout and its title text view onto a RecentHeaderViewHolder,
 * casting each to its field type, and nulls both on reset.
 */
package garritor.goodbox.adapter.viewHolder;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class RecentHeaderViewHolder$$ViewInjector<T extends RecentHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.recentHeader = finder.castView(finder.findRequiredView(source, R.id.recent_item_header, "field 'recentHeader'"), R.id.recent_item_header, "field 'recentHeader'");
    target.recentTV = finder.castView(finder.findRequiredView(source, R.id.tv_header, "field 'recentTV'"), R.id.tv_header, "field 'recentTV'");
  }

  @Override public void reset(T target) {
    target.recentHeader = null;
    target.recentTV = null;
  }
}
