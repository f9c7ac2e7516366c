/*
 * Binds the eleven contact-share views of ContactShareChatViewHolder on top of the fields that
 * BaseChatViewHolder$$ViewInjector binds, and clears them again. inject and reset each call the
 * base injector first, so the base fields are set before these and both layers are cleared
 * together. A missing id or a view of the wrong type makes inject throw.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ContactShareChatViewHolder$$ViewInjector<T extends ContactShareChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // This override replaces the base inject, so without this call the base class fields would
    // stay null.
    super.inject(finder, target, source);

    View view;
    // The request and response layouts are both required here, so the item layout must contain
    // both even though bindMessage hides one of them for each type it handles.
    view = finder.findRequiredView(source, R.id.share_request_rl, "field 'mShareRequestRL'");
    target.mShareRequestRL = finder.castView(view, R.id.share_request_rl, "field 'mShareRequestRL'");
    view = finder.findRequiredView(source, R.id.request_message, "field 'mRequestMessage'");
    target.mRequestMessage = finder.castView(view, R.id.request_message, "field 'mRequestMessage'");
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'");
    target.mShareButton = finder.castView(view, R.id.share_button, "field 'mShareButton'");
    view = finder.findRequiredView(source, R.id.share_response_rl, "field 'mShareResponseRL'");
    target.mShareResponseRL = finder.castView(view, R.id.share_response_rl, "field 'mShareResponseRL'");
    view = finder.findRequiredView(source, R.id.name_ll, "field 'mNameLL'");
    target.mNameLL = finder.castView(view, R.id.name_ll, "field 'mNameLL'");
    view = finder.findRequiredView(source, R.id.name_val, "field 'mNameVal'");
    target.mNameVal = finder.castView(view, R.id.name_val, "field 'mNameVal'");
    view = finder.findRequiredView(source, R.id.number_ll, "field 'mNumberLL'");
    target.mNumberLL = finder.castView(view, R.id.number_ll, "field 'mNumberLL'");
    view = finder.findRequiredView(source, R.id.number_val, "field 'mNumberVal'");
    target.mNumberVal = finder.castView(view, R.id.number_val, "field 'mNumberVal'");
    view = finder.findRequiredView(source, R.id.address_ll, "field 'mAddressLL'");
    target.mAddressLL = finder.castView(view, R.id.address_ll, "field 'mAddressLL'");
    view = finder.findRequiredView(source, R.id.address_val, "field 'mAddressVal'");
    target.mAddressVal = finder.castView(view, R.id.address_val, "field 'mAddressVal'");
    view = finder.findRequiredView(source, R.id.location_shared_message, "field 'mLocationSharedMessage'");
    target.mLocationSharedMessage = finder.castView(view, R.id.location_shared_message, "field 'mLocationSharedMessage'");
  }

  @Override public void reset(T target) {
    // Base fields are cleared first, then these eleven; each step only sets a reference to null.
    super.reset(target);

    target.mShareRequestRL = null;
    target.mRequestMessage = null;
    target.mShareButton = null;
    target.mShareResponseRL = null;
    target.mNameLL = null;
    target.mNameVal = null;
    target.mNumberLL = null;
    target.mNumberVal = null;
    target.mAddressLL = null;
    target.mAddressVal = null;
    target.mLocationSharedMessage = null;
  }
}
