/*
 * Fills NavItemViewHolder's five view fields from the source by resource id and clears them in
 * reset. Every view is required, so if the layout lacks any of these ids, inject fails with the
 * quoted field name.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NavItemViewHolder$$ViewInjector<T extends NavItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_selected_indication, "field 'navSelectedIndication'");
    // No cast here: the selection indicator field is a plain View, so a view of any type with this
    // id fits.
    target.navSelectedIndication = view;
    view = finder.findRequiredView(source, R.id.nav_image_view, "field 'navImageView'");
    // The other four fields go through castView, which checks the found view against the field's
    // declared type.
    target.navImageView = finder.castView(view, R.id.nav_image_view, "field 'navImageView'");
    view = finder.findRequiredView(source, R.id.nav_item_text, "field 'navItemText'");
    target.navItemText = finder.castView(view, R.id.nav_item_text, "field 'navItemText'");
    view = finder.findRequiredView(source, R.id.nav_item_layout, "field 'navItemLayout'");
    target.navItemLayout = finder.castView(view, R.id.nav_item_layout, "field 'navItemLayout'");
    view = finder.findRequiredView(source, R.id.nav_item_parent, "field 'navItemParent'");
    target.navItemParent = finder.castView(view, R.id.nav_item_parent, "field 'navItemParent'");
  }

  /**
   * Nulls all five fields, including the indicator that was assigned without a cast.
   */
  @Override public void reset(T target) {
    target.navSelectedIndication = null;
    target.navImageView = null;
    target.navItemText = null;
    target.navItemLayout = null;
    target.navItemParent = null;
  }
}
