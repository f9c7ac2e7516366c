/*
 * Fragment that takes a transaction attempt id through newInstance and gets a PaymentRepository
 * injected in onCreate. startPayment asks PaymentApplication to create a payment request for that
 * id. A response that arrives while the fragment is still added opens the base class's retry
 * dialog with action CANCEL, using the callback from the parent UpiPaymentFragment; errors are
 * ignored. startPayment returns true when the request was started and false when there is no
 * activity or no id.
 */
package garritor.goodbox.nativepayment.webfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.inject.Inject;

import rx.functions.Action1;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt2.UpiPaymentFragment;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;

public class PaymentIntermediateFragment extends PaymentBaseFragment {
    String transactionAttemptId;

    @Inject
    PaymentRepository paymentApi;

    public static PaymentIntermediateFragment newInstance(String transactionId) {
        PaymentIntermediateFragment paymentIntermediateFragment = new PaymentIntermediateFragment();
        Bundle args = new Bundle();
        args.putString("TRANSACTION_ATTEMPT_ID", transactionId);
        paymentIntermediateFragment.setArguments(args);
        return paymentIntermediateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id may be null, in which case startPayment later returns false.
        transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");

        // Runs after super.onCreate, with the activity used to reach the application's data
        // module; this sets paymentApi.
        DaggerPaymentComponent.builder()
                .setDataModule(PaymentApplication.from(getActivity()).dataModule)
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not resolved against the
        // container.
        return inflater.inflate(R.layout.intermediate_layout, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public boolean startPayment() {
        if (getActivity() != null && transactionAttemptId != null) {
            // Subscribed directly rather than through addSubscription, so onPause does not cancel
            // it; the isAdded check below drops late responses.
            PaymentApplication.getInstance().createPaymentRequest("IntermediateFragment", paymentApi, transactionAttemptId, null).
                    subscribe(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            handleResponse(jsonObject);
                        }

                        public void handleResponse(JSONObject jsonObject) {
                            PaymentIntermediateFragment fragment = PaymentIntermediateFragment.this;
                            // After the fragment is removed there is no activity for the dialog,
                            // so the response is dropped.
                            if (!fragment.isAdded()) {
                                return;
                            }
                            // The parent fragment must be an UpiPaymentFragment, or the cast
                            // throws. With an empty line-item array, no user, the attempt id as
                            // order id and displayCancel false, OK logs a cancel, calls onCancel,
                            // then resubmits with retry false.
                            fragment.showRetryDialog(
                                    jsonObject,
                                    new JSONArray(),
                                    null,
                                    transactionAttemptId,
                                    ((UpiPaymentFragment) fragment.getParentFragment()).getPaymentCallbacks(),
                                    PaymentApplication.ExitAction.CANCEL,
                                    null,
                                    false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // No status to show when the request fails.
                        }
                    });
            // true only means the request was started, not that it succeeded.
            return true;

        }
        return false;
    }
}
