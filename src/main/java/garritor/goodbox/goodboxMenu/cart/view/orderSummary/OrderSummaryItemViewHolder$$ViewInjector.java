/*
 * Finds the counter, item name, price and struck price views in a row by id, casts each to its
 * field's type and assigns them to an OrderSummaryItemViewHolder; a missing view is reported as an
 * error naming the field.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderSummaryItemViewHolder$$ViewInjector<T extends OrderSummaryItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.counter, "field 'counter'");
    target.counter = finder.castView(view, R.id.counter, "field 'counter'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.striken_price, "field 'strikenPrice'");
    target.strikenPrice = finder.castView(view, R.id.striken_price, "field 'strikenPrice'");
  }

  /**
   * Nulls all four fields so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.counter = null;
    target.itemName = null;
    target.price = null;
    target.strikenPrice = null;
  }
}
