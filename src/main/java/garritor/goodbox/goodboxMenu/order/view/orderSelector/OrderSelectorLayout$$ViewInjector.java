/*
 * Binds each annotated view field of OrderSelectorLayout to the view with the matching resource
 * id, and clears those fields again. inject looks each id up through the ButterKnife Finder on the
 * given source, requires the view to be present, and casts it to the field's declared type before
 * assigning it to the target. reset sets the same sixteen fields back to null, so the layout stops
 * referencing its views until inject runs again.
 */
package garritor.goodbox.goodboxMenu.order.view.orderSelector;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * The type bound lets one injector serve OrderSelectorLayout or any subclass, because every field
 * is reached through target.
 */
public class OrderSelectorLayout$$ViewInjector<T extends OrderSelectorLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field description is what ButterKnife reports if the id is missing from the
        // hierarchy or the view cannot be cast. It is passed to both the lookup and the cast, so
        // either failure names the same field. The same pattern repeats for each field below.
        target.mBaseLL = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_base_new_order, "field 'mBaseLL'"), R.id.ll_base_new_order, "field 'mBaseLL'");
        target.mSelectorOneLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_selector_one, "field 'mSelectorOneLL'"), R.id.ll_selector_one, "field 'mSelectorOneLL'");
        target.mHintOneTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint_one, "field 'mHintOneTV'"), R.id.tv_hint_one, "field 'mHintOneTV'");
        target.mSelectorOneTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_selector_one, "field 'mSelectorOneTV'"), R.id.tv_selector_one, "field 'mSelectorOneTV'");
        target.mSelectorTwoLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_selector_two, "field 'mSelectorTwoLL'"), R.id.ll_selector_two, "field 'mSelectorTwoLL'");
        target.mHintTwoTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_hint_two, "field 'mHintTwoTV'"), R.id.tv_hint_two, "field 'mHintTwoTV'");
        target.mSelectorTwoTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_selector_two, "field 'mSelectorTwoTV'"), R.id.tv_selector_two, "field 'mSelectorTwoTV'");
        target.orderLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.cv_order_menu, "field 'orderLayout'"), R.id.cv_order_menu, "field 'orderLayout'");
        target.btnDelivery = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.delivery_option_menu, "field 'btnDelivery'"), R.id.delivery_option_menu, "field 'btnDelivery'");
        target.deliveryIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_delivery, "field 'deliveryIcon'"), R.id.icon_delivery, "field 'deliveryIcon'");
        target.btnEatIn = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.eat_in_menu, "field 'btnEatIn'"), R.id.eat_in_menu, "field 'btnEatIn'");
        target.btnParcel = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.parcel_menu, "field 'btnParcel'"), R.id.parcel_menu, "field 'btnParcel'");
        target.mDeliverTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.order_delivery_text, "field 'mDeliverTV'"), R.id.order_delivery_text, "field 'mDeliverTV'");
        target.mEatInTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.eat_in_text, "field 'mEatInTV'"), R.id.eat_in_text, "field 'mEatInTV'");
        target.eatInIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_eat_in, "field 'eatInIcon'"), R.id.icon_eat_in, "field 'eatInIcon'");
        target.mParcelTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.parcel_menu_text, "field 'mParcelTV'"), R.id.parcel_menu_text, "field 'mParcelTV'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields inject assigned. Any code that touches these views after reset
        // and before the next inject would hit a null reference.
        target.mBaseLL = null;
        target.mSelectorOneLL = null;
        target.mHintOneTV = null;
        target.mSelectorOneTV = null;
        target.mSelectorTwoLL = null;
        target.mHintTwoTV = null;
        target.mSelectorTwoTV = null;
        target.orderLayout = null;
        target.btnDelivery = null;
        target.deliveryIcon = null;
        target.btnEatIn = null;
        target.btnParcel = null;
        target.mDeliverTV = null;
        target.mEatInTV = null;
        target.eatInIcon = null;
        target.mParcelTV = null;
    }
}
