/*
 * Binds the seven views of a wallet_item row into a WalletViewHolder's fields and clears them
 * again.
 */
package garritor.goodbox.nativepayment.netbanking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * ButterKnife finds this class by the holder's name when ButterKnife.inject is called on a
 * WalletViewHolder.
 */
public class WalletRecyclerAdapter$WalletViewHolder$$ViewInjector<T extends WalletRecyclerAdapter.WalletViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up by its id in source and cast to the field's type. findRequiredView
   * fails with the quoted field description when a view is missing, so the layout must contain
   * every id.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parentLayout'");
    target.parentLayout = finder.castView(view, R.id.parent_layout, "field 'parentLayout'");
    view = finder.findRequiredView(source, R.id.iv_radio, "field 'ivRadio'");
    target.ivRadio = finder.castView(view, R.id.iv_radio, "field 'ivRadio'");
    view = finder.findRequiredView(source, R.id.iv_wallet_icon, "field 'ivWallet'");
    target.ivWallet = finder.castView(view, R.id.iv_wallet_icon, "field 'ivWallet'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.tv_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.balance_progress, "field 'balanceProgressBar'");
    target.balanceProgressBar = finder.castView(view, R.id.balance_progress, "field 'balanceProgressBar'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivPowered'");
    target.ivPowered = finder.castView(view, R.id.iv_logo, "field 'ivPowered'");
  }

  /**
   * Nulls every bound field so the holder stops referencing its views.
   */
  @Override public void reset(T target) {
    target.parentLayout = null;
    target.ivRadio = null;
    target.ivWallet = null;
    target.name = null;
    target.balance = null;
    target.balanceProgressBar = null;
    target.ivPowered = null;
  }
}
