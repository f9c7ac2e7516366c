package garritor.goodbox.nativepayment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The details panel of a payment the customer starts: the business paid and a field for what the
 * payment is for, filled with the comment given when the payment was opened.
 */
public class ConsumerInitiatedTransactionDetailsView extends LinearLayout {

    private final EditText commentEditText;
    private final String displayMessage;
    private final String businessId;

    public ConsumerInitiatedTransactionDetailsView(Context context, String businessName, String businessSubtitle, String comments, String displayMessage, String businessId) {
        super(context);
        this.displayMessage = displayMessage;
        this.businessId = businessId;
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        addLine(context, businessName, 18);
        addLine(context, businessSubtitle, 14);
        addLine(context, displayMessage, 14);
        commentEditText = new EditText(context);
        commentEditText.setHint("What is this payment for?");
        commentEditText.setText(comments);
        addView(commentEditText);
    }

    private void addLine(Context context, String text, int sizeSp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setText(text);
        addView(textView);
    }

    public String getComment() {
        return commentEditText.getText().toString().trim();
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getBusinessId() {
        return businessId;
    }
}
