/*
 * Shows a clickable cart summary bar with an item count and a rupee total. After the base class
 * inflates the cart_bar layout, onAfterInflate wires both container layouts so that a tap on
 * either one calls the registered CartActionListener, and it applies a medium typeface to the
 * three text views. Callers register a listener with setActionListener and push figures through
 * setCartSummationDetails. Taps made before a listener is set are ignored.
 */
package garritor.goodbox.goodboxMenu.view.cartBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.goodboxMenu.model.CartSummationDetails;
import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.cartBar.CartBarCallbacks.CartActionListener;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utils.DoubleFormatter;

public class CartBar extends BaseFrameLayout {

    @InjectView(R.id.number_of_items) TextView numberOfItems;

    @InjectView(R.id.total_amount) TextView totalAmount;

    @InjectView(R.id.view_cart_text) TextView cartText;

    @InjectView(R.id.cart_bar_parent_1) LinearLayout cartBarParent1;

    @InjectView(R.id.cart_bar_parent_2) RelativeLayout cartBarParent2;

    FontManager fontHelper;

    CartActionListener actionListener;

    public CartBar(Context context) {
        super(context);
    }

    public CartBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(CartActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override protected int getLayoutToInflate() {
        return R.layout.cart_bar;
    }

    @Override protected void onAfterInflate() {
        super.onAfterInflate();

        cartBarParent1.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                initialize();
            }
        });

        cartBarParent2.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                initialize();
            }
        });

        fontHelper = new FontManager(BaseApplication.getInjectedInstance());
        fontHelper.applyTypeface(fontHelper.getMediumTypefaceAlt(), numberOfItems, totalAmount, cartText);
    }

    /**
     * This is unrelated to the base class's private initialize, which it cannot override; it only
     * forwards a tap to the listener, if one is set.
     */
    private void initialize() {
        if (actionListener != null) {
            actionListener.onCartClicked();
        }
    }

    /**
     * A null argument leaves both texts unchanged. The word is pluralised only above one, so 1
     * gives "1 item" while 0 or 3 give "0 items" or "3 items"; the total is the formatted price
     * after the rupee sign.
     */
    public void setCartSummationDetails(CartSummationDetails cartSummationDetails) {
        if (cartSummationDetails != null) {
            numberOfItems.setText(cartSummationDetails.getTotalItems() + (cartSummationDetails.getTotalItems() > 1 ? " items" : " item"));
            totalAmount.setText("\u20b9 " + DoubleFormatter.format(cartSummationDetails.getPriceOfItemList()));
        }

    }
}
