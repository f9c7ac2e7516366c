/*
 * Binds and unbinds the RecyclerView field of a SearchResult. inject asks ButterKnife's Finder for
 * the required view with id search_menu_recycler_view in the given source, casts it to
 * RecyclerView and stores it on the target. reset sets that field back to null.
 */
package garritor.goodbox.goodboxMenu.search.view.searchResult;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchResult$$ViewInjector<T extends SearchResult> implements ButterKnife.Injector<T>{

  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.searchMenuRecyclerView = (RecyclerView) finder.castView(
        (View) finder.findRequiredView(source,
                R.id.search_menu_recycler_view, "field 'searchMenuRecyclerView'"),
        R.id.search_menu_recycler_view,
        "field 'searchMenuRecyclerView'"
    );
  }

  public void reset(T target) {
    target.searchMenuRecyclerView = null;
  }
}
