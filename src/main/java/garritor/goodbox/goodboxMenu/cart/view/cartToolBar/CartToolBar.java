/*
 * Custom toolbar for the cart that shows a title in a medium typeface and passes taps on the back
 * area to an optional listener set by the host. The injected fields must be filled before
 * onAfterInflate or setTitle run, since both use them directly.
 */
package garritor.goodbox.goodboxMenu.cart.view.cartToolBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class CartToolBar extends BaseFrameLayout{

    @InjectView(R.id.back_button_layout)
    LinearLayout backButtonLayout;
    @InjectView(R.id.cart_title)
    TextView cartTitle;
    /**
     * May stay null, and taps are then ignored instead of failing.
     */
    CartToolBarActions.ActionListener actionListener;

    public void setActionListener(CartToolBarActions.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public CartToolBar(Context context) {
        super(context);
    }

    public CartToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.cart_menu_tool_bar;
    }

    /**
     * cartTitle is null until injection, so a call made before that throws a NullPointerException.
     */
    public void setTitle(String title) {
        cartTitle.setText(title);
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        cartTitle.setTypeface(FontManager.getInstance(getContext()).getMediumTypefaceAlt());
        backButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after inflation still receives back
                // taps.
                if (actionListener != null) {
                    actionListener.onBackClicked();
                }
            }
        });
    }
}
