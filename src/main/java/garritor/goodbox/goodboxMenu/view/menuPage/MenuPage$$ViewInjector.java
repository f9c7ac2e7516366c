/*
 * Binds MenuPage's recycler view and its two progress bars, the page-level one and the pagination
 * one, from the inflated menu_page layout. reset drops all three references.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MenuPage$$ViewInjector<T extends MenuPage> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All three ids are required. A layout lacking one fails at binding time with a message naming
    // the field, rather than with a null dereference later in MenuPage.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.pagination_progress, "field 'paginationProgress'");
    target.paginationProgress = finder.castView(view, R.id.pagination_progress, "field 'paginationProgress'");
    view = finder.findRequiredView(source, R.id.page_progress, "field 'pageProgress'");
    target.pageProgress = finder.castView(view, R.id.page_progress, "field 'pageProgress'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
    target.paginationProgress = null;
    target.pageProgress = null;
  }
}
