/*
 * Binds the fragment's seven view fields to views in the inflated layout by resource id, and
 * clears them again. inject looks up each id in source through the Finder, which requires the view
 * to exist, then casts it to the field's type. reset sets the same fields to null. The fields are
 * package-private so that this class can assign them.
 */
package garritor.goodbox.nativepayment.addMoney;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class WalletAddMoneyFragment$$ViewInjector<T extends WalletAddMoneyFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the Finder's error when the id is missing or the view
        // has the wrong type.
        view = finder.findRequiredView(source, R.id.edt_amount, "field 'edtAmount'");
        target.edtAmount = finder.castView(view, R.id.edt_amount, "field 'edtAmount'");
        view = finder.findRequiredView(source, R.id.amount_layout, "field 'amountLayout'");
        target.amountLayout = finder.castView(view, R.id.amount_layout, "field 'amountLayout'");
        view = finder.findRequiredView(source, R.id.insufficient_tag, "field 'insufficient'");
        target.insufficient = finder.castView(view, R.id.insufficient_tag, "field 'insufficient'");
        view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
        target.balance = finder.castView(view, R.id.balance, "field 'balance'");
        view = finder.findRequiredView(source, R.id.tv_message, "field 'message'");
        target.message = finder.castView(view, R.id.tv_message, "field 'message'");
        view = finder.findRequiredView(source, R.id.goodbox_wallet, "field 'goodboxTV'");
        target.goodboxTV = finder.castView(view, R.id.goodbox_wallet, "field 'goodboxTV'");
        view = finder.findRequiredView(source, R.id.continue_button, "field 'continueBtnSmall'");
        target.continueBtnSmall = finder.castView(view, R.id.continue_button, "field 'continueBtnSmall'");
    }

    @Override public void reset(T target) {
        // Clears every field that inject set, so the fragment holds no views after reset.
        target.edtAmount = null;
        target.amountLayout = null;
        target.insufficient = null;
        target.balance = null;
        target.message = null;
        target.goodboxTV = null;
        target.continueBtnSmall = null;
    }
}
