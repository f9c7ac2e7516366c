/*
 * Binds the views of OrderTypeHelpDialog: inject looks up six view ids in the source and assigns
 * each cast result to the matching dialog field, and reset sets those same six fields back to
 * null. The dialog calls inject after inflating its layout and reset when its view is destroyed.
 */
package garritor.goodbox.goodboxMenu.cart;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderTypeHelpDialog$$ViewInjector<T extends OrderTypeHelpDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails instead of returning null when an id is absent from the layout, and
    // the quoted field name is used in that error; castView then converts the view to the field's
    // declared type.
    target.okayButtonLayout = finder.castView(finder.findRequiredView(source, R.id.okay_button_layout, "field 'okayButtonLayout'"), R.id.okay_button_layout, "field 'okayButtonLayout'");
    target.homeDelivery = finder.castView(finder.findRequiredView(source, R.id.home_delivery_layout, "field 'homeDelivery'"), R.id.home_delivery_layout, "field 'homeDelivery'");
    target.preOrder = finder.castView(finder.findRequiredView(source, R.id.pre_order_layout, "field 'preOrder'"), R.id.pre_order_layout, "field 'preOrder'");
    target.eatInLayout = finder.castView(finder.findRequiredView(source, R.id.eat_in_layout, "field 'eatInLayout'"), R.id.eat_in_layout, "field 'eatInLayout'");
    target.eatInTxt = finder.castView(finder.findRequiredView(source, R.id.eat_in_text, "field 'eatInTxt'"), R.id.eat_in_text, "field 'eatInTxt'");
    target.eatInImg = finder.castView(finder.findRequiredView(source, R.id.eat_in_img, "field 'eatInImg'"), R.id.eat_in_img, "field 'eatInImg'");
  }

  @Override public void reset(T target) {
    target.okayButtonLayout = null;
    target.homeDelivery = null;
    target.preOrder = null;
    target.eatInLayout = null;
    target.eatInTxt = null;
    target.eatInImg = null;
  }
}
