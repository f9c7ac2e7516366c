/*
 * Binds the three views PaymentFragment needs from its inflated layout into its fields, and reset
 * clears those fields again.
 */
package garritor.goodbox.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PaymentFragment$$ViewInjector<T extends garritor.goodbox.fragment.PaymentFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the id is missing, so every
    // one of these ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.webView_payment, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView_payment, "field 'webView'");

    view = finder.findRequiredView(source, R.id.otp_display, "field 'mOtpTV'");
    target.mOtpTV = finder.castView(view, R.id.otp_display, "field 'mOtpTV'");

    view = finder.findRequiredView(source, R.id.otp_help, "field 'mOtpHelp'");
    target.mOtpHelp = finder.castView(view, R.id.otp_help, "field 'mOtpHelp'");
  }

  @Override public void reset(final T target) {
    target.webView = null;
    target.mOtpTV = null;
    target.mOtpHelp = null;
  }
}
