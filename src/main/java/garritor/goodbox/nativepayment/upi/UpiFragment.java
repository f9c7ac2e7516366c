/*
 * Shows the UPI payment option inside a nested payment screen and turns event bus messages into
 * payment calls. onCreate reads the transaction attempt id from the arguments and builds a
 * DaggerUpiComponent that injects the presenter, repository, service and listener. onCreateView
 * inflates the layout and binds the views, and onViewCreated styles them. While the fragment is
 * resumed it is registered on the application event bus. A PaymentResult event decides what
 * tapping addAccount does, and a PaymentStatusHolder naming the upi mode makes the presenter pay
 * for the stored attempt id.
 */
package garritor.goodbox.nativepayment.upi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.holder.PaymentResult;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.utility.FontManager;

public class UpiFragment extends PaymentBaseFragment implements UpiView {

    GoodBoxPaymentApi.PaymentService paymentApi;

    UpiPresenter presenter;

    @InjectView(R.id.footer)
    TextView upiMsg;
    @InjectView(R.id.button_layout)
    RelativeLayout buttonLayout;
    @InjectView(R.id.tv_add_account)
    TextView addAccount;
    @InjectView(R.id.manage_wallet_btn)
    TextView manageWalletBtn;
    @InjectView(in.goodbox.summerkingapp.R.id.text)
    TextView text;
    @InjectView(R.id.upi_popup)
    TextView upiPopup;

    /**
     * Null when the fragment was created without arguments; newInstance stores the id under the
     * same key that onCreate reads.
     */
    String transactionAttemptId;

    PaymentRepository dataManager;

    Dialog dialog;

    PaymentListener tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.transactionAttemptId = args.getString("transactionAttemptId");
        }
        // The grandparent fragment must be a UpiPaymentFragment, or this line fails with a
        // NullPointerException or ClassCastException before injection runs. Injection happens in
        // onCreate, so the presenter exists before onResume registers for bus events.
        DaggerUpiComponent.builder()
                .upiModule(new UpiModule(this.transactionAttemptId, this, (UpiPaymentFragment) getParentFragment().getParentFragment()))
                .dataModule(PaymentApplication.getInstance().dataModule)
                .apiModule(PaymentApplication.getInstance().apiModule)
                .build()
                .injectMembers(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upi_fragment, container, false);
        // The annotated view fields stay null until this binding runs after inflation, and
        // onViewCreated depends on them.
        ButterKnife.inject(this, view);
        return view;
    }

    public static Fragment newInstance(Context context, String transactionAttemptId) {
        UpiFragment fragment = new UpiFragment();
        Bundle args = new Bundle();
        args.putString("transactionAttemptId", transactionAttemptId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontManager fontmanager = FontManager.getInstance(getContext());
        upiMsg.setTypeface(fontmanager.getNormalTypefaceAlt());
        manageWalletBtn.setTypeface(fontmanager.getMediumTypefaceAlt());
        text.setTypeface(fontmanager.getNormalTypefaceAlt());
        upiPopup.setTypeface(fontmanager.getNormalTypefaceAlt());
        upiPopup.setText(Html.fromHtml("<u>What is UPI ?</u>"));
        upiPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });

        // The footer message starts visible and the button layout hidden; nothing in this class
        // changes either afterwards.
        upiMsg.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onProceedPressedEvent(PaymentStatusHolder paymentStatusHolder) {
        PaymentAttempt.PaymentMode paymentModeSelected = paymentStatusHolder.getStatus();
        // Events naming any other payment mode are ignored.
        if (paymentModeSelected.equals(PaymentAttempt.PaymentMode.upi)) {
            presenter.pay(transactionAttemptId);
        }
    }

    @Subscribe
    public void onPayToggleButton(PaymentResult status) {
        boolean showpaybtn = status.success;
        // Until the first PaymentResult arrives, addAccount has no click listener. On success a
        // tap only shows a toast. Otherwise a tap posts a upi PaymentStatusHolder, which comes
        // back to onProceedPressedEvent while this fragment is registered and starts payment.
        if (showpaybtn) {
            addAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "Amount is already zero", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            addAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentAttempt.PaymentMode paymentModeSelected = PaymentAttempt.PaymentMode.upi;
                    PaymentApplication.getInstance().eventBus.post(new PaymentStatusHolder(paymentModeSelected));
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the resumed
        // state, so neither pay nor the listener swap runs on a paused fragment.
        PaymentApplication.getInstance().eventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PaymentApplication.getInstance().eventBus.unregister(this);
    }


    public void showInfoDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated taps do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.upi_fragment_pop_up, null);
            dialogBuilder.setView(dialogView);
            dialog = dialogBuilder.create();
            // The title feature must be requested before the dialog is shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            TextView okay = (TextView) dialogView.findViewById(R.id.okay_button);


            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The show is skipped when there is no activity or it is finishing, though the built
            // dialog is still kept in the field.
            if (getActivity() != null && !getActivity().isFinishing()) {
                dialog.show();
            }
        }
    }
}
