/*
 * Binds the five view fields of OrderDetailsActivity to views found by id in the inflated
 * order-details layout, and clears them again on reset.
 */
package garritor.goodbox.goodboxMenu.order.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderDetailsActivity$$ViewInjector<T extends OrderDetailsActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up by id in source and then cast to the field's declared type;
   * findRequiredView receives the field description for its error message when the id is missing,
   * so the layout must contain all five ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_header, "field 'mOrderHeaderLayout'");
    target.mOrderHeaderLayout = finder.castView(view, R.id.order_header, "field 'mOrderHeaderLayout'");
    view = finder.findRequiredView(source, R.id.order_summary, "field 'mOrderSummaryLayout'");
    target.mOrderSummaryLayout = finder.castView(view, R.id.order_summary, "field 'mOrderSummaryLayout'");
    view = finder.findRequiredView(source, R.id.delivery_address, "field 'mOrderAddress'");
    target.mOrderAddress = finder.castView(view, R.id.delivery_address, "field 'mOrderAddress'");
    view = finder.findRequiredView(source, R.id.pre_pick_up, "field 'mOrderPrePickupLayout'");
    target.mOrderPrePickupLayout = finder.castView(view, R.id.pre_pick_up, "field 'mOrderPrePickupLayout'");
    view = finder.findRequiredView(source, R.id.btn_reorder, "field 'mReorderBtn'");
    target.mReorderBtn = finder.castView(view, R.id.btn_reorder, "field 'mReorderBtn'");
  }

  /**
   * Drops every view reference so the activity no longer holds the old views once they are
   * unbound.
   */
  @Override public void reset(T target) {
    target.mOrderHeaderLayout = null;
    target.mOrderSummaryLayout = null;
    target.mOrderAddress = null;
    target.mOrderPrePickupLayout = null;
    target.mReorderBtn = null;
  }
}
