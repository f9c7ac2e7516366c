/*
 * Adds the text row's message text, translate button, translate layout and attribution view to
 * what the base chat injector binds, and clears them after the base reset. Only text and the
 * button are cast; the layout and attribution stay plain View fields.
 */
package garritor.goodbox.adapter.viewHolder;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class TextChatViewHolder$$ViewInjector<T extends TextChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    target.text = finder.castView(finder.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'");
    // The fully qualified R is the same class as the imported R, so these ids come from one
    // resource set.
    target.translateButton = finder.castView(finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.translate_button, "field 'translateButton'"), in.goodbox.summerkingapp.R.id.translate_button, "field 'translateButton'");
    target.translateLayout = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.translate_layout, "field 'translateLayout'");
    target.translateAttribution = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.translate_attribution, "field 'translateAttribution'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.text = null;
    target.translateButton = null;
    target.translateLayout = null;
    target.translateAttribution = null;
  }
}
