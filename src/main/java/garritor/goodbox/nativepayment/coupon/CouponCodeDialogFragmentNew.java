/*
 * Runs the coupon step of a payment attempt as a dialog: the user types a code or taps one from a
 * fetched list, and the dialog asks the presenter to apply or remove it. Commands go out through
 * PaymentPresenter, while the screen is driven by PaymentRepository streams subscribed in
 * onResume, each filtered to this dialog's attempt id and cleared in onPause. Those streams report
 * the order state, which decides whether entry is shown at all, then the coupon list and its fetch
 * progress, and the coupon state. The coupon state moves the dialog between entry, progress,
 * applied and removal views, and dismisses it once a code it sent is applied. appliedCouponCode
 * and removedCouponCode record what the user asked for here, so incoming states are read
 * differently once the user has acted.
 */
package garritor.goodbox.nativepayment.coupon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.skeleton.PaymentPresenter;
import garritor.goodbox.nativepayment.skeleton.SkeletonFragment;

public class CouponCodeDialogFragmentNew extends DialogFragment {

    @InjectView(R.id.recycler_view)
    RecyclerView mCouponRV;

    @InjectView(R.id.coupon_progress_bar)
    MaterialProgressBar availableCouponsProgressBar;

    @InjectView(R.id.et_coupon_code)
    EditText etCouponCode;

    @InjectView(R.id.tv_apply)
    TextView tvApply;

    @InjectView(R.id.progress_bar)
    ProgressBar couponApplicationProgress;

    @InjectView(R.id.coupon_entry_layout)
    LinearLayout couponEntryLayout;

    @InjectView(R.id.coupon_parent_progress)
    ProgressBar couponParentProgress;

    @InjectView(R.id.coupon_parent)
    RelativeLayout couponParent;

    @InjectView(R.id.tv_available_coupons)
    TextView tvAvailableCoupons;

    @InjectView(R.id.remove_coupon_layout)
    LinearLayout removeCouponLayout;

    @InjectView(R.id.tv_coupon_code)
    TextView tvCouponCode;

    /**
     * Holds the four repository subscriptions made in onResume. clear in onPause unsubscribes them
     * but leaves the container usable, so the next onResume can add fresh ones.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * Comes from the fragment arguments, so unlike presenter and paymentService it is restored
     * with the fragment when the system recreates it.
     */
    PaymentAttempt paymentAttempt;

    /**
     * presenter and paymentService are plain fields set by newInstance and are not in the Bundle.
     * After the system recreates the fragment it takes them from its parent SkeletonFragment once
     * its view is created.
     */
    PaymentPresenter presenter;

    /**
     * Set by applyCoupon to the last code sent to the presenter. Once it is non-null, coupon
     * states go through the switch in the coupon-state stream, which can dismiss the dialog.
     * Nothing here resets it.
     */
    String appliedCouponCode = null;
    /**
     * Set when the user asks to remove the applied code. It is cleared once the coupon state comes
     * back as none, and at that point the entry text is emptied.
     */
    String removedCouponCode = null;

    PaymentRepository paymentService;

    /**
     * Used to show the keyboard once the order is created, and to toggle it when a coupon is
     * applied.
     */
    InputMethodManager inputMethodManager;


    PaymentAttempt.CouponState couponStatus;

