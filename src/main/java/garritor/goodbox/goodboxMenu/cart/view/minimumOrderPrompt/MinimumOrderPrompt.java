/*
 * Shows a notice that compares the cart subtotal with the minimum order amount, with both figures
 * in bold.
 */
package garritor.goodbox.goodboxMenu.cart.view.minimumOrderPrompt;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;

public class MinimumOrderPrompt extends BaseFrameLayout {

    @InjectView(R.id.min_order_prompt_text)
    TextView minOrderPromptText;

    public MinimumOrderPrompt(Context context) {
        super(context);
    }

    public MinimumOrderPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.minimum_order_prompt;
    }

    /**
     * Amounts use Java's default double text, so setAmounts(200, 150.5) shows "₹ 200.0" and "₹
     * 150.5", with no rounding or grouping.
     */
    public void setAmounts(double minimumOrderAmount, double subtotalAmount) {
        String minAmountStr = "₹ " + minimumOrderAmount;
        String subtotalStr = "₹ " + subtotalAmount;

        String htmlString = "Sorry, minimum order amount is <b>" + minAmountStr + "</b>. Your current subtotal is <b>" + subtotalStr + "</b>.";

        // Html.fromHtml turns the b tags into bold spans.
        minOrderPromptText.setText(Html.fromHtml(htmlString));
    }
}
