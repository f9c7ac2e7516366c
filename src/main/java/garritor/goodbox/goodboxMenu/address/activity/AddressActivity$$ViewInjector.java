/*
 * Binds each view field of AddressActivity to its view in the layout and later clears them again.
 * inject looks up every id in source through the finder and casts the result to the field's type.
 * reset nulls the same nine fields, so any field added to one method has to be added to the other.
 */
package garritor.goodbox.goodboxMenu.address.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class AddressActivity$$ViewInjector<T extends AddressActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * instead of leaving a field null. The quoted field name only labels that failure.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_rl, "field 'mBaseRL'");
    target.mBaseRL = finder.castView(view, R.id.base_rl, "field 'mBaseRL'");
    view = finder.findRequiredView(source, R.id.base_scroll, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.base_scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tv_delivery_text, "field 'mDeliveryHeader'");
    target.mDeliveryHeader = finder.castView(view, R.id.tv_delivery_text, "field 'mDeliveryHeader'");
    view = finder.findRequiredView(source, R.id.rv_deliverable, "field 'mAddressRV'");
    target.mAddressRV = finder.castView(view, R.id.rv_deliverable, "field 'mAddressRV'");
    view = finder.findRequiredView(source, R.id.tv_add_address, "field 'mAddAddressBtn'");
    target.mAddAddressBtn = finder.castView(view, R.id.tv_add_address, "field 'mAddAddressBtn'");
    view = finder.findRequiredView(source, R.id.tv_undeliverable, "field 'mUndeliverableTV'");
    target.mUndeliverableTV = finder.castView(view, R.id.tv_undeliverable, "field 'mUndeliverableTV'");
    view = finder.findRequiredView(source, R.id.rv_undeliverable, "field 'mUndeliverableRV'");
    target.mUndeliverableRV = finder.castView(view, R.id.rv_undeliverable, "field 'mUndeliverableRV'");
    view = finder.findRequiredView(source, R.id.btn_checkout, "field 'mCheckoutBtn'");
    target.mCheckoutBtn = finder.castView(view, R.id.btn_checkout, "field 'mCheckoutBtn'");
    view = finder.findRequiredView(source, R.id.cart_bar_shadow, "field 'mShadowView'");
    // No cast step is needed here because mShadowView is declared as a plain View.
    target.mShadowView = view;
  }

  /**
   * After reset, code that still holds the target sees null views, which is why the delayed
   * runnables in AddressActivity check each view before using it.
   */
  @Override public void reset(T target) {
    target.mBaseRL = null;
    target.mScrollView = null;
    target.mDeliveryHeader = null;
    target.mAddressRV = null;
    target.mAddAddressBtn = null;
    target.mUndeliverableTV = null;
    target.mUndeliverableRV = null;
    target.mCheckoutBtn = null;
    target.mShadowView = null;
  }
}
