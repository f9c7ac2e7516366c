/*
 * Binds CartToolBar's two view fields from the inflated source by id, and sets them back to null
 * in reset.
 */
package garritor.goodbox.goodboxMenu.cart.view.cartToolBar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CartToolBar$$ViewInjector<T extends CartToolBar> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails with the quoted field name if the id is missing or the view is not of the
   * cast type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.backButtonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.back_button_layout, "field 'backButtonLayout'"), R.id.back_button_layout, "field 'backButtonLayout'");
    target.cartTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.cart_title, "field 'cartTitle'"), R.id.cart_title, "field 'cartTitle'");
  }

  @Override public void reset(T target) {
    target.backButtonLayout = null;
    target.cartTitle = null;
  }
}
