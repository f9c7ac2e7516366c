/*
 * Shows an order's delivery charge and grand total in rupees. Once inflated, the three bound text
 * views get their fonts. Callers then pass amounts to setDeliveryAmount and setGrandTotal, which
 * format each value with DoubleFormatter and prefix it with the rupee sign.
 */
package garritor.goodbox.goodboxMenu.order.view.deliveryPricing;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utils.DoubleFormatter;

public class DeliveryPricingLayout extends BaseFrameLayout {
    @InjectView(R.id.tv_delivery_message)
    TextView mDeliveryText;

    @InjectView(R.id.tv_grand_total)
    TextView mGrandTotalHeader;

    @InjectView(R.id.tv_grand_total_val)
    TextView mGrandTotalVal;

    public DeliveryPricingLayout(Context context) {
        super(context);
    }

    public DeliveryPricingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.delivery_pricing_layout;
    }

    @Override
    protected void onAfterInflate() {
        // Uses the bound views, so it relies on injection having run already; the header and
        // message get the normal alternate face and the value gets the medium one.
        super.onAfterInflate();
        FontManager fontManager = FontManager.getInstance(getContext());
        mDeliveryText.setTypeface(fontManager.getNormalTypefaceAlt());
        mGrandTotalHeader.setTypeface(fontManager.getNormalTypefaceAlt());
        mGrandTotalVal.setTypeface(fontManager.getMediumTypefaceAlt());
    }

    public void setDeliveryAmount(double amt){
        // Built as HTML so a single TextView can show grey lead-in and trailing text with the
        // formatted amount in black between them.
        final String message = "<font color=\"#999999\">Delivery charge of  </font>"
                + "<font color=\"#000000\">"
                + "\u20b9 "
                + DoubleFormatter.format(amt) +
                "</font>"+
                "<font color=\"#999999\">  is added to the total amount.</font>";
        mDeliveryText.setText(Html.fromHtml(message));
    }

    public void setGrandTotal(double amt){
        // Plain text rather than HTML, since the whole value takes one style.
        final String message =  "\u20b9 "+DoubleFormatter.format(amt);
        mGrandTotalVal.setText(message);
    }
}
