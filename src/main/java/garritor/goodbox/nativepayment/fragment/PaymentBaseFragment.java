/*
 * Base fragment for payment screens. onCreate builds preference, account and font helpers from the
 * activity. An RxJava CompositeSubscription is created in onResume and cleared in onPause, so work
 * added through addSubscription runs only while the fragment is resumed. showRetryDialog builds a
 * non-cancelable dialog from a custom layout and routes its OK button to a PaymentCallback.
 */
package garritor.goodbox.nativepayment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.nativepayment.utils.PaymentCancelHelper;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

public class PaymentBaseFragment extends Fragment {

    protected PrefManager tracker;
    protected AccountStore navigator;
    rx.subscriptions.CompositeSubscription subscriptions;
    protected FontManager fontManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = new PrefManager(getActivity());
        navigator = new AccountStore(getActivity());
        fontManager = new FontManager(getActivity().getApplicationContext());
    }

    /**
     * Must come after the first onResume, since subscriptions is null until then; whatever is
     * added is unsubscribed at the next onPause.
     */
    protected void addSubscription(Subscription sub) {

        subscriptions.add(sub);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaced on every resume; the previous one was cleared in onPause.
        subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() unsubscribes every added Subscription, stopping pending work while the fragment
        // is not in the foreground.
        subscriptions.clear();
    }

    /**
     * Builds a dialog only for ExitAction.CANCEL and only while an activity is attached and the
     * fragment is not detached; any other action shows nothing.
     */
    protected void showRetryDialog(final JSONObject response, final JSONArray lineItems, final String customerUser, final String orderId, final PaymentCallback callback, final PaymentApplication.ExitAction action, String title, final boolean displayCancel) {
        if (getActivity() != null && !isDetached()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (PaymentApplication.ExitAction.CANCEL.equals(action)) {

                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bank_retry_dialog, null);

                TextView tvCancel = (TextView)contentView.findViewById(R.id.cancel);
                TextView tvOk = (TextView)contentView.findViewById(R.id.ok_button);

                final AlertDialog alertDialog;

                builder.setView(contentView);
                // Not cancelable, so back and outside touches do not close it; the two buttons are
                // the only way out.
                builder.setCancelable(false);
                alertDialog = builder.create();

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel just closes the dialog without telling the callback.
                        alertDialog.dismiss();
                    }
                });

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With displayCancel true, OK hands the current attempt to
                        // PaymentCancelHelper instead of resubmitting.
                        if (displayCancel) {
                            PaymentCancelHelper.handleCancel(getActivity(), callback.getAttempt());
                        } else {
                            boolean retry = true;
                            // Inside this dialog the action is always CANCEL, so this path logs a
                            // cancel response, calls onCancel, then resubmits with retry false.
                            if (PaymentApplication.ExitAction.CANCEL.equals(action)) {
                                PaymentApplication
                                        .getInstance()
                                        .getLogger()
                                        .onPaymentResponse(response, "cancel", null);
                                callback.onCancel();
                                retry = false;
                            }
                            callback.submitPayment(response, lineItems, customerUser, orderId, retry);
                        }
                    }
                });

                if (getActivity() != null) {
                    // Showing is posted to the UI thread and the activity is checked again there,
                    // as it may have finished before the runnable runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                alertDialog.show();
                            }
                        }
                    });
                }
            }
        }
    }
}
