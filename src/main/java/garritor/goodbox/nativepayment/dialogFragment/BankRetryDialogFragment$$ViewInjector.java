/*
 * Binds the four views of BankRetryDialogFragment by id and clears them again. ButterKnife.inject
 * finds this class by the target's class name plus the $$ViewInjector suffix. inject must run on
 * the inflated view before the fields are read, and reset drops the references afterwards.
 */
package garritor.goodbox.nativepayment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BankRetryDialogFragment$$ViewInjector<T extends garritor . goodbox . nativepayment . dialogFragment . BankRetryDialogFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each view is looked up in source, which is the inflated layout here. A missing id makes
        // findRequiredView fail with a message naming the field, and castView checks the view's
        // type.
        target.title = (android.widget.TextView) finder.castView((android.view.View)
                        finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title,
                "field 'title'");
        target.content = (android.widget.TextView) finder.castView((android.view.View) finder
                        .findRequiredView(source, in.goodbox.summerkingapp.R.id.content, "field 'content'"),
                in.goodbox.summerkingapp.R.id.content, "field 'content'");
        target.cancel = (android.widget.Button) finder
                .castView((android.view.View) finder.findRequiredView(source,
                                in.goodbox.summerkingapp.R.id.cancel, "field 'cancel'"),
                        in.goodbox.summerkingapp.R.id.cancel,
                        "field 'cancel'");
        target.okButton = (android.widget
                .Button) finder.castView((android.view
                .View) finder
                .findRequiredView(source, in.goodbox.summerkingapp.R.id.ok_button,
                        "field 'okButton'"), in.goodbox.summerkingapp.R.id.ok_button,
                "field 'okButton'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the views be released once the dialog's view is gone.
        target.title = null;
        target.content = null;
        target.cancel = null;
        target.okButton = null;
    }
}
