/*
 * Binds the six text views of the order header card to an OrderHeaderLayout's fields, and clears
 * them again. inject looks up each view in the source by id through ButterKnife's Finder and casts
 * it to TextView. reset sets the same six fields back to null.
 */
package garritor.goodbox.goodboxMenu.order.view.orderHeader;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderHeaderLayout$$ViewInjector<T extends OrderHeaderLayout> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, and the field description travels with the id so that a missing
    // view is reported by name rather than leaving a null field.
    target.mOrderIdHeaderTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_order_id, "field 'mOrderIdHeaderTV'"), R.id.tv_header_order_id, "field 'mOrderIdHeaderTV'");
    target.mOrderIdValueTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_value_order_id, "field 'mOrderIdValueTV'"), R.id.tv_value_order_id, "field 'mOrderIdValueTV'");
    target.mDateHeaderTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_order_date, "field 'mDateHeaderTV'"), R.id.tv_header_order_date, "field 'mDateHeaderTV'");
    target.mDateValueTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_value_order_date, "field 'mDateValueTV'"), R.id.tv_value_order_date, "field 'mDateValueTV'");
    target.mStoreHeaderTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header_order_store, "field 'mStoreHeaderTV'"), R.id.tv_header_order_store, "field 'mStoreHeaderTV'");
    target.mStoreValueTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_value_order_store, "field 'mStoreValueTV'"), R.id.tv_value_order_store, "field 'mStoreValueTV'");
  }

  @Override
  public void reset(T target) {
    // Nulls every field that inject sets, so the layout stops holding the views; a field added to
    // inject needs a matching line here.
    target.mOrderIdHeaderTV = null;
    target.mOrderIdValueTV = null;
    target.mDateHeaderTV = null;
    target.mDateValueTV = null;
    target.mStoreHeaderTV = null;
    target.mStoreValueTV = null;
  }
}
