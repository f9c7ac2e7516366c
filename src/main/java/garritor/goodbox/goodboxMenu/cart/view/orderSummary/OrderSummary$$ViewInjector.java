/*
 * Looks up the two LinearLayouts of an OrderSummary by id, casts them and assigns them to its
 * fields; findRequiredView reports an error naming the field when a view is missing.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderSummary;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderSummary$$ViewInjector<T extends OrderSummary> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_more_items_layout, "field 'addMoreItemsLayout'");
    target.addMoreItemsLayout = finder.castView(view, R.id.add_more_items_layout, "field 'addMoreItemsLayout'");
    view = finder.findRequiredView(source, R.id.order_summary_list_layout, "field 'orderSummaryListLayout'");
    target.orderSummaryListLayout = finder.castView(view, R.id.order_summary_list_layout, "field 'orderSummaryListLayout'");
  }

  /**
   * Clears both fields so the views are no longer referenced.
   */
  @Override public void reset(T target) {
    target.addMoreItemsLayout = null;
    target.orderSummaryListLayout = null;
  }
}
