/*
 * Binds the seven view fields of a BaseSearchFragment to their views by resource id through
 * ButterKnife's Finder, and clears them again. inject has to run on an inflated layout before the
 * fields are used. reset sets each field back to null, so the fragment stops holding the views
 * once they are gone.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BaseSearchFragment$$ViewInjector<T extends BaseSearchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent from the source, and names the field in its
    // message. castView then converts the view to the field's declared type.
    target.mBaseRL = finder.castView(finder.<View>findRequiredView(source, R.id.rl_base, "field 'mBaseRL'"), R.id.rl_base, "field 'mBaseRL'");
    target.mWebView = finder.castView(finder.<View>findRequiredView(source, R.id.webView, "field 'mWebView'"), R.id.webView, "field 'mWebView'");
    target.mWebViewErrorLL = finder.castView(finder.<View>findRequiredView(source, R.id.ll_error_layout, "field 'mWebViewErrorLL'"), R.id.ll_error_layout, "field 'mWebViewErrorLL'");
    target.mErrorTV = finder.castView(finder.<View>findRequiredView(source, R.id.tv_webView_error, "field 'mErrorTV'"), R.id.tv_webView_error, "field 'mErrorTV'");
    target.mRetryBtn = finder.castView(finder.<View>findRequiredView(source, R.id.btn_retry, "field 'mRetryBtn'"), R.id.btn_retry, "field 'mRetryBtn'");
    target.mLoadingLayout = finder.castView(finder.<View>findRequiredView(source, R.id.ll_loading_layout, "field 'mLoadingLayout'"), R.id.ll_loading_layout, "field 'mLoadingLayout'");
    target.mLoadingTV = finder.castView(finder.<View>findRequiredView(source, R.id.tv_loading, "field 'mLoadingTV'"), R.id.tv_loading, "field 'mLoadingTV'");
  }

  @Override public void reset(T target) {
    target.mBaseRL = null;
    target.mWebView = null;
    target.mWebViewErrorLL = null;
    target.mErrorTV = null;
    target.mRetryBtn = null;
    target.mLoadingLayout = null;
    target.mLoadingTV = null;
  }
}
