/*
 * Binds the four views of a quick-response list item into the holder's public fields and clears
 * them on reset. It has no parent injector, so inject and reset handle only these fields. Each id
 * is looked up as a required view, so a missing one fails with the field name in the message. A
 * view of the wrong type goes through the finder's castView, which reports the mismatch.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class QuickResponseViewHolder$$ViewInjector<T extends garritor.goodbox.adapter.viewHolder.QuickResponseViewHolder>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The container layout is bound first; the text view, the image and the create icon follow the
    // same look-up-then-cast pattern.
    view = finder.findRequiredView(source, R.id.quick_response_base_layout, "field 'baseLayout'");
    target.baseLayout = view instanceof LinearLayout ? (LinearLayout) view : finder.castView(view, R.id.quick_response_base_layout, "field 'baseLayout'");

    view = finder.findRequiredView(source, R.id.quick_response_text, "field 'quickResponseTextView'");
    target.quickResponseTextView = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.quick_response_text, "field 'quickResponseTextView'");

    view = finder.findRequiredView(source, R.id.quick_response_image, "field 'quickResponseImageView'");
    target.quickResponseImageView = view instanceof ImageView ? (ImageView) view : finder.castView(view, R.id.quick_response_image, "field 'quickResponseImageView'");

    view = finder.findRequiredView(source, R.id.create_new_quickresponse_icon, "field 'createQuickResponseImageView'");
    target.createQuickResponseImageView = view instanceof ImageView ? (ImageView) view : finder.castView(view, R.id.create_new_quickresponse_icon, "field 'createQuickResponseImageView'");
  }

  @Override
  public void reset(T target) {

    // Clears the same four fields that inject sets, so the holder keeps no reference to the old
    // item layout.
    target.baseLayout = null;
    target.quickResponseTextView = null;
    target.quickResponseImageView = null;
    target.createQuickResponseImageView = null;
  }
}
