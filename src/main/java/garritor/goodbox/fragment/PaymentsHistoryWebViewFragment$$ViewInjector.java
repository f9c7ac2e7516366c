/*
 * Binds the payments-history fragment's views by resource ID. inject looks up five views in the
 * given source: the web view, the error panel, the error text, the refresh button and the loading
 * overlay. It stores each one in the matching fragment field. reset sets those same fields back to
 * null.
 */
package garritor.goodbox.fragment;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PaymentsHistoryWebViewFragment$$ViewInjector<T extends PaymentsHistoryWebViewFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout without one of these five IDs fails here instead of
   * leaving a null field. The quoted field name only labels that failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView_user_activity, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView_user_activity, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.ll_webView_error, "field 'mErrorLL'");
    target.mErrorLL = finder.castView(view, R.id.ll_webView_error, "field 'mErrorLL'");
    view = finder.findRequiredView(source, R.id.tv_webView_error, "field 'mErrorTV'");
    target.mErrorTV = finder.castView(view, R.id.tv_webView_error, "field 'mErrorTV'");
    view = finder.findRequiredView(source, R.id.btn_webView_refresh, "field 'mRefreshButton'");
    target.mRefreshButton = finder.castView(view, R.id.btn_webView_refresh, "field 'mRefreshButton'");
    view = finder.findRequiredView(source, R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'");
    target.dashboardLoadingLayout = finder.castView(view, R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'");
  }

  /**
   * Runs when the fragment's view is torn down, so web view callbacks that arrive later find null
   * fields and must check them first.
   */
  @Override public void reset(T target) {
    target.mWebView = null;
    target.mErrorLL = null;
    target.mErrorTV = null;
    target.mRefreshButton = null;
    target.dashboardLoadingLayout = null;
  }
}
