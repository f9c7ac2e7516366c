/*
 * Attaches the views of one customization indication row to a CustomizationPresentViewHolder and
 * clears them again in reset. The five views are the option text, the extra price text, the button
 * label, the tap area and the parent whose background is styled in cart mode. The holder's
 * constructor runs inject through ButterKnife.inject with the inflated
 * customization_indication_row view.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MenuItemViewHolder$CustomizationPresentViewHolder$$ViewInjector<T extends MenuItemViewHolder.CustomizationPresentViewHolder> implements ButterKnife.Injector<T> {
  /**
   * All five ids are required, so a missing one fails with an error naming the field. That happens
   * before the constructor sets typefaces on three of these views.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_text, "field 'leftText'");
    target.leftText = finder.castView(view, R.id.left_text, "field 'leftText'");
    view = finder.findRequiredView(source, R.id.extra_price_text, "field 'extraPriceText'");
    target.extraPriceText = finder.castView(view, R.id.extra_price_text, "field 'extraPriceText'");
    view = finder.findRequiredView(source, R.id.customize_button_text, "field 'customizeButtonText'");
    target.customizeButtonText = finder.castView(view, R.id.customize_button_text, "field 'customizeButtonText'");
    view = finder.findRequiredView(source, R.id.clickable_area_layout, "field 'clickableAreaLayout'");
    target.clickableAreaLayout = finder.castView(view, R.id.clickable_area_layout, "field 'clickableAreaLayout'");
    view = finder.findRequiredView(source, R.id.cust_indication_parent_layout, "field 'custIndicationParentLayout'");
    target.custIndicationParentLayout = view;
  }

  @Override public void reset(T target) {
    target.leftText = null;
    target.extraPriceText = null;
    target.customizeButtonText = null;
    target.clickableAreaLayout = null;
    target.custIndicationParentLayout = null;
  }
}
