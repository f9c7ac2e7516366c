/*
 * Binds WalletRedirectFragment's message and use-wallet text views from a source by id, and nulls
 * them again in reset. Both lookups are required, so a layout that lacks either id, or holds a
 * non-TextView there, makes inject fail.
 */
package garritor.goodbox.nativepayment.walletRedirect;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class WalletRedirectFragment$$ViewInjector<T extends garritor.goodbox.nativepayment.walletRedirect.WalletRedirectFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'messageTV'");
    target.messageTV = finder.<TextView>castView(view, R.id.tv_message, "field 'messageTV'");
    view = finder.findRequiredView(source, R.id.use_wallet_button, "field 'useWalletTV'");
    target.useWalletTV = finder.<TextView>castView(view, R.id.use_wallet_button, "field 'useWalletTV'");
  }

  @Override public void reset(T target) {
    target.messageTV = null;
    target.useWalletTV = null;
  }
}
