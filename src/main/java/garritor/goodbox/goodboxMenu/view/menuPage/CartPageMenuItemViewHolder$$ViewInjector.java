/*
 * Adds the cart row's cust_shadow view to the base menu-item binding. super.inject runs first, so
 * the inherited fields are bound before this one.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CartPageMenuItemViewHolder$$ViewInjector<T extends CartPageMenuItemViewHolder> extends MenuItemViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.cust_shadow, "field 'custShadow'");
    // Assigned without castView because the field is declared as a plain View.
    target.custShadow = view;
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.custShadow = null;
  }
}
