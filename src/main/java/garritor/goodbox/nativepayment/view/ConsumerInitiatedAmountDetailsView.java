package garritor.goodbox.nativepayment.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import garritor.goodbox.nativepayment.skeleton.PaymentPresenter;
import garritor.goodbox.utility.FontManager;

/**
 * Amount entry of a payment the customer starts. CONTINUE sends the typed amount with the comment
 * of the details panel to the presenter, which creates the order.
 */
public class ConsumerInitiatedAmountDetailsView extends LinearLayout {

    private final EditText amountEditText;
    private final PaymentPresenter presenter;
    private final ConsumerInitiatedTransactionDetailsView detailsView;

    public ConsumerInitiatedAmountDetailsView(Context context, PaymentPresenter presenter, ConsumerInitiatedTransactionDetailsView detailsView, String businessName, FontManager fontManager) {
        super(context);
        this.presenter = presenter;
        this.detailsView = detailsView;
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        TextView label = new TextView(context);
        label.setText(businessName == null ? "Amount (₹)" : "Amount to pay " + businessName + " (₹)");
        addView(label);
        amountEditText = new EditText(context);
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEditText.setHint("0.00");
        addView(amountEditText);
        Button continueButton = new Button(context);
        continueButton.setText("CONTINUE");
        addView(continueButton);
        if (fontManager != null) {
            label.setTypeface(fontManager.getNormalTypeface());
            amountEditText.setTypeface(fontManager.getMediumTypeface());
            continueButton.setTypeface(fontManager.getMediumTypeface());
        }
        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public EditText getAmountEditText() {
        return amountEditText;
    }

    /**
     * An amount that is not a number counts as 0, which the presenter turns down with a message.
     */
    void submit() {
        float amount;
        try {
            amount = Float.parseFloat(amountEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0f;
        }
        String comment = detailsView != null ? detailsView.getComment() : null;
        String displayMessage = detailsView != null ? detailsView.getDisplayMessage() : null;
        presenter.submitPayment(amount, comment, displayMessage);
    }
}
