/*
 * Wires OrderAmountSummary's label, grand-total text and row container from the source by id, and
 * clears all three in reset.
 */
package garritor.goodbox.goodboxMenu.cart.view.orderAmountSummmary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderAmountSummary$$ViewInjector<T extends OrderAmountSummary> implements ButterKnife.Injector<T> {
  /**
   * Every binding is required: a missing id or a view of another type stops injection with an
   * error that names the field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.grandTotalLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_grand_total_label, "field 'grandTotalLabel'"), R.id.tv_grand_total_label, "field 'grandTotalLabel'");
    target.grandTotalText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.grand_total_text, "field 'grandTotalText'"), R.id.grand_total_text, "field 'grandTotalText'");
    // The container is typed LinearLayout because OrderAmountSummary adds row views to it
    // directly.
    target.orderAmountSummaryListLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.order_amount_summary_list_layout, "field 'orderAmountSummaryListLayout'"), R.id.order_amount_summary_list_layout, "field 'orderAmountSummaryListLayout'");
  }

  @Override public void reset(T target) {
    target.grandTotalLabel = null;
    target.grandTotalText = null;
    target.orderAmountSummaryListLayout = null;
  }
}
