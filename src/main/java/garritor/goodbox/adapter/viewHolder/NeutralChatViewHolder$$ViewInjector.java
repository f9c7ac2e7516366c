/*
 * Binds the view fields of NeutralChatViewHolder to their views by resource id, and clears them
 * again. The base class's fields are bound or cleared first, then each field declared by the
 * holder. Each field is looked up as a required view in the given source. A missing id therefore
 * fails the bind instead of leaving the field null.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NeutralChatViewHolder$$ViewInjector<T extends NeutralChatViewHolder>
    extends BaseChatViewHolder$$ViewInjector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base injector runs first so that BaseChatViewHolder's fields are set before the holder's
    // own fields.
    super.inject(finder, target, source);

    target.messageContainer = finder.castView((View) finder.findRequiredView(source, R.id.message_container, "field 'messageContainer'"), R.id.message_container, "field 'messageContainer'");
    target.messageImage = finder.castView((View) finder.findRequiredView(source, R.id.message_image, "field 'messageImage'"), R.id.message_image, "field 'messageImage'");
    target.messageText = finder.castView((View) finder.findRequiredView(source, R.id.message_text, "field 'messageText'"), R.id.message_text, "field 'messageText'");
    target.llMessage = finder.castView((View) finder.findRequiredView(source, R.id.ll_message, "field 'llMessage'"), R.id.ll_message, "field 'llMessage'");
    // The dividers are typed as plain View, so the found view is assigned directly without
    // castView.
    target.messageDivider = (View) finder.findRequiredView(source, R.id.message_divider, "field 'messageDivider'");
    target.button1 = finder.castView((View) finder.findRequiredView(source, R.id.button_1, "field 'button1'"), R.id.button_1, "field 'button1'");
    target.divider1 = (View) finder.findRequiredView(source, R.id.divider_1, "field 'divider1'");
    target.button2 = finder.castView((View) finder.findRequiredView(source, R.id.button_2, "field 'button2'"), R.id.button_2, "field 'button2'");
    target.divider2 = (View) finder.findRequiredView(source, R.id.divider_2, "field 'divider2'");
    target.button3 = finder.castView((View) finder.findRequiredView(source, R.id.button3, "field 'button3'"), R.id.button3, "field 'button3'");
    target.llActions = finder.castView((View) finder.findRequiredView(source, R.id.ll_actions, "field 'llActions'"), R.id.ll_actions, "field 'llActions'");
  }

  @Override
  public void reset(T target) {
    // Nulling every field lets the holder drop its view references. Any use after reset would then
    // hit a null field.
    super.reset(target);

    target.messageContainer = null;
    target.messageImage = null;
    target.messageText = null;
    target.llMessage = null;
    target.messageDivider = null;
    target.button1 = null;
    target.divider1 = null;
    target.button2 = null;
    target.divider2 = null;
    target.button3 = null;
    target.llActions = null;
  }
}
