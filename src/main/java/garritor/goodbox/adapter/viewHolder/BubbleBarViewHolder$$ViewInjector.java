/*
 * Binds the seven views of a bubble bar item to the fields of a BubbleBarViewHolder, and clears
 * those fields again. inject looks up each view by resource id inside the given source and stores
 * it on the target. reset nulls the same seven fields so the holder no longer refers to the views.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import in.goodbox.summerkingapp.R;

public class BubbleBarViewHolder$$ViewInjector<T extends garritor.goodbox.adapter.viewHolder.BubbleBarViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required. findRequiredView fails if the id is absent from source, and castView
   * fails if the found view is not of the field's type. The quoted field name goes into the
   * resulting error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_icon, "field 'profileIcon'");
    target.profileIcon = (RoundedImageView) finder.castView(view, R.id.profile_icon, "field 'profileIcon'");
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCount'");
    target.unreadCount = (ImageView) finder.castView(view, R.id.unread_count, "field 'unreadCount'");
    view = finder.findRequiredView(source, R.id.unread_count_layout, "field 'unreadCountLayout'");
    target.unreadCountLayout = (FrameLayout) finder.castView(view, R.id.unread_count_layout, "field 'unreadCountLayout'");
    view = finder.findRequiredView(source, R.id.bubble_item_layout, "field 'bubbleItemLayout'");
    target.bubbleItemLayout = (RelativeLayout) finder.castView(view, R.id.bubble_item_layout, "field 'bubbleItemLayout'");
    // The three border views are stored in plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.bubble_bar_border_full, "field 'bubbleBarBorderFull'");
    target.bubbleBarBorderFull = view;
    view = finder.findRequiredView(source, R.id.bubble_bar_border_left, "field 'bubbleBarBorderLeft'");
    target.bubbleBarBorderLeft = view;
    view = finder.findRequiredView(source, R.id.bubble_bar_border_right, "field 'bubbleBarBorderRight'");
    target.bubbleBarBorderRight = view;
  }

  /**
   * Nulls every field that inject assigns; no field depends on another, so their order does not
   * matter.
   */
  @Override public void reset(T target) {
    target.profileIcon = null;
    target.unreadCount = null;
    target.unreadCountLayout = null;
    target.bubbleItemLayout = null;
    target.bubbleBarBorderFull = null;
    target.bubbleBarBorderLeft = null;
    target.bubbleBarBorderRight = null;
  }
}
