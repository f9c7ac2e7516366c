/*
 * Copies four views of the feedback dialog's inflated layout into the target fragment's fields,
 * looking each up by id, and clears them again. inject must run once the layout exists, since each
 * lookup is required and stops with an error naming the field when its id is absent; reset nulls
 * the same four fields.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class GoodboxFeedbackDialogFragment$$ViewInjector<T extends GoodboxFeedbackDialogFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.tvMessage = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'"), R.id.tv_message, "field 'tvMessage'");
    target.ivLogo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'"), R.id.iv_logo, "field 'ivLogo'");
    target.cancelButton = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.goodbox_feedback_cancel, "field 'cancelButton'"), R.id.goodbox_feedback_cancel, "field 'cancelButton'");
    target.confirmButton = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.goodbox_feedback_confirm, "field 'confirmButton'"), R.id.goodbox_feedback_confirm, "field 'confirmButton'");
  }

  @Override
  public void reset(T target) {
    // Nulling the fields drops the fragment's hold on the views of a destroyed layout.
    target.tvMessage = null;
    target.ivLogo = null;
    target.cancelButton = null;
    target.confirmButton = null;
  }
}
