/*
 * Connects the business tab fragment's view fields to the views in its inflated layout. inject
 * looks up each required view by resource id in the given source and casts it to the field's type.
 * reset sets the same five fields back to null once the view hierarchy is dropped.
 */
package garritor.goodbox.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.CustomWebView;

public class BusinessActivityTabFragment$$ViewInjector<T extends BusinessActivityTabFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the id is missing from the layout, so every one of these five ids
    // must exist in the fragment's layout.
    target.mWebView = ((CustomWebView) finder.castView((View) finder.findRequiredView(source, R.id.webView_user_activity, "field 'mWebView'"), R.id.webView_user_activity, "field 'mWebView'"));
    target.mErrorLL = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_webView_error, "field 'mErrorLL'"), R.id.ll_webView_error, "field 'mErrorLL'"));
    target.mErrorTV = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_webView_error, "field 'mErrorTV'"), R.id.tv_webView_error, "field 'mErrorTV'"));
    target.mRefreshButton = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_webView_refresh, "field 'mRefreshButton'"), R.id.btn_webView_refresh, "field 'mRefreshButton'"));
    target.dashboardLoadingLayout = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'"), R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'"));
  }

  /**
   * After this runs, the fragment's view fields are null, which is why its callbacks check them
   * before use.
   */
  @Override public void reset(T target) {
    target.mWebView = null;
    target.mErrorLL = null;
    target.mErrorTV = null;
    target.mRefreshButton = null;
    target.dashboardLoadingLayout = null;
  }
}
