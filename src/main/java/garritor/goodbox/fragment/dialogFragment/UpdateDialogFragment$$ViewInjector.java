/*
 * Binds UpdateDialogFragment's WebView, both buttons and the progress bar by id. inject fails on
 * any missing id, and reset nulls all four fields. The fragment runs inject after inflating
 * update_dialog and reset in onDestroyView, so the null checks in its WebView callback can tell
 * when the view is gone.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class UpdateDialogFragment$$ViewInjector<T extends UpdateDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (WebView) finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (Button) finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = (Button) finder.castView(view, R.id.ok_button, "field 'okButton'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * The WebViewClient in the fragment checks progressBar and okButton for null; this is what makes
   * those checks true after the view is destroyed.
   */
  @Override public void reset(T target) {
    target.content = null;
    target.cancel = null;
    target.okButton = null;
    target.progressBar = null;
  }
}