    /**
     * Only the attempt goes into the arguments Bundle. The presenter and repository are attached
     * directly, and a recreated dialog takes them from its parent SkeletonFragment.
     */
    public static CouponCodeDialogFragmentNew newInstance(Context context,
                                                          PaymentPresenter presenter,
                                                          PaymentAttempt attempt,
                                                          PaymentRepository paymentService) {
        CouponCodeDialogFragmentNew ccdfn = new CouponCodeDialogFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentAttempt", attempt);
        ccdfn.setArguments(bundle);
        ccdfn.setPresenter(presenter);
        ccdfn.setPaymentService(paymentService);
        return ccdfn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle from newInstance; without it getArguments returns null
        // and this line throws.
        paymentAttempt = (PaymentAttempt) getArguments().getParcelable("paymentAttempt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_selector_layout, container, false);
        // Fills the @InjectView fields from the inflated view; every view used below depends on
        // this.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking paymentService alone stands in for both fields, because both places that set
        // them set the two together.
        if (paymentService == null && getParentFragment() instanceof SkeletonFragment) {
            setPresenter(((SkeletonFragment) getParentFragment()).paymentRouter);
            setPaymentService(((SkeletonFragment) getParentFragment()).repository);
        }
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoupon();
            }
        });
        removeCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the applied code from the attempt the repository emits for this id, not
                // from the arguments copy. It records that code in removedCouponCode before asking
                // the presenter to remove it.
                paymentService.watchPaymentAttempt(paymentAttempt.getAttemptId()).subscribe(new Action1<PaymentAttempt>() {
                    @Override
                    public void call(PaymentAttempt attempt) {
                        if (attempt != null) {
                            removedCouponCode = attempt.getAppliedCouponCode();
                            presenter.removeCoupon(paymentAttempt.getAttemptId(), attempt.getAppliedCouponCode());
                        }
                    }
                });
            }
        });
        // Focus goes to the code field, so the keyboard shown later for a created order types into
        // it.
        etCouponCode.requestFocus();
        etCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key event or the soft keyboard's Done action leads to an
                // apply; other actions fall through.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    // Applies only when the repository's attempt is not already in the applied
                    // state. A null coupon state counts as not applied, so pressing Enter while a
                    // coupon is applied does nothing.
                    paymentService.watchPaymentAttempt(paymentAttempt.getAttemptId()).subscribe(new Action1<PaymentAttempt>() {
                        @Override
                        public void call(PaymentAttempt attempt) {
                            if (attempt != null) {
                                if (attempt.getCouponState() != null) {
                                    if (!attempt.getCouponState().equals(PaymentAttempt.CouponState.applied)) {
                                        applyCoupon();
                                    }
                                } else {
                                    applyCoupon();
                                }
                            }
                        }
                    });
                }
                // Returning false leaves the action to the default handling, so Done can still
                // close the keyboard.
                return false;
            }
        });
    }

    private void applyCoupon() {
        // Blank input is ignored: "  " trims to length 0 and nothing is sent. Otherwise the
        // untrimmed text is recorded in appliedCouponCode and passed to the presenter.
        String s = etCouponCode.getText().toString();
        if (s != null && s.trim().length() > 0) {
            appliedCouponCode = s;
            presenter.applyCoupon(paymentAttempt.getAttemptId(), s);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before content is set on the window, and DialogFragment sets
        // it after this method returns, so the title is dropped here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setPresenter(PaymentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setPaymentService(PaymentRepository paymentService) {
        this.paymentService = paymentService;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards a dialog that got no repository, neither from newInstance nor from a parent
        // SkeletonFragment.
        if (paymentService != null) {
            // Coupon-state stream. It ignores attempts with another id and attempts with no coupon
            // state.
            subscriptions.add(paymentService.getPaymentAttempt().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PaymentAttempt>() {
                @Override
                public void call(PaymentAttempt attempt) {
                    if (attempt != null && paymentAttempt.getAttemptId().equals(attempt.getAttemptId())) {
                        if(attempt.getCouponState()!=null) {
                            if (attempt.getAttemptId().equals(attempt.getAttemptId())) {
                                // There are two modes. Once this dialog has sent a code, each
                                // state drives the progress and apply views and may dismiss the
                                // dialog. Before that, the state only reflects a coupon already on
                                // the attempt; for example, one applied earlier shows the remove
                                // control and prefills the code.
                                if (appliedCouponCode != null) {
                                    couponStatus = attempt.getCouponState();
                                    switch (attempt.getCouponState()) {
                                        // Nothing is in flight, so the apply button comes back.
                                        case none:
                                            couponApplicationProgress.setVisibility(View.GONE);
                                            tvApply.setVisibility(View.VISIBLE);
                                            break;
                                        // While the request runs, the coupon list and its heading
                                        // are hidden along with the apply button.
                                        case processing:
                                            couponApplicationProgress.setVisibility(View.VISIBLE);
                                            tvApply.setVisibility(View.GONE);
                                            mCouponRV.setVisibility(View.GONE);
                                            tvAvailableCoupons.setVisibility(View.GONE);

                                            break;
                                        // Success ends the dialog: the message goes out through
                                        // the presenter's showError, the keyboard is toggled, and
                                        // the dialog is dismissed.
                                        case applied:
                                            presenter.showError("Applied");
                                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                                                    InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                                            dismiss();
                                            break;
                                        case removing:
                                            couponApplicationProgress.setVisibility(View.VISIBLE);
                                            tvApply.setVisibility(View.GONE);
                                            mCouponRV.setVisibility(View.GONE);
                                            tvAvailableCoupons.setVisibility(View.GONE);
                                            break;
                                        // The list and heading come back only when the attempt
                                        // still carries coupons; a null or empty array keeps them
                                        // hidden.
                                        case error:
                                            presenter.showError(attempt.getCouponMessage());
                                            couponApplicationProgress.setVisibility(View.GONE);
                                            tvApply.setVisibility(View.VISIBLE);
                                            CouponEntity[] entities = attempt.getCoupons();
                                            if (entities != null && entities.length > 0) {
                                                mCouponRV.setVisibility(View.VISIBLE);
                                                tvAvailableCoupons.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                    }
                                } else {
                                    if (attempt.getCouponState().equals(PaymentAttempt.CouponState.applied)) {
                                        removeCouponLayout.setVisibility(View.VISIBLE);
                                        tvApply.setVisibility(View.GONE);
                                        etCouponCode.setText(attempt.getAppliedCouponCode());
                                    } else {
                                        // INVISIBLE rather than GONE, so the remove control keeps
                                        // its space in the layout while there is nothing to
                                        // remove.
                                        removeCouponLayout.setVisibility(View.INVISIBLE);
                                        if (attempt.getCouponState().equals(PaymentAttempt.CouponState.removing)) {
                                            couponApplicationProgress.setVisibility(View.VISIBLE);
                                            tvApply.setVisibility(View.GONE);
                                        } else {
                                            couponApplicationProgress.setVisibility(View.GONE);
                                            tvApply.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Completes a removal started here: when the state reaches none,
                                // the typed code is wiped and the marker cleared, so a later none
                                // does not wipe new input.
                                if (attempt.getCouponState().equals(PaymentAttempt.CouponState.none) && removedCouponCode != null) {
                                    etCouponCode.setText("");
                                    removedCouponCode = null;
                                }
                                // Applied and removing show the attempt's code as read-only text.
                                // Every other state shows the editable field and empties that
                                // text.
                                if (!attempt.getCouponState().equals(PaymentAttempt.CouponState.applied) &&
                                        !attempt.getCouponState().equals(PaymentAttempt.CouponState.removing)) {
                                    etCouponCode.setVisibility(View.VISIBLE);
                                    tvCouponCode.setVisibility(View.GONE);
                                    tvCouponCode.setText("");
                                } else {
                                    etCouponCode.setVisibility(View.GONE);
                                    tvCouponCode.setText(attempt.getAppliedCouponCode());
                                    tvCouponCode.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }));
            // Fetch-progress stream. The spinner shows only while coupons are fetching; fetched,
            // error or a null fetch state hide it.
            subscriptions.add(paymentService.getLastAttemptById(paymentAttempt.getAttemptId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PaymentAttempt>() {
                @Override
                public void call(PaymentAttempt attempt) {
                    if (attempt != null && paymentAttempt.getAttemptId().equals(attempt.getAttemptId())) {
                        boolean progress = false;
                        PaymentAttempt.CouponsFetchState fetchState = attempt.getCouponsFetchState();
                        if (fetchState != null) {
                            switch (fetchState) {
                                case fetched:
                                    progress = false;
                                    break;
                                case error:
                                    progress = false;
                                    break;
                                case fetching:
                                    progress = true;
                            }
                        }
                        // INVISIBLE keeps the spinner's space, so the layout does not shift when
                        // fetching starts or stops.
                        availableCouponsProgressBar.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);

                    }
                }
            }));
            // Coupon-list stream. An attempt with no coupons JSON is skipped, so the list keeps
            // whatever it last showed. A non-empty array gets a new adapter and layout manager
            // each time, and an empty or null one hides the list and its heading.
            subscriptions.add(paymentService.watchAttemptStatus(paymentAttempt.getAttemptId())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //Not implemented
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PaymentAttempt>() {
                        @Override
                        public void call(PaymentAttempt attempts) {
                            if (attempts != null) {
                                if (attempts.getCouponsJson() != null &&
                                        paymentAttempt.getAttemptId().equals(attempts.getAttemptId())) {
                                    CouponEntity[] entities = attempts.getCoupons();
                                    if (entities != null && entities.length > 0) {
                                        tvAvailableCoupons.setVisibility(View.VISIBLE);
                                        // The array is wrapped in a new ArrayList, since
                                        // CouponAdapter takes one.
                                        CouponAdapter adapter = new CouponAdapter(getActivity(),
                                                new ArrayList<CouponEntity>(Arrays.asList(entities)),
                                                new CouponCodeDialogFragmentNew.CouponSelectListener() {
                                                    @Override
                                                    public void onCouponSelected(String couponCode) {
                                                        etCouponCode.setText(couponCode);
                                                        applyCoupon();
                                                    }
                                                });
                                        mCouponRV.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        mCouponRV.setAdapter(adapter);
                                        mCouponRV.setVisibility(View.VISIBLE);
                                    } else {
                                        tvAvailableCoupons.setVisibility(View.GONE);
                                        mCouponRV.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }));
            // Order-state stream. Only a created order shows the entry form; any other state, or
            // none, hides it behind couponParentProgress.
            subscriptions.add(paymentService.getPendingAttemptById(paymentAttempt.getAttemptId())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PaymentAttempt>() {
                        @Override
                        public void call(PaymentAttempt attempt) {
                            if (attempt != null && paymentAttempt.getAttemptId().equals(attempt.getAttemptId())) {
                                if (attempt.getOrderState() != null) {
                                    switch (attempt.getOrderState()) {
                                        case created:
                                            couponEntryLayout.setVisibility(View.VISIBLE);
                                            couponParent.setVisibility(View.VISIBLE);
                                            couponParentProgress.setVisibility(View.GONE);
                                            // For a created order, coupons are fetched when the
                                            // attempt has no fetch state or its last fetch failed;
                                            // fetching or fetched attempts are left alone. This
                                            // check runs on every created emission.
                                            paymentService.watchPaymentAttempt(attempt.getAttemptId()).subscribe(new Action1<PaymentAttempt>() {
                                                @Override
                                                public void call(PaymentAttempt attempt) {
                                                    if (attempt != null) {
                                                        PaymentAttempt.CouponsFetchState fetchState = attempt.getCouponsFetchState();
                                                        if (fetchState == null ||
                                                                fetchState != null &&
                                                                        fetchState
                                                                                .equals(PaymentAttempt.CouponsFetchState.error) &&
                                                                        !fetchState.equals(PaymentAttempt.CouponsFetchState.fetched)) {
                                                            CouponCodeDialogFragmentNew.this.presenter.fetchCoupons();
                                                        }
                                                    }
                                                }
                                            });
                                            // Shows the keyboard for the field focused in
                                            // onViewCreated.
                                            inputMethodManager.showSoftInput(etCouponCode, InputMethodManager.SHOW_IMPLICIT);
                                            break;

                                        default:
                                            couponEntryLayout.setVisibility(View.GONE);
                                            couponParent.setVisibility(View.GONE);
                                            couponParentProgress.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                } else {
                                    couponEntryLayout.setVisibility(View.GONE);
                                    couponParent.setVisibility(View.GONE);
                                    couponParentProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }));
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full screen width and height fitted to content. It is set here because the dialog's
            // window exists by onStart.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * CouponAdapter passes the tapped coupon's code back through this. The dialog's implementation
     * fills the field and applies the code.
     */
    public interface CouponSelectListener {
        void onCouponSelected(String couponCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the four streams so no view updates arrive while paused; onResume subscribes
        // again.
        subscriptions.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. The streams were already stopped in onPause, which runs before
        // this.
        ButterKnife.reset(this);
    }
}
