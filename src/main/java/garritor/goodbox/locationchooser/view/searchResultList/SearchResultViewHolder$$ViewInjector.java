/*
 * Fills SearchResultViewHolder's two view fields by finding their ids in the source view, and sets
 * both back to null in reset.
 */
package garritor.goodbox.locationchooser.view.searchResultList;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchResultViewHolder$$ViewInjector<T extends SearchResultViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails, naming the field, when the id is absent from the layout. The field
    // is therefore never left null after inject.
    target.displayName = finder.castView(finder.findRequiredView(source, R.id.diplay_name, "field 'displayName'"), R.id.diplay_name, "field 'displayName'");
    target.searchResultLayout = finder.castView(finder.findRequiredView(source, R.id.search_result_layout, "field 'searchResultLayout'"), R.id.search_result_layout, "field 'searchResultLayout'");
  }

  @Override public void reset(T target) {
    target.displayName = null;
    target.searchResultLayout = null;
  }
}
