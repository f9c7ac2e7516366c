/*
 * Connects the five views of the favourite dialog layout to FavDialogFragment's fields: the
 * picture, the title, the body text and two buttons. It clears them all again on reset.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.AspectRatioImageView;

// Generated code from Butter Knife. Do not modify!
public class FavDialogFragment$$ViewInjector<T extends FavDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup throws if its id is absent from the layout or if the view cannot be cast to the
   * field's type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The fully qualified ids name the same R class imported above, so all five lookups resolve
    // against one resource set.
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.content, "field 'content'");
    target.content = finder.castView(view, in.goodbox.summerkingapp.R.id.content, "field 'content'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, in.goodbox.summerkingapp.R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.ok_button, "field 'okButton'");
    target.okButton = finder.castView(view, in.goodbox.summerkingapp.R.id.ok_button, "field 'okButton'");
  }

  /**
   * All five fields are nulled, matching the five set in inject.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.title = null;
    target.content = null;
    target.cancel = null;
    target.okButton = null;
  }
}
