/*
 * Binds the five view fields of BaseWebViewFragmentSupplier from a layout and clears them again.
 * inject looks up each id in source through the finder and casts the view to the field's type.
 * reset nulls the same five fields so the fragment keeps no views after they are released.
 */
package garritor.goodbox.fragment;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BaseWebViewFragmentSupplier$$ViewInjector<T extends BaseWebViewFragmentSupplier>
        implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails if an id is absent from source, and castView fails if the view has
     * another type, so the layout must contain all five ids with matching view classes.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = (android.webkit.WebView) finder.castView(finder.findRequiredView(source, R.id.webView_user_activity, "field 'mWebView'"), R.id.webView_user_activity, "field 'mWebView'");
        target.mErrorLL = (android.widget.LinearLayout) finder.castView(finder.findRequiredView(source, R.id.ll_webView_error, "field 'mErrorLL'"), R.id.ll_webView_error, "field 'mErrorLL'");
        target.mErrorTV = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.tv_webView_error, "field 'mErrorTV'"), R.id.tv_webView_error, "field 'mErrorTV'");
        target.mRefreshButton = (android.widget.Button) finder.castView(finder.findRequiredView(source, R.id.btn_webView_refresh, "field 'mRefreshButton'"), R.id.btn_webView_refresh, "field 'mRefreshButton'");
        target.dashboardLoadingLayout = (android.widget.LinearLayout) finder.castView(finder.findRequiredView(source, R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'"), R.id.dashboard_loading_layout, "field 'dashboardLoadingLayout'");
    }

    @Override public void reset(T target) {
        target.mWebView = null;
        target.mErrorLL = null;
        target.mErrorTV = null;
        target.mRefreshButton = null;
        target.dashboardLoadingLayout = null;
    }
}
