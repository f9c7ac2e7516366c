/*
 * Wires each of the 24 view fields of ConsumerContactViewHolder to the view with the matching
 * resource id inside a given source, and clears them again. ButterKnife.inject on the holder
 * reaches inject here, which looks the ids up in a fixed order and throws at the first one that is
 * absent or of the wrong type. reset sets the same fields back to null so the holder no longer
 * points at the old layout. The ids here must stay in step with the @InjectView annotations on the
 * holder's fields.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * Typed on T so the same injector also serves subclasses of ConsumerContactViewHolder; the type
 * bound lets it write the holder's public fields directly.
 */
public class ConsumerContactViewHolder$$ViewInjector<T extends ConsumerContactViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the object the views are searched in, here the item view passed to
   * ButterKnife.inject; the string given with each lookup only names the field in the error raised
   * when the id is missing or the cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null, so after inject returns every field
    // below is non-null; castView then converts the view to the field's declared type, e.g.
    // ImageView for profile_icon_iv.
    view = finder.findRequiredView(source, R.id.profile_icon_iv, "field 'profileIconIV'");
    target.profileIconIV = finder.castView(view, R.id.profile_icon_iv, "field 'profileIconIV'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.unread_count_layout, "field 'unreadCountLayout'");
    // Fields declared as plain View take the found view as it is, with no cast step, so any widget
    // type under this id is accepted.
    target.unreadCountLayout = view;
    view = finder.findRequiredView(source, R.id.unread_count, "field 'unreadCountIV'");
    target.unreadCountIV = finder.castView(view, R.id.unread_count, "field 'unreadCountIV'");
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.parentLayout = finder.castView(view, R.id.parent_layout, "field 'parentLayout'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.unread_bar, "field 'unReadBar'");
    target.unReadBar = view;
    view = finder.findRequiredView(source, R.id.menu_icon_layout, "field 'menuIconLayout'");
    target.menuIconLayout = finder.castView(view, R.id.menu_icon_layout, "field 'menuIconLayout'");
    view = finder.findRequiredView(source, R.id.closed_layout, "field 'closedLayout'");
    target.closedLayout = finder.castView(view, R.id.closed_layout, "field 'closedLayout'");
    view = finder.findRequiredView(source, R.id.contact_card, "field 'contactCard'");
    target.contactCard = finder.castView(view, R.id.contact_card, "field 'contactCard'");
    view = finder.findRequiredView(source, R.id.closedMessage, "field 'closedMessage'");
    target.closedMessage = finder.castView(view, R.id.closedMessage, "field 'closedMessage'");
    // The id closed_group is bound to the field closeImage; the names differ, so a search by
    // either name alone finds only half of the pair.
    view = finder.findRequiredView(source, R.id.closed_group, "field 'closeImage'");
    target.closeImage = finder.castView(view, R.id.closed_group, "field 'closeImage'");
    view = finder.findRequiredView(source, R.id.profile_icon_iv_1, "field 'profileIconIv1'");
    target.profileIconIv1 = finder.castView(view, R.id.profile_icon_iv_1, "field 'profileIconIv1'");
    view = finder.findRequiredView(source, R.id.profile_icon_iv_2, "field 'profileIconIv2'");
    target.profileIconIv2 = finder.castView(view, R.id.profile_icon_iv_2, "field 'profileIconIv2'");
    view = finder.findRequiredView(source, R.id.profile_icon_iv_3, "field 'profileIconIv3'");
    target.profileIconIv3 = finder.castView(view, R.id.profile_icon_iv_3, "field 'profileIconIv3'");
    view = finder.findRequiredView(source, R.id.profile_icon_iv_4, "field 'profileIconIv4'");
    target.profileIconIv4 = finder.castView(view, R.id.profile_icon_iv_4, "field 'profileIconIv4'");
    view = finder.findRequiredView(source, R.id.profile_icon_list_layout, "field 'profileIconListLayout'");
    target.profileIconListLayout = finder.castView(view, R.id.profile_icon_list_layout, "field 'profileIconListLayout'");
    view = finder.findRequiredView(source, R.id.profile_icon_iv_5, "field 'profileIconIv5'");
    target.profileIconIv5 = finder.castView(view, R.id.profile_icon_iv_5, "field 'profileIconIv5'");
    view = finder.findRequiredView(source, R.id.left_out_border, "field 'leftOutBorder'");
    target.leftOutBorder = view;
    view = finder.findRequiredView(source, R.id.left_in_border, "field 'leftInBorder'");
    target.leftInBorder = view;
    view = finder.findRequiredView(source, R.id.bottom_out_border, "field 'bottomOutBorder'");
    target.bottomOutBorder = view;
    view = finder.findRequiredView(source, R.id.bottom_in_border, "field 'bottomInBorder'");
    target.bottomInBorder = view;
    view = finder.findRequiredView(source, R.id.edit, "field 'editBtn'");
    target.editBtn = finder.castView(view, R.id.edit, "field 'editBtn'");
    view = finder.findRequiredView(source, R.id.private_app_lock_image, "field 'privateAppLockImage'");
    target.privateAppLockImage = finder.castView(view, R.id.private_app_lock_image, "field 'privateAppLockImage'");
  }

  /**
   * Nulls exactly the fields that inject filled, in the same order; the views themselves are left
   * untouched, and only the holder's references are dropped.
   */
  @Override public void reset(T target) {
    target.profileIconIV = null;
    target.userName = null;
    target.unreadCountLayout = null;
    target.unreadCountIV = null;
    target.parentLayout = null;
    target.divider = null;
    target.unReadBar = null;
    target.menuIconLayout = null;
    target.closedLayout = null;
    target.contactCard = null;
    target.closedMessage = null;
    target.closeImage = null;
    target.profileIconIv1 = null;
    target.profileIconIv2 = null;
    target.profileIconIv3 = null;
    target.profileIconIv4 = null;
    target.profileIconListLayout = null;
    target.profileIconIv5 = null;
    target.leftOutBorder = null;
    target.leftInBorder = null;
    target.bottomOutBorder = null;
    target.bottomInBorder = null;
    target.editBtn = null;
    target.privateAppLockImage = null;
  }
}
