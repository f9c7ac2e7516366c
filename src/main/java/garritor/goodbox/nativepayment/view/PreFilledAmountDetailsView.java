package garritor.goodbox.nativepayment.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import garritor.goodbox.utility.FontManager;

/**
 * The amount to pay. After a coupon or points the old amount shows struck through beside it, and
 * the server's comment on the discount below it.
 */
public class PreFilledAmountDetailsView extends LinearLayout {

    private final TextView amountText;
    private final TextView oldAmountText;
    private final TextView commentText;

    public PreFilledAmountDetailsView(Context context, double amount, String additionalComment, FontManager fontManager) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        LinearLayout amountRow = new LinearLayout(context);
        amountRow.setOrientation(HORIZONTAL);
        amountText = new TextView(context);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        amountText.setText(formatAmount(amount));
        oldAmountText = new TextView(context);
        oldAmountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        oldAmountText.setPaintFlags(oldAmountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldAmountText.setPadding(padding, 0, 0, 0);
        oldAmountText.setVisibility(View.GONE);
        amountRow.addView(amountText);
        amountRow.addView(oldAmountText);
        addView(amountRow);

        commentText = new TextView(context);
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(commentText);
        if (fontManager != null) {
            amountText.setTypeface(fontManager.getMediumTypeface());
            oldAmountText.setTypeface(fontManager.getNormalTypeface());
            commentText.setTypeface(fontManager.getNormalTypeface());
        }
        setAdditionalComment(additionalComment);
    }

    static String formatAmount(double amount) {
        return String.format(Locale.ENGLISH, "₹ %.2f", amount);
    }

    /**
     * Shows the amount before the discount, struck through; nothing when it is not above zero.
     */
    public void setOldAmount(double oldAmount) {
        if (oldAmount > 0) {
            oldAmountText.setText(formatAmount(oldAmount));
            oldAmountText.setVisibility(View.VISIBLE);
        } else {
            oldAmountText.setVisibility(View.GONE);
        }
    }

    public void setAdditionalComment(String additionalComment) {
        commentText.setText(additionalComment);
        commentText.setVisibility(TextUtils.isEmpty(additionalComment) ? View.GONE : View.VISIBLE);
    }
}
