/*
 * Binds the delivery message, grand-total header and grand-total value text views of
 * DeliveryPricingLayout by resource id, and nulls all three references on reset.
 */
package garritor.goodbox.goodboxMenu.order.view.deliveryPricing;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class DeliveryPricingLayout$$ViewInjector<T extends DeliveryPricingLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when an id is absent, so all three ids
    // must exist in the inflated layout; castView then requires each to be a TextView.
    view = finder.findRequiredView(source, R.id.tv_delivery_message, "field 'mDeliveryText'");
    target.mDeliveryText = finder.castView(view, R.id.tv_delivery_message, "field 'mDeliveryText'");
    view = finder.findRequiredView(source, R.id.tv_grand_total, "field 'mGrandTotalHeader'");
    target.mGrandTotalHeader = finder.castView(view, R.id.tv_grand_total, "field 'mGrandTotalHeader'");
    view = finder.findRequiredView(source, R.id.tv_grand_total_val, "field 'mGrandTotalVal'");
    target.mGrandTotalVal = finder.castView(view, R.id.tv_grand_total_val, "field 'mGrandTotalVal'");
  }

  @Override public void reset(T target) {
    target.mDeliveryText = null;
    target.mGrandTotalHeader = null;
    target.mGrandTotalVal = null;
  }
}
