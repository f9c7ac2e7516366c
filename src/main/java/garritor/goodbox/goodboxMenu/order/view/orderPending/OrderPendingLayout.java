/*
 * Shows one pending order as a tappable card with its free text and, when non-zero, its grand
 * total, and forwards taps to a listener. onAfterInflate styles the text views and hooks up the
 * card's click. bindOrder stores the order that a click later reports, and setActionListener
 * supplies the receiver.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPending;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.model.MenuOrder;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utils.DoubleFormatter;

public class OrderPendingLayout extends BaseFrameLayout {

    @InjectView(R.id.cv_pending_order)
    CardView mBaseCV;

    @InjectView(R.id.tv_header)
    TextView mHeaderTV;

    @InjectView(R.id.tv_order_free_text)
    TextView mFreeTextTV;

    @InjectView(R.id.rl_complete_order)
    LinearLayout mCompleteLL;

    @InjectView(R.id.tv_amount)
    TextView mAmountTV;

    @InjectView(R.id.tv_complete_order)
    TextView mCompleteTV;

    /**
     * Both may be null: a tap with no listener is ignored, and a tap before bindOrder reports a
     * null order.
     */
    OrderPendingActions.OnOrderClickListener actionListener;
    MenuOrder menuOrder;

    public OrderPendingLayout(Context context) {
        super(context);
    }

    public OrderPendingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.order_pending_card;
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        FontManager fontManager = FontManager.getInstance(getContext());
        mHeaderTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mFreeTextTV.setTypeface(fontManager.getNormalTypefaceAlt());
        mAmountTV.setTypeface(fontManager.getMediumTypefaceAlt());
        mCompleteTV.setTypeface(fontManager.getMediumTypefaceAlt());
        // The handler reads actionListener and menuOrder when the card is tapped, not when the
        // handler is attached, so later setActionListener or bindOrder calls take effect without
        // registering again.
        mBaseCV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onOrderClick(menuOrder);
            }
        });
    }

    /**
     * Requires a non-null order, since its total and free text are read directly.
     */
    public void bindOrder(MenuOrder menuOrder) {
        this.menuOrder = menuOrder;
        // The exact zero test hides the amount only for a total of exactly 0. Any other value,
        // negative included, is shown as a currency-sign prefix followed by DoubleFormatter's
        // text.
        if (menuOrder.grandTotal() != 0) {
            String moneySign = "\u20b9 ";
            String amountStr = moneySign + DoubleFormatter.format(menuOrder.grandTotal());
            mAmountTV.setText(amountStr);
            mAmountTV.setVisibility(VISIBLE);
        } else
            mAmountTV.setVisibility(GONE);
        mFreeTextTV.setText(menuOrder.orderFreeText());
    }

    public void setActionListener(OrderPendingActions.OnOrderClickListener actionListener) {
        this.actionListener = actionListener;
    }

    public MenuOrder getMenuOrder() {
        return menuOrder;
    }
}
