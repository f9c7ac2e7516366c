/*
 * Binds the three views of WalletManagementFragment's payment layout to its fields. inject looks
 * up each id with findRequiredView, which fails if the view is absent, then casts it to the
 * field's type.
 */
package garritor.goodbox.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * Field and method binding for ButterKnife's compiler plugin.  Should not be used by developers.
 */
public class WalletManagementFragment$$ViewInjector<T extends garritor.goodbox.fragment.WalletManagementFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView_payment, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.webView_payment, "field 'webView'");
    view = finder.findRequiredView(source, R.id.otp_display, "field 'mOtpTV'");
    target.mOtpTV = (TextView) finder.castView(view, R.id.otp_display, "field 'mOtpTV'");
    view = finder.findRequiredView(source, R.id.otp_help, "field 'mOtpHelp'");
    target.mOtpHelp = (TextView) finder.castView(view, R.id.otp_help, "field 'mOtpHelp'");
  }

  /**
   * This sets all three fields back to null. It is reached through ButterKnife.reset, as in
   * BaseFragment.onDestroyView.
   */
  @Override public void reset(T target) {
    target.webView = null;
    target.mOtpTV = null;
    target.mOtpHelp = null;
  }
}
