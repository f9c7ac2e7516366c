/*
 * Adds the search row's category label and shadow view to the base menu-item binding after
 * super.inject binds the inherited fields; reset clears both after the base reset.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class SearchPageMenuItemViewHolder$$ViewInjector<T extends SearchPageMenuItemViewHolder> extends MenuItemViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.category_name, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.category_name, "field 'categoryName'");
    view = finder.findRequiredView(source, R.id.cust_shadow, "field 'custShadow'");
    // custShadow is stored without castView because its field type is View.
    target.custShadow = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.categoryName = null;
    target.custShadow = null;
  }
}
