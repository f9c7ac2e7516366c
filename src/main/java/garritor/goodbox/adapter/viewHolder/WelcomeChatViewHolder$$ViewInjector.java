/*
 * Binds the welcome row's five views by resource id onto the holder's fields, after the base
 * injector has bound its own, and sets those fields back to null on reset.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class WelcomeChatViewHolder$$ViewInjector<T extends WelcomeChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails, naming the given field, when the id is not in the layout. castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.image_rl, "field 'mImageRL'");
    target.mImageRL = finder.castView(view, R.id.image_rl, "field 'mImageRL'");
    view = finder.findRequiredView(source, R.id.welcome_message, "field 'mMessageTV'");
    target.mMessageTV = finder.castView(view, R.id.welcome_message, "field 'mMessageTV'");
    view = finder.findRequiredView(source, R.id.optional_ll, "field 'mOptionalLL'");
    target.mOptionalLL = finder.castView(view, R.id.optional_ll, "field 'mOptionalLL'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImageIV'");
    target.mImageIV = finder.castView(view, R.id.image, "field 'mImageIV'");
    view = finder.findRequiredView(source, R.id.button, "field 'mMenuBtn'");
    target.mMenuBtn = finder.castView(view, R.id.button, "field 'mMenuBtn'");
 }

  /**
   * The super call clears the base fields, and the lines below drop this holder's view references.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mImageRL = null;
    target.mMessageTV = null;
    target.mOptionalLL = null;
    target.mImageIV = null;
    target.mMenuBtn = null;
  }
}
