/*
 * Binds the six views of a consumer address row to a ConsumerAddressViewHolder, and clears them
 * again. inject looks up the row container, tag icon and four text views by id in source, and
 * casts each to its field type. reset nulls the same six fields.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

public class ConsumerAddressViewHolder$$ViewInjector<T extends ConsumerAddressViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Any id missing from source, or a view of the wrong type, makes the lookup fail with the quoted
   * field name in the message. The row layout must therefore contain all six ids.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_address_item, "field 'llAddressItem'");
    target.llAddressItem = (LinearLayout) finder.castView(view, R.id.ll_address_item, "field 'llAddressItem'");
    view = finder.findRequiredView(source, R.id.iv_tag_icon, "field 'ivTagIcon'");
    target.ivTagIcon = (RoundedImageView) finder.castView(view, R.id.iv_tag_icon, "field 'ivTagIcon'");
    view = finder.findRequiredView(source, R.id.tv_tag_name, "field 'tvTagName'");
    target.tvTagName = (TextView) finder.castView(view, R.id.tv_tag_name, "field 'tvTagName'");
    view = finder.findRequiredView(source, R.id.tv_locality, "field 'tvLocality'");
    target.tvLocality = (TextView) finder.castView(view, R.id.tv_locality, "field 'tvLocality'");
    view = finder.findRequiredView(source, R.id.tv_building_name, "field 'tvBuildingName'");
    target.tvBuildingName = (TextView) finder.castView(view, R.id.tv_building_name, "field 'tvBuildingName'");
    view = finder.findRequiredView(source, R.id.tv_landmark, "field 'tvLandmark'");
    target.tvLandmark = (TextView) finder.castView(view, R.id.tv_landmark, "field 'tvLandmark'");
  }

  /**
   * Nulls every field that inject sets, dropping the holder's references to the row's views.
   */
  @Override public void reset(T target) {
    target.llAddressItem = null;
    target.ivTagIcon = null;
    target.tvTagName = null;
    target.tvLocality = null;
    target.tvBuildingName = null;
    target.tvLandmark = null;
  }
}
