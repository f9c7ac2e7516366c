/*
 * Shows the add-money screen and collects an amount to send to the presenter. newInstance stores
 * the deficit, total, attempt id, bill id, wallet balance and path as arguments, and onCreate
 * reads them back. onCreate also builds the Dagger component, which injects the presenter,
 * repository and API service before any view exists. onViewCreated styles the views, prefills the
 * deficit, adds one quick-add button per entry in quickAmounts, and wires the continue button and
 * keyboard action to submitPayment. submitPayment validates the typed amount and, when a bill id
 * is present, enforces the deficit as a minimum before calling presenter.addMoney.
 */
package garritor.goodbox.nativepayment.addMoney;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DoubleFormatter;

public class WalletAddMoneyFragment extends PaymentBaseFragment implements AddMoneyView {

    AddMoneyPresenter presenter;
    PaymentRepository dataManager;
    @InjectView(R.id.edt_amount)
    EditText edtAmount;
    @InjectView(R.id.amount_layout)
    LinearLayout amountLayout;
    /**
     * Amount still missing for the payment. Zero or less hides the balance and insufficient-funds
     * views.
     */
    double deficitAmount;
    double walletBalance;
    double totalAmount;
    String paymentAttemptId;
    /**
     * A non-blank billId turns on the minimum-amount check in submitPayment.
     */
    String billId = null;
    /**
     * Passed to the presenter as its path; a blank value makes it use addWalletMoney.
     */
    String customSchema;
    @InjectView(R.id.insufficient_tag)
    TextView insufficient;
    @InjectView(R.id.balance)
    TextView balance;
    @InjectView(R.id.tv_message)
    TextView message;
    /**
     * Each entry gets one button whose view id is its index plus one.
     */
    int[] quickAmounts={200,500,1000};
    @InjectView(R.id.goodbox_wallet)
    TextView goodboxTV;
    @InjectView(R.id.continue_button)
    TextView continueBtnSmall;
    GoodBoxPaymentApi.PaymentService paymentApi;

    FontManager fontProvider;

    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static WalletAddMoneyFragment newInstance(double deficitAmount, double totalAmount, String paymentAttemptId, String billId,double walletBalance, String customSchema) {
        WalletAddMoneyFragment fragment = new WalletAddMoneyFragment();
        Bundle args = new Bundle();
        args.putDouble("deficitAmount", deficitAmount);
        args.putDouble("totalAmount",totalAmount);
        args.putString("paymentAttemptId", paymentAttemptId);
        args.putString("billId", billId);
        args.putDouble("walletBalance",walletBalance);
        args.putString("customSchema", customSchema);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to 0 or null. Without arguments all fields keep their
            // defaults, and the module receives a null attempt id.
            deficitAmount = args.getDouble("deficitAmount", 0);
            totalAmount=args.getDouble("totalAmount",0);
            paymentAttemptId = args.getString("paymentAttemptId");
            billId = args.getString("billId");
            walletBalance=args.getDouble("walletBalance");
            customSchema = args.getString("customSchema");
        }

