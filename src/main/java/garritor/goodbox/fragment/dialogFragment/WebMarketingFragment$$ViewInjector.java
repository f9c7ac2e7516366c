/*
 * Binds WebMarketingFragment's web view and progress bar, by id, to views from the inflated
 * layout, and clears both fields on reset.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class WebMarketingFragment$$ViewInjector<T extends WebMarketingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing and names the field in the message.
    view = finder.findRequiredView(source, R.id.content, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.content, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
  }

  /**
   * Called through ButterKnife.reset so the fragment stops referencing destroyed views.
   */
  @Override public void reset(T target) {
    target.mWebView = null;
    target.progressBar = null;
  }
}
