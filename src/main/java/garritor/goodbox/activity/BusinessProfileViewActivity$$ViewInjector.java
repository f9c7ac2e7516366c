/*
 * Binds four views of the business profile layout onto BusinessProfileViewActivity: the root
 * RelativeLayout, the CustomWebView that shows the profile page, the error layout and its retry
 * button. reset sets each of them back to null.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.CustomWebView;

public class BusinessProfileViewActivity$$ViewInjector<T extends garritor.goodbox.activity.BusinessProfileViewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id fails with the quoted field name, and castView fails
    // the same way when the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.base_rl, "field 'mBaseRL'");
    target.mBaseRL = (RelativeLayout) finder.castView(view, R.id.base_rl, "field 'mBaseRL'");
    view = finder.findRequiredView(source, R.id.profile_webview, "field 'mWebView'");
    target.mWebView = (CustomWebView) finder.castView(view, R.id.profile_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mWebViewErrorLL'");
    target.mWebViewErrorLL = (LinearLayout) finder.castView(view, R.id.error_layout, "field 'mWebViewErrorLL'");
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryBtn'");
    target.mRetryBtn = (Button) finder.castView(view, R.id.retry_button, "field 'mRetryBtn'");
  }

  @Override public void reset(T target) {
    target.mBaseRL = null;
    target.mWebView = null;
    target.mWebViewErrorLL = null;
    target.mRetryBtn = null;
  }
}
