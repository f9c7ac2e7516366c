/*
 * Binds the order type chooser's layout views to its fields and releases them again. inject looks
 * up each of the thirteen views by id in the given source, casts it to the field's declared type
 * and assigns it. reset nulls the same thirteen fields. inject must run before any chooser method
 * touches these fields.
 */
package garritor.goodbox.goodboxMenu.cart.view.OrderTypeChooser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * The injector writes the target's fields directly, so the chooser's bound fields must be
 * reachable from this package and cannot be private.
 */
public class OrderTypeChooser$$ViewInjector<T extends OrderTypeChooser> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from the
   * source, so every id here must exist in the inflated layout. castView fails the same way when
   * the view's class does not match the field type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.topText = finder.castView((View) finder.findRequiredView(source, R.id.top_text, "field 'topText'"), R.id.top_text, "field 'topText'");
    target.orderTypeItemImage1 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_image_1, "field 'orderTypeItemImage1'"), R.id.order_type_item_image_1, "field 'orderTypeItemImage1'");
    target.orderTypeItemText1 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_text_1, "field 'orderTypeItemText1'"), R.id.order_type_item_text_1, "field 'orderTypeItemText1'");
    // Each of the three item slots binds an image, a label and the clickable layout that the
    // chooser groups into one item.
    target.orderTypeItemLayout1 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_layout_1, "field 'orderTypeItemLayout1'"), R.id.order_type_item_layout_1, "field 'orderTypeItemLayout1'");
    target.orderTypeItemImage2 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_image_2, "field 'orderTypeItemImage2'"), R.id.order_type_item_image_2, "field 'orderTypeItemImage2'");
    target.orderTypeItemText2 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_text_2, "field 'orderTypeItemText2'"), R.id.order_type_item_text_2, "field 'orderTypeItemText2'");
    target.orderTypeItemLayout2 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_layout_2, "field 'orderTypeItemLayout2'"), R.id.order_type_item_layout_2, "field 'orderTypeItemLayout2'");
    target.orderTypeItemImage3 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_image_3, "field 'orderTypeItemImage3'"), R.id.order_type_item_image_3, "field 'orderTypeItemImage3'");
    target.orderTypeItemText3 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_text_3, "field 'orderTypeItemText3'"), R.id.order_type_item_text_3, "field 'orderTypeItemText3'");
    target.orderTypeItemLayout3 = finder.castView((View) finder.findRequiredView(source, R.id.order_type_item_layout_3, "field 'orderTypeItemLayout3'"), R.id.order_type_item_layout_3, "field 'orderTypeItemLayout3'");
    target.orderTypeLayout = finder.castView((View) finder.findRequiredView(source, R.id.order_type_layout, "field 'orderTypeLayout'"), R.id.order_type_layout, "field 'orderTypeLayout'");
    target.orderTypeHintLayout = finder.castView((View) finder.findRequiredView(source, R.id.order_type_hint_layout, "field 'orderTypeHintLayout'"), R.id.order_type_hint_layout, "field 'orderTypeHintLayout'");
    target.orderTypeListCard = finder.castView((View) finder.findRequiredView(source, R.id.order_type_list_card, "field 'orderTypeListCard'"), R.id.order_type_list_card, "field 'orderTypeListCard'");
  }

  /**
   * Clears every field set by inject. After this the chooser's view fields are null, so calls that
   * use them, such as setChosenOrderType, can no longer run on this instance.
   */
  @Override public void reset(T target) {
    target.topText = null;
    target.orderTypeItemImage1 = null;
    target.orderTypeItemText1 = null;
    target.orderTypeItemLayout1 = null;
    target.orderTypeItemImage2 = null;
    target.orderTypeItemText2 = null;
    target.orderTypeItemLayout2 = null;
    target.orderTypeItemImage3 = null;
    target.orderTypeItemText3 = null;
    target.orderTypeItemLayout3 = null;
    target.orderTypeLayout = null;
    target.orderTypeHintLayout = null;
    target.orderTypeListCard = null;
  }
}
