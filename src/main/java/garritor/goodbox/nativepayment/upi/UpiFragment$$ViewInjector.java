/*
 * Binds the six views of an inflated layout to the matching UpiFragment fields and clears them
 * again. Each lookup uses findRequiredView, which fails if the id is absent from the layout.
 * castView then converts the view to the field's declared type.
 */
package garritor.goodbox.nativepayment.upi;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class UpiFragment$$ViewInjector<T extends UpiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_add_account, "field 'addAccount'");
    target.addAccount = finder.castView(view, R.id.tv_add_account, "field 'addAccount'");
    view = finder.findRequiredView(source, R.id.footer, "field 'upiMsg'");
    target.upiMsg = finder.castView(view, R.id.footer, "field 'upiMsg'");
    view = finder.findRequiredView(source, R.id.button_layout, "field 'buttonLayout'");
    target.buttonLayout = finder.castView(view, R.id.button_layout, "field 'buttonLayout'");
    view = finder.findRequiredView(source, R.id.manage_wallet_btn, "field 'manageWalletBtn'");
    target.manageWalletBtn = finder.castView(view, R.id.manage_wallet_btn, "field 'manageWalletBtn'");
    view = finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.text, "field 'text'");
    target.text = finder.castView(view, in.goodbox.summerkingapp.R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.upi_popup, "field 'upiPopup'");
    target.upiPopup = finder.castView(view, R.id.upi_popup, "field 'upiPopup'");
  }

  /**
   * Nulls every bound field so the fragment holds no view references once its views are released;
   * a later inject call rebinds them.
   */
  @Override public void reset(T target) {
    target.addAccount = null;
    target.upiMsg = null;
    target.buttonLayout = null;
    target.manageWalletBtn = null;
    target.text = null;
    target.upiPopup = null;
  }
}
