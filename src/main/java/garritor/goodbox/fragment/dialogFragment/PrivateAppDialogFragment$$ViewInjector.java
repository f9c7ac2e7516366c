/*
 * Binds the nine view fields of a PrivateAppDialogFragment to views in its inflated layout and
 * clears them again. inject looks up each id through the ButterKnife Finder, casts the view to the
 * field's declared type and assigns it. reset nulls the same fields. The fragment calls
 * ButterKnife.inject right after inflating private_app_dialog and ButterKnife.reset in
 * onDestroyView, so the fields are non-null only between those two calls.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PrivateAppDialogFragment$$ViewInjector<T extends PrivateAppDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for each id, here the inflated dialog view. findRequiredView
   * fails instead of returning null when an id is absent, so a layout that lacks any of these nine
   * ids breaks injection at once. The quoted field names only label the error and the cast
   * failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (Button) finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.secret_code_edit_text, "field 'secretCodeEditText'");
    target.secretCodeEditText = (EditText) finder.castView(view, R.id.secret_code_edit_text, "field 'secretCodeEditText'");
    view = finder.findRequiredView(source, R.id.proceed_button, "field 'proceedButton'");
    target.proceedButton = (LinearLayout) finder.castView(view, R.id.proceed_button, "field 'proceedButton'");
    view = finder.findRequiredView(source, R.id.text_input_layout, "field 'textInputLayout'");
    target.textInputLayout = (TextInputLayout) finder.castView(view, R.id.text_input_layout, "field 'textInputLayout'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.progress_bar_request_access, "field 'progressBarRequestAccess'");
    target.progressBarRequestAccess = (ProgressBar) finder.castView(view, R.id.progress_bar_request_access, "field 'progressBarRequestAccess'");
    view = finder.findRequiredView(source, R.id.request_access_text, "field 'requestAccessText'");
    target.requestAccessText = (TextView) finder.castView(view, R.id.request_access_text, "field 'requestAccessText'");
    view = finder.findRequiredView(source, R.id.request_access_layout, "field 'requestAccessLayout'");
    target.requestAccessLayout = (LinearLayout) finder.castView(view, R.id.request_access_layout, "field 'requestAccessLayout'");
  }

  /**
   * After this runs, the fragment's pending network callbacks see progressBar or
   * progressBarRequestAccess as null and skip their UI work. The fragment relies on that check to
   * avoid touching views that are gone.
   */
  @Override public void reset(T target) {
    target.cancel = null;
    target.textView = null;
    target.secretCodeEditText = null;
    target.proceedButton = null;
    target.textInputLayout = null;
    target.progressBar = null;
    target.progressBarRequestAccess = null;
    target.requestAccessText = null;
    target.requestAccessLayout = null;
  }
}
