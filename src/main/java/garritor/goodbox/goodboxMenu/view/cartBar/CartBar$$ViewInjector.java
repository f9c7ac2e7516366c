/*
 * Binds the five view fields of a CartBar to the children with matching ids under the given
 * source, and clears those fields on reset.
 */
package garritor.goodbox.goodboxMenu.view.cartBar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class CartBar$$ViewInjector<T extends CartBar> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so ButterKnife throws, naming the field, if the inflated layout
   * lacks any of these ids; castView converts each found view to the field's declared type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_of_items, "field 'numberOfItems'");
    target.numberOfItems = finder.castView(view, R.id.number_of_items, "field 'numberOfItems'");
    view = finder.findRequiredView(source, R.id.total_amount, "field 'totalAmount'");
    target.totalAmount = finder.castView(view, R.id.total_amount, "field 'totalAmount'");
    view = finder.findRequiredView(source, R.id.view_cart_text, "field 'cartText'");
    target.cartText = finder.castView(view, R.id.view_cart_text, "field 'cartText'");
    view = finder.findRequiredView(source, R.id.cart_bar_parent_1, "field 'cartBarParent1'");
    target.cartBarParent1 = finder.castView(view, R.id.cart_bar_parent_1, "field 'cartBarParent1'");
    view = finder.findRequiredView(source, R.id.cart_bar_parent_2, "field 'cartBarParent2'");
    target.cartBarParent2 = finder.castView(view, R.id.cart_bar_parent_2, "field 'cartBarParent2'");
  }

  /**
   * Nulls every bound field so the widget holds no references to the views after reset.
   */
  @Override public void reset(T target) {
    target.numberOfItems = null;
    target.totalAmount = null;
    target.cartText = null;
    target.cartBarParent1 = null;
    target.cartBarParent2 = null;
  }
}
