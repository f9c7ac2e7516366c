package garritor.goodbox.nativepayment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * The details panel of a payment whose amount is set: who is paid, for what, and how much.
 */
public class PreFilledTransactionDetailsView extends LinearLayout {

    public PreFilledTransactionDetailsView(Context context, String businessName, String displayMessage, double amount, String businessSubtitle) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        addLine(context, businessName, 18);
        addLine(context, businessSubtitle, 14);
        addLine(context, displayMessage, 14);
        addLine(context, String.format(Locale.ENGLISH, "Amount: ₹ %.2f", amount), 16);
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
}
