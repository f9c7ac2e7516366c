/*
 * Binds the image chat holder's views. inject first lets the parent injector fill the shared chat
 * fields. It then looks up eight more views by resource id inside the source and casts each one to
 * the type of the field that stores it. reset undoes this: the parent clears its fields, then the
 * eight image fields are set back to null so the holder no longer keeps those views.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ImageChatViewHolder$$ViewInjector<T extends ImageChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error quoting the given field description when the id is
    // absent. Every one of these ids must therefore exist in the image row layout. castView then
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.image, "field 'chatBubbleImage'");
    target.chatBubbleImage = finder.castView(view, R.id.image, "field 'chatBubbleImage'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.top_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, in.goodbox.summerkingapp.R.id.top_layout, "field 'linearLayout'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.image_base_rl, "field 'mBaseImageRL'");
    target.mBaseImageRL = finder.castView(view, in.goodbox.summerkingapp.R.id.image_base_rl, "field 'mBaseImageRL'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.image_retry_layout, "field 'mRetryLL'");
    target.mRetryLL = finder.castView(view, in.goodbox.summerkingapp.R.id.image_retry_layout, "field 'mRetryLL'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.image_fail_message, "field 'mFailMessageTV'");
    target.mFailMessageTV = finder.castView(view, in.goodbox.summerkingapp.R.id.image_fail_message, "field 'mFailMessageTV'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.image_retry_tv, "field 'mRetryTV'");
    target.mRetryTV = finder.castView(view, in.goodbox.summerkingapp.R.id.image_retry_tv, "field 'mRetryTV'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.image_retry_iv, "field 'mRetryIV'");
    target.mRetryIV = finder.castView(view, in.goodbox.summerkingapp.R.id.image_retry_iv, "field 'mRetryIV'");
  }

  @Override public void reset(T target) {
    // The parent's fields are cleared before the ones below, in the same order that inject fills
    // them.
    super.reset(target);

    target.mProgressBar = null;
    target.chatBubbleImage = null;
    target.linearLayout = null;
    target.mBaseImageRL = null;
    target.mRetryLL = null;
    target.mFailMessageTV = null;
    target.mRetryTV = null;
    target.mRetryIV = null;
  }
}
