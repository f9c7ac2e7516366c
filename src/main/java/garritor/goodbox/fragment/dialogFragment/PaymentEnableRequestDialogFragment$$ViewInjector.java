/*
 * Copies the payment request dialog's title, content, cancel and ok views into the target
 * fragment's fields by id, and nulls them in reset. Each lookup is required, and cancel and ok
 * must be Buttons in the layout, since castView fails with an error naming the field when a view
 * is absent or of another type.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PaymentEnableRequestDialogFragment$$ViewInjector<T extends PaymentEnableRequestDialogFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.content = (TextView) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.content, "field 'content'"), in.goodbox.summerkingapp.R.id.content, "field 'content'");
    target.cancel = (Button) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.cancel, "field 'cancel'"), in.goodbox.summerkingapp.R.id.cancel, "field 'cancel'");
    target.okButton = (Button) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.ok_button, "field 'okButton'"), in.goodbox.summerkingapp.R.id.ok_button, "field 'okButton'");
  }

  @Override
  public void reset(T target) {
    target.title = null;
    target.content = null;
    target.cancel = null;
    target.okButton = null;
  }
}