        // Injection happens here so that presenter is set before onViewCreated calls
        // refreshAttempt.
        DaggerAddMoneyComponent.builder()
                .addMoneyModule(new AddMoneyModule(paymentAttemptId, this))
                .dataModule(PaymentApplication.getInstance().dataModule)
                .apiModule(PaymentApplication.getInstance().apiModule)
                .build().injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_add_money, container, false);
        // Fills the @InjectView fields from the inflated layout; onViewCreated relies on them
        // being non-null.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.refreshAttempt();
        fontProvider=new FontManager(getActivity().getApplicationContext());

        balance.setTypeface(fontProvider.getNormalTypefaceAlt());
        continueBtnSmall.setTypeface(fontProvider.getMediumTypefaceAlt());;
        message.setTypeface(fontProvider.getNormalTypefaceAlt());;
        goodboxTV.setTypeface(fontProvider.getNormalTypefaceAlt());;
        // "Balance: " is 9 characters long, so the span starting at index 9 colours the rupee sign
        // and the formatted balance red and leaves the label in its normal colour.
        Spannable spannable = new SpannableString("Balance: \u20b9 "+ DoubleFormatter.format(walletBalance));
        int redColor= ContextCompat.getColor(getActivity(),R.color.red_ee5151);
        spannable.setSpan(new ForegroundColorSpan(redColor), 9,spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balance.setText(spannable);
        if(deficitAmount <= 0){
            balance.setVisibility(View.GONE);
            insufficient.setVisibility(View.GONE);
        }
        else {
            // A positive deficit is prefilled, so the user can submit it as is.
            edtAmount.setText(DoubleFormatter.format(deficitAmount));
        }

        for(int i=0;i<quickAmounts.length;i++){
            LinearLayout.LayoutParams solutionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take raw pixel values here, not dp.
            solutionLayoutParams.setMargins(24, 8, 24, 8);
            TextView btnAmount = new TextView(getContext());
            btnAmount.setLayoutParams(solutionLayoutParams);
            btnAmount.setText("+ "+quickAmounts[i]);
            btnAmount.setTextSize(16.0f);
            btnAmount.setPadding(16, 8, 16, 8);
            btnAmount.setBackgroundResource(R.drawable.button_border_orange);
            // the id (index + 1) maps the button back to its entry in quickAmounts
            btnAmount.setId(i + 1);
            amountLayout.addView(btnAmount);

            btnAmount.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            String amountText = null;
                                                            if (edtAmount.getText() != null) {
                                                                amountText = edtAmount.getText().toString();
                                                            }
                                                            // With "150" typed, tapping "+ 500" (id 2) reads
                                                            // quickAmounts[1] and sets 650. Blank text gives
                                                            // just 500, and text that does not parse counts as
                                                            // 0.
                                                            double resultAmount = quickAmounts[v.getId() - 1];
                                                            if (!StringUtils.isBlank(amountText)) {
                                                                resultAmount = parseAmountOrZero(amountText) + quickAmounts[v.getId() - 1];
                                                            }


                                                            edtAmount.setText(DoubleFormatter.format(resultAmount));
                                                        }
                                                    }
            );
        }

        message.setText(Html.fromHtml("<font color=\"#47556c\">Add money now for<b> one-click-pay </b>everytime.</font>"));

        edtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getActivity() returns null once the fragment is detached, so the window is
                // touched only while an activity is attached.
                if (WalletAddMoneyFragment.this.getActivity() != null) {
                    WalletAddMoneyFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
        continueBtnSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletAddMoneyFragment.this.submitPayment();
            }
        });
        edtAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so the editor consumes all of them; only NEXT
                // also triggers continue.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    continueBtnSmall.performClick();
                }
                return true;
            }
        });

    }

    private void submitPayment() {
        String amountText = null;
        if (edtAmount.getText() != null) {
            amountText = edtAmount.getText().toString();
        }
        // Text such as "0", "-5" or "abc" parses to 0 or less and shows the invalid-amount toast.
        if (!StringUtils.isBlank(amountText) && !(parseAmountOrZero(amountText) <= 0)) {
            double addedAmount = parseAmountOrZero(amountText);
            if (!StringUtils.isBlank(billId)) {
                // With a deficit of 150, entering 100 shows "Amount should be at least ₹ 150.0",
                // because the double is appended as is. An amount of 150 or more goes through.
                if (addedAmount < deficitAmount) {
                    Toast.makeText(getContext(), "Amount should be at least \u20b9 " + deficitAmount, Toast.LENGTH_SHORT).show();
                } else {

                    hideKeyboard();
                    presenter.addMoney(addedAmount, customSchema);
                }
            } else {
                // Without a bill id, any positive amount is accepted.
                hideKeyboard();
                presenter.addMoney(addedAmount, customSchema);
            }
        } else {
            Toast.makeText(getContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        // Skips hiding the keyboard when the amount view was never bound.
        if (edtAmount != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtAmount.getWindowToken(), 0);
        }
    }

    /**
     * Text that does not parse becomes 0, which submitPayment rejects and the quick-add buttons
     * treat as an empty field. Callers pass only non-blank text.
     */
    private static double parseAmountOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


}
