/*
 * Binds LoginEditTextLayout's container, label, input and error views by id through ButterKnife's
 * Finder, casting each, and nulls them on reset. findRequiredView fails on a missing id, so
 * layout_login_edittext must define all four ids used here.
 */
package garritor.goodbox.view.edittext;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class LoginEditTextLayout$$ViewInjector<T extends LoginEditTextLayout>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mBaseLL = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_base, "field 'mBaseLL'"), R.id.ll_base, "field 'mBaseLL'"));
    target.mHintTV = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_hint, "field 'mHintTV'"), R.id.tv_hint, "field 'mHintTV'"));
    target.mEditText = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_text, "field 'mEditText'"), R.id.et_text, "field 'mEditText'"));
    target.mErrorTV = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_error, "field 'mErrorTV'"), R.id.tv_error, "field 'mErrorTV'"));
  }

  @Override
  public void reset(T target)
  {
    // Drops the view references held by the target.
    target.mBaseLL = null;
    target.mHintTV = null;
    target.mEditText = null;
    target.mErrorTV = null;
  }
}
