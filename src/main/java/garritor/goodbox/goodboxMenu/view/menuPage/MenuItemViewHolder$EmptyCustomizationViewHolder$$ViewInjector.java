/*
 * Attaches the tap area and the background parent of a row for a unit with no customization yet to
 * an EmptyCustomizationViewHolder, and clears both fields in reset.
 */
package garritor.goodbox.goodboxMenu.view.menuPage;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class MenuItemViewHolder$EmptyCustomizationViewHolder$$ViewInjector<T extends MenuItemViewHolder.EmptyCustomizationViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both lookups are required, so no_customization_yet_layout must contain both ids.
    view = finder.findRequiredView(source, R.id.clickable_area_layout, "field 'clickableAreaLayout'");
    target.clickableAreaLayout = finder.castView(view, R.id.clickable_area_layout, "field 'clickableAreaLayout'");
    view = finder.findRequiredView(source, R.id.no_cust_indication_parent_layout, "field 'noCustIndicationParentLayout'");
    target.noCustIndicationParentLayout = view;
  }

  @Override public void reset(T target) {
    target.clickableAreaLayout = null;
    target.noCustIndicationParentLayout = null;
  }
}
