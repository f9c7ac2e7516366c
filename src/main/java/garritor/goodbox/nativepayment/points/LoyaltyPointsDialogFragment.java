/*
 * Shows a dialog listing the loyalty-points entries carried as JSON in a payment attempt, and lets
 * the user apply points to that attempt or take them back. onViewCreated parses the entries and
 * wires the buttons. onResume builds or reuses the PointsAdapter and watches the repository's
 * pending attempt until onPause, and the emitted loyalty state drives the progress bar, the button
 * label and the selection. Row taps change the selection, which is held both here and in the
 * adapter. The redeem button checks the adapter's copy, reads the latest attempt and asks the
 * PaymentPresenter to apply or remove points.
 */
package garritor.goodbox.nativepayment.points;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import garritor.goodbox.listeners.IndexSelectionListener;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.skeleton.PaymentPresenter;
import garritor.goodbox.nativepayment.skeleton.SkeletonFragment;

public class LoyaltyPointsDialogFragment extends DialogFragment {

    @InjectView(R.id.tv_header)
    TextView mHeader;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.btn_redeem)
    Button mRedeemBtn;

    @InjectView(R.id.btn_close)
    Button mCloseBtn;

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Takes the apply and remove requests and shows messages; set by newInstance or taken from the
     * parent SkeletonFragment.
     */
    PaymentPresenter paymentListener;

    /**
     * Supplies the pending-attempt stream used in onResume and the per-attempt watch used by the
     * redeem button.
     */
    PaymentRepository repository;

    /**
     * Read back from the arguments in onCreate, so it is present again after the system recreates
     * the fragment.
     */
    PaymentAttempt attempt;

    /**
     * Both labels also serve as switch cases in the click handler and in dispatchAction, so the
     * text on the button decides whether a click applies or removes points.
     */
    private final String redeemLabel = "REDEEM";

    private final String removeLabel = "REMOVE POINTS";

    PointsAdapter adapter;

    /**
     * Holds only the pending-attempt subscription; cleared in onPause and filled again in
     * onResume.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Fragment-side selection, where null here and -1 below together mean nothing is picked. The
     * pending-attempt handler reads these fields, while the redeem button reads the adapter's
     * copy.
     */
    String selectedId;

    int selectedPosition = -1;

    /**
     * Last loyalty state seen for this attempt. It stays null until the first matching emission
     * that carries a state, and setupAdapter treats null as not applied.
     */
    PaymentAttempt.CouponState paymentStatus;

    /**
     * Parsed once in onViewCreated and copied into a fresh list on each onResume.
     */
    LoyaltyPointsEntity[] entities;

    /**
     * context is not used. The listener and repository live only in fields, so a fragment
     * recreated by the system takes them from its parent SkeletonFragment once its view is created.
     * Only the attempt survives, through the arguments.
     */
    public static LoyaltyPointsDialogFragment newInstance(Context context,
                                                          PaymentPresenter listener,
                                                          PaymentAttempt attempt,
                                                          PaymentRepository repository) {
        LoyaltyPointsDialogFragment fragment = new LoyaltyPointsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("paymentAttempt", attempt);
        fragment.setArguments(args);
        fragment.setPaymentListener(listener);
        fragment.setRepository(repository);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments Bundle that newInstance sets.
        this.attempt = getArguments().getParcelable("paymentAttempt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_points_selector_layout, container, false);
        // Fills the five injected view fields; they stay null until this runs, so every later use
        // of them depends on onCreateView having run first.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. requestFeature only takes effect before the dialog gets its
        // content, and that content is added after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Not cancelable by touch, but the back key still closes the dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any other key returns false and goes through the dialog's normal handling.
                boolean isKeyConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    isKeyConsumed = true;
                }
                return isKeyConsumed;
            }
        });
        return dialog;
    }

    public void setPaymentListener(PaymentPresenter paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setRepository(PaymentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null repository marks a fragment that newInstance did not build, such as one recreated
        // by the system. Without a SkeletonFragment parent, both collaborators stay null.
        if (repository == null && getParentFragment() instanceof SkeletonFragment) {
            setPaymentListener(((SkeletonFragment) getParentFragment()).paymentRouter);
            setRepository(((SkeletonFragment) getParentFragment()).repository);
        }

        // Gson reads the attempt's loyalty-points JSON array into entities, matching keys to field
        // names such as points and business_id.
        entities = new Gson().fromJson(attempt.getLoyaltyPoints(), LoyaltyPointsEntity[].class);

        this.mHeader.setText("10 points = ₹ 1");
        this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoyaltyPointsDialogFragment.this.dismiss();
            }
        });

        mRedeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read at click time, so it reflects the latest state set by the
                // pending-attempt handler. It is final so the async callback below can use it.
                final String label = mRedeemBtn.getText().toString();
                // No adapter exists before the first onResume, so an earlier click does nothing.
                if (adapter == null) {
                    return;
                }
                // Checks the adapter's selection, not the fragment's fields. The adapter also
                // gains a position when a bound row matches its selectedId.
                if (adapter.getSelectedPosition() == -1 && adapter.getSelectedId() == null) {

                    String message = "Please select";
                    // Keeps the generic text if the button shows neither label.
                    switch (label) {
                        case redeemLabel:
                            message = "Please select points to redeem";
                            break;
                        case removeLabel:
                            message = "Please select points to remove";
                            break;
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    // Watches this attempt id, doing the work on the io scheduler and delivering
                    // on the main thread. The stream is bound to the parent fragment's lifecycle.
                    rx.android.app.AppObservable.bindFragment(getParentFragment(), repository.watchPaymentAttempt(attempt.getAttemptId()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    handleAttempt((PaymentAttempt) o);
                                }

                                // An amount above zero allows either action. At zero only removal
                                // goes ahead: amount 0 with label REDEEM shows a toast, while
                                // REMOVE POINTS still dispatches. A null attempt is ignored.
                                public void handleAttempt(PaymentAttempt paymentAttempt) {
                                    if (paymentAttempt != null) {
                                        if (paymentAttempt.getAmount() > 0) {
                                            dispatchAction(label);
                                        } else {
                                            if (label.equals("REDEEM")) {
                                                Toast.makeText(getActivity(), "Amount is already zero", Toast.LENGTH_SHORT).show();
                                            } else {
                                                dispatchAction(label);
                                            }
                                        }
                                    }
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    handleError((Throwable) throwable);
                                }

                                // Any error from the watch shows the same retry message; the
                                // throwable is not inspected.
                                public void handleError(Throwable throwable) {
                                    Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    /**
     * REDEEM applies points and REMOVE POINTS removes them, both for this attempt id; any other
     * text does nothing. paymentListener must already be set.
     */
    private void dispatchAction(String label) {
        switch (label) {
            case redeemLabel:
                paymentListener.applyLoyaltyPoints(attempt.getAttemptId());
                break;
            case removeLabel:
                paymentListener.removeLoyaltyPoints(attempt.getAttemptId());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes a fresh copy of the parsed entries, but setupAdapter reads it only when it
        // creates the adapter; later resumes keep the existing adapter and its list.
        setupAdapter(new ArrayList<LoyaltyPointsEntity>(Arrays.asList(entities)));
        // Added to subscriptions so that onPause ends it, and observed on the main thread because
        // the handler changes views.
        subscriptions.add(repository.getPendingAttempt()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleAttempt((PaymentAttempt) o);
                    }

                    public void handleAttempt(PaymentAttempt paymentAttempt) {
                        // Only emissions for this dialog's attempt count. Others, and null, are
                        // skipped without changing paymentStatus.
                        if (paymentAttempt == null || !attempt.getAttemptId().equals(paymentAttempt.getAttemptId())) {
                            return;
                        }
                        if (paymentAttempt.getLoyaltyState() == null) {
                            return;
                        }
                        // previousStatus makes applied act only on the change into it. The first
                        // applied after a null or different state shows the message and dismisses;
                        // a repeated applied does neither.
                        PaymentAttempt.CouponState previousStatus = paymentStatus;
                        paymentStatus = paymentAttempt.getLoyaltyState();
                        // Progress and result handling only apply once the user has picked an entry
                        if (!(selectedPosition == -1 && selectedId == null)) {
                            switch (paymentAttempt.getLoyaltyState()) {
                                case applied:
                                    if (previousStatus != PaymentAttempt.CouponState.applied) {
                                        paymentListener.showError("Applied");
                                        dismiss();
                                    }
                                    break;
                                // Both in-flight states hide the button behind the progress bar
                                // until error or none arrives.
                                case removing:
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mRedeemBtn.setVisibility(View.GONE);
                                    break;
                                case processing:
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mRedeemBtn.setVisibility(View.GONE);
                                    break;
                                // error brings the button back so the user can try again, and
                                // shows the attempt's coupon message.
                                case error:
                                    paymentListener.showError(paymentAttempt.getCouponMessage());
                                    mProgressBar.setVisibility(View.GONE);
                                    mRedeemBtn.setVisibility(View.VISIBLE);
                                    break;
                                // none means nothing is applied, so the selection is cleared along
                                // with the progress bar.
                                case none:
                                    resetSelection();
                                    mProgressBar.setVisibility(View.GONE);
                                    mRedeemBtn.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        // Runs for every state, whether or not a row is picked, to keep the label
                        // in step. applied marks the attempt's business id in the list and
                        // switches the button to REMOVE POINTS; any other state sets REDEEM.
                        if (PaymentAttempt.CouponState.applied.equals(paymentAttempt.getLoyaltyState())) {
                            if (adapter != null) {
                                selectedId = paymentAttempt.getBusinessId();
                                adapter.setSelectedId(paymentAttempt.getBusinessId());
                                adapter.notifyDataSetChanged();
                                mRedeemBtn.setText(removeLabel);
                            }
                        } else {
                            mRedeemBtn.setText(redeemLabel);
                        }
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear unsubscribes the watch but leaves the CompositeSubscription usable for the next
        // onResume.
        subscriptions.clear();
    }

    /**
     * Creates the adapter on the first call and reuses it afterwards. Each call aligns the
     * selection with paymentStatus and then attaches the adapter; entities is read only on the
     * first call.
     */
    private void setupAdapter(ArrayList<LoyaltyPointsEntity> entities) {
        if (adapter == null) {
            adapter = new PointsAdapter(getContext(), entities, new IndexSelectionListener() {
                @Override
                public void onClick(int position) {
                    // Rows with no points cannot be picked. Example: with row 1 selected, tapping
                    // row 3 redraws rows 1 and 3 and sets selectedPosition to 3; tapping row 3
                    // again resets the selection to -1 and null.
                    if (adapter.getItem(position).getPoints() > 0) {
                        if (selectedPosition != position) {
                            if (selectedPosition != -1) {
                                adapter.notifyItemChanged(selectedPosition);
                            }
                            selectedPosition = position;
                            // The stored id comes from the attempt, not from the tapped entry, so
                            // the adapter also checks any row whose business id equals the
                            // attempt's.
                            selectedId = attempt.getBusinessId();
                            adapter.setSelectedPosition(position);
                            adapter.setSelectedId(attempt.getBusinessId());
                        } else {
                            resetSelection();
                        }
                        adapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(getActivity(), "Complete payment to earn points", Toast.LENGTH_SHORT).show();
                    }
                }

                // Long presses arrive here and are ignored.
                @Override
                public void onIndexChanged(int position) {

                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Calling equals on the enum constant accepts null, so a null paymentStatus before any
            // emission just means no preselection.
            if (PaymentAttempt.CouponState.applied.equals(paymentStatus)) {
                selectedId = attempt.getBusinessId();
                adapter.setSelectedId(attempt.getBusinessId());
            }
            mRecyclerView.setAdapter(adapter);
        } else {
            // When the state is not applied, any old selection is dropped so the list matches the
            // latest state.
            if (PaymentAttempt.CouponState.applied.equals(paymentStatus)) {
                selectedId = attempt.getBusinessId();
                adapter.setSelectedId(attempt.getBusinessId());
            } else {
                resetSelection();
            }
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Clears both the fragment's selection and the adapter's, then redraws the whole list so that
     * whichever row was checked loses its mark.
     */
    private void resetSelection() {
        selectedId = null;
        selectedPosition = -1;
        if (adapter != null) {
            adapter.setSelectedId(null);
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }
}
