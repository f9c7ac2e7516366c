/*
 * Binds the web view, error layout and retry button of a BaseWebViewActivitySupplier by resource
 * id through ButterKnife, and nulls them again in reset so the activity stops holding them.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BaseWebViewActivitySupplier$$ViewInjector<T extends BaseWebViewActivitySupplier> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is missing from the layout, naming the field in its
    // message, so the layout must contain all three ids.
    target.mWebView = finder.castView((View) finder.findRequiredView(source, R.id.profile_webview, "field 'mWebView'"), R.id.profile_webview, "field 'mWebView'");
    target.mWebViewErrorLL = finder.castView((View) finder.findRequiredView(source, R.id.error_layout, "field 'mWebViewErrorLL'"), R.id.error_layout, "field 'mWebViewErrorLL'");
    target.mRetryBtn = finder.castView((View) finder.findRequiredView(source, R.id.retry_button, "field 'mRetryBtn'"), R.id.retry_button, "field 'mRetryBtn'");
  }

  @Override
  public void reset(T target) {
    target.mWebView = null;
    target.mWebViewErrorLL = null;
    target.mRetryBtn = null;
  }
}
