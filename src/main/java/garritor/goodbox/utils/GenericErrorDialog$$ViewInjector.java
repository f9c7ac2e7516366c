/*
 * Binds the dialog's error text view and cancel button into its fields by resource id, failing
 * when either view is not found. reset clears both fields so the dialog no longer holds the views.
 */
package garritor.goodbox.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class GenericErrorDialog$$ViewInjector<T extends garritor.goodbox.utils.GenericErrorDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_message, "field 'errorMessage'");
    target.errorMessage = finder.castView(view, R.id.error_message, "field 'errorMessage'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
  }

  @Override public void reset(T target) {
    target.errorMessage = null;
    target.cancelBtn = null;
  }
}
