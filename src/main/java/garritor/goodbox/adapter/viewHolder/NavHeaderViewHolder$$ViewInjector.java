/*
 * Binds the icon, name and header layout views of NavHeaderViewHolder from the source by resource
 * id, and fails with the quoted field name if one is missing or has another type. reset nulls all
 * three fields.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NavHeaderViewHolder$$ViewInjector<T extends NavHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.business_icon, "field 'businessIcon'");
    target.businessIcon = finder.castView(view, R.id.business_icon, "field 'businessIcon'");
    view = finder.findRequiredView(source, R.id.business_name, "field 'businessName'");
    target.businessName = finder.castView(view, R.id.business_name, "field 'businessName'");
    view = finder.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.header_layout, "field 'headerLayout'");
  }

  /**
   * Drops the references to the bound views so the holder no longer keeps them.
   */
  @Override public void reset(T target) {
    target.businessIcon = null;
    target.businessName = null;
    target.headerLayout = null;
  }
}
