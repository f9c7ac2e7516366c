/*
 * Binds the order summary card's views to an OrderSummaryLayout's fields. These are the header and
 * two payment-mode text views, the item list, the payment-mode row container and the amount
 * summary view. inject resolves each by id through ButterKnife's Finder and casts it to the
 * field's type; reset nulls the same six fields.
 */
package garritor.goodbox.goodboxMenu.order.view.orderItemList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary.OrderAmountSummary;

public class OrderSummaryLayout$$ViewInjector<T extends OrderSummaryLayout> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mHeaderTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'"), R.id.tv_header, "field 'mHeaderTV'");
    // Casts go to the field's declared type, so changing a view's class in the layout without
    // changing the field makes the cast fail.
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    target.mMOPLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_mode_of_payment, "field 'mMOPLL'"), R.id.ll_mode_of_payment, "field 'mMOPLL'");
    target.mHeaderMOPTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_mop, "field 'mHeaderMOPTV'"), R.id.tv_header_mop, "field 'mHeaderMOPTV'");
    target.mValMOPTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_value_mop, "field 'mValMOPTV'"), R.id.tv_value_mop, "field 'mValMOPTV'");
    target.mOrderAmountSummary = (OrderAmountSummary) finder.castView((View) finder.findRequiredView(source, R.id.order_amount_summary, "field 'mOrderAmountSummary'"), R.id.order_amount_summary, "field 'mOrderAmountSummary'");
  }

  @Override
  public void reset(T target) {
    // Mirrors inject field for field, so no view reference outlives the binding.
    target.mHeaderTV = null;
    target.mRecyclerView = null;
    target.mMOPLL = null;
    target.mHeaderMOPTV = null;
    target.mValMOPTV = null;
    target.mOrderAmountSummary = null;
  }
}
