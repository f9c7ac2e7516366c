/*
 * Shows a retry dialog for a bank payment with two choices. newInstance packs the PaymentAttempt
 * into the arguments, and onCreateView inflates the layout and binds the views through
 * ButterKnife. onViewCreated then applies fonts, reads the attempt back and wires the buttons.
 * Exit sends an analytics hit, cancels the payment unless it is a wallet-management attempt,
 * dismisses the dialog and finishes the host activity; Continue dismisses the dialog and records a
 * hit.
 */
package garritor.goodbox.nativepayment.dialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.utils.PaymentCancelHelper;
import garritor.goodbox.utility.FontManager;

public class BankRetryDialogFragment extends DialogFragment {
    /**
     * The bound fields are package-visible because the generated injector assigns them directly.
     */
    @InjectView(in.goodbox.summerkingapp.R.id.title)
    TextView title;
    @InjectView(R.id.content)
    TextView content;
    @InjectView(R.id.cancel)
    Button cancel;
    @InjectView(R.id.ok_button)
    Button okButton;
    PaymentAttempt paymentAttempt;

    public static BankRetryDialogFragment newInstance(PaymentAttempt paymentAttempt){
        BankRetryDialogFragment bankRetryDialogFragment=new BankRetryDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("paymentAttempt",paymentAttempt);
        bankRetryDialogFragment.setArguments(bundle);
        return bankRetryDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.bank_retry_dialog,container,false);
        // Must run before onViewCreated touches the fields, or they are still null there.
        ButterKnife.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FontManager fontManager = new FontManager(getActivity());
        title.setTypeface(fontManager.getMediumTypefaceAlt());
        content.setTypeface(fontManager.getNormalTypefaceAlt());
        cancel.setTypeface(fontManager.getMediumTypefaceAlt());
        okButton.setTypeface(fontManager.getMediumTypefaceAlt());

        // The attempt is read only once the view exists, and both click handlers below depend on
        // it.
        paymentAttempt=getArguments().getParcelable("paymentAttempt");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseApplication.getInjectedInstance().analyticsTracker.sendHit(new AnalyticsHit("Payments","BANK_PAGE_DIALOG_EXIT_BUTTON",null));
                // The payment type code is compared with the enum's ordinal, so the check relies
                // on both using the same numbering. With no braces, only cancelPayment is
                // conditional; dismiss and finish always run.
                if(paymentAttempt.getPaymentTypeCode()!= BillingController.PaymentMode.MANAGE_WALLETS.ordinal())
                PaymentCancelHelper.cancelPayment(getActivity(),paymentAttempt);
                dismiss();
                // Exit closes the hosting activity as well, not just the dialog.
                getActivity().finish();

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue closes only the dialog; the host activity stays open.
                dismiss();
                BaseApplication.getInjectedInstance().analyticsTracker.sendHit(new AnalyticsHit("Payments","BANK_PAGE_DIALOG_CONTINUE_BUTTON",null));
            }
        });
    }


}
