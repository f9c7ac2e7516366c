/*
 * Binds the name and amount text views of one summary row from its root view by id, and resets
 * both to null.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderAmountSummaryViewHolder$$ViewInjector<T extends OrderAmountSummaryViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Runs through ButterKnife.inject in the holder's constructor; each missing or mistyped view
   * fails with the field name.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.orderAmountSummaryName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_amount_summary_name, "field 'orderAmountSummaryName'"), R.id.order_amount_summary_name, "field 'orderAmountSummaryName'");
    target.orderAmountSummaryAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_amount_summary_amount, "field 'orderAmountSummaryAmount'"), R.id.order_amount_summary_amount, "field 'orderAmountSummaryAmount'");
  }

  @Override public void reset(T target) {
    target.orderAmountSummaryName = null;
    target.orderAmountSummaryAmount = null;
  }
}
