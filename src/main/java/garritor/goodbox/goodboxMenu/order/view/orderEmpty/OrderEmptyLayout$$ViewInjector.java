/*
 * ButterKnife injector for OrderEmptyLayout. inject looks up each annotated view by its resource
 * id in source and stores it in the matching package-visible field of the target, and reset clears
 * those same fields. Both methods cover the same 23 fields, so a field added to one must be added
 * to the other. The type parameter lets one injector serve OrderEmptyLayout and any subclass of
 * it.
 */
package garritor.goodbox.goodboxMenu.order.view.orderEmpty;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderEmptyLayout$$ViewInjector<T extends garritor.goodbox.goodboxMenu.order.view.orderEmpty.OrderEmptyLayout> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids makes inject
   * fail with an exception instead of leaving a field null. The quoted field name is only the text
   * used to describe that failure. castView then converts the found View to the field's declared
   * type, such as TextView, ImageView or RelativeLayout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.homeDeliveryLayout = finder.castView((View) finder.findRequiredView(source, R.id.home_delivery_layout, "field 'homeDeliveryLayout'"), R.id.home_delivery_layout, "field 'homeDeliveryLayout'");
    target.homeDeliveryText = finder.castView((View) finder.findRequiredView(source, R.id.text_home_delivery, "field 'homeDeliveryText'"), R.id.text_home_delivery, "field 'homeDeliveryText'");
    target.menuOrderLayout = finder.castView((View) finder.findRequiredView(source, R.id.menu_order_layout, "field 'menuOrderLayout'"), R.id.menu_order_layout, "field 'menuOrderLayout'");
    target.eatInLayout = finder.castView((View) finder.findRequiredView(source, R.id.eat_in_layout, "field 'eatInLayout'"), R.id.eat_in_layout, "field 'eatInLayout'");
    target.eatInText = finder.castView((View) finder.findRequiredView(source, R.id.text_eat_in, "field 'eatInText'"), R.id.text_eat_in, "field 'eatInText'");
    target.parcel = finder.castView((View) finder.findRequiredView(source, R.id.text_parcel, "field 'parcel'"), R.id.text_parcel, "field 'parcel'");
    target.parcelLayout = finder.castView((View) finder.findRequiredView(source, R.id.parcel_layout, "field 'parcelLayout'"), R.id.parcel_layout, "field 'parcelLayout'");
    // The two divider fields, like emptyView further down, are declared as plain View, so the
    // found view is assigned without going through castView.
    target.homeDeliveryDivider = (View) finder.findRequiredView(source, R.id.divider_delivery, "field 'homeDeliveryDivider'");
    target.eatInDivider = (View) finder.findRequiredView(source, R.id.divider_eat_in, "field 'eatInDivider'");
    target.minOrderValue = finder.castView((View) finder.findRequiredView(source, R.id.min_order_value, "field 'minOrderValue'"), R.id.min_order_value, "field 'minOrderValue'");
    target.eatInDesc = finder.castView((View) finder.findRequiredView(source, R.id.eat_in_descrip, "field 'eatInDesc'"), R.id.eat_in_descrip, "field 'eatInDesc'");
    target.minValueHeader = finder.castView((View) finder.findRequiredView(source, R.id.min_order, "field 'minValueHeader'"), R.id.min_order, "field 'minValueHeader'");
    target.deliveryAreaValueCollapsed = finder.castView((View) finder.findRequiredView(source, R.id.delivery_area_value_initial, "field 'deliveryAreaValueCollapsed'"), R.id.delivery_area_value_initial, "field 'deliveryAreaValueCollapsed'");
    target.deliveryAreaValueExpanded = finder.castView((View) finder.findRequiredView(source, R.id.delivery_area_value_final, "field 'deliveryAreaValueExpanded'"), R.id.delivery_area_value_final, "field 'deliveryAreaValueExpanded'");
    target.deliveryAreaHeader = finder.castView((View) finder.findRequiredView(source, R.id.delivery_area, "field 'deliveryAreaHeader'"), R.id.delivery_area, "field 'deliveryAreaHeader'");
    target.viewMoreOption = finder.castView((View) finder.findRequiredView(source, R.id.view_more_option, "field 'viewMoreOption'"), R.id.view_more_option, "field 'viewMoreOption'");
    target.homeDeliveryIcon = finder.castView((View) finder.findRequiredView(source, R.id.home_delivery_icon, "field 'homeDeliveryIcon'"), R.id.home_delivery_icon, "field 'homeDeliveryIcon'");
    target.eatInIcon = finder.castView((View) finder.findRequiredView(source, R.id.eat_in_icon, "field 'eatInIcon'"), R.id.eat_in_icon, "field 'eatInIcon'");
    target.parcelIcon = finder.castView((View) finder.findRequiredView(source, R.id.parcel_icon, "field 'parcelIcon'"), R.id.parcel_icon, "field 'parcelIcon'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.empty_view_layout, "field 'emptyView'");
    target.mStoreMenuIV = finder.castView((View) finder.findRequiredView(source, R.id.iv_menu_image, "field 'mStoreMenuIV'"), R.id.iv_menu_image, "field 'mStoreMenuIV'");
    target.mEmptyTV = finder.castView((View) finder.findRequiredView(source, R.id.tv_empty_layout, "field 'mEmptyTV'"), R.id.tv_empty_layout, "field 'mEmptyTV'");
    target.parcelDescription = finder.castView((View) finder.findRequiredView(source, R.id.parcel_descrip, "field 'parcelDescription'"), R.id.parcel_descrip, "field 'parcelDescription'");
  }

  /**
   * Nulls every field that inject set, dropping the target's references to its views. After this
   * the target must not touch those fields until inject runs again.
   */
  @Override public void reset(T target) {
    target.homeDeliveryLayout = null;
    target.homeDeliveryText = null;
    target.menuOrderLayout = null;
    target.eatInLayout = null;
    target.eatInText = null;
    target.parcel = null;
    target.parcelLayout = null;
    target.homeDeliveryDivider = null;
    target.eatInDivider = null;
    target.minOrderValue = null;
    target.eatInDesc = null;
    target.minValueHeader = null;
    target.deliveryAreaValueCollapsed = null;
    target.deliveryAreaValueExpanded = null;
    target.deliveryAreaHeader = null;
    target.viewMoreOption = null;
    target.homeDeliveryIcon = null;
    target.eatInIcon = null;
    target.parcelIcon = null;
    target.emptyView = null;
    target.mStoreMenuIV = null;
    target.mEmptyTV = null;
    target.parcelDescription = null;
  }
}
