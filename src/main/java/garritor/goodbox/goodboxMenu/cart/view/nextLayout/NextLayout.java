/*
 * Bottom "next" bar for the cart. Tapping it notifies a submit listener and then closes the soft
 * keyboard. setToggleNext switches the title between an enabled drawable and a disabled colour,
 * and setTitle changes its text.
 */
package garritor.goodbox.goodboxMenu.cart.view.nextLayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;

public class NextLayout extends BaseFrameLayout {

    @InjectView(R.id.next_layout)
    LinearLayout nextLayout;
    /**
     * This id comes from the app's R, so next_layout must contain a view
     * with that id.
     */
    @InjectView(R.id.title)
    TextView title;

    /**
     * Optional; when none is set, a tap does nothing, and the keyboard is not hidden either.
     */
    NextLayoutActions.SubmitListener actionListener;

    public void setActionListener(NextLayoutActions.SubmitListener actionListener) {
        this.actionListener = actionListener;
    }

    public NextLayout(Context context) {
        super(context);
    }

    public NextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.next_layout;
    }

    /**
     * Only the title's background changes; the click listener on nextLayout stays active in both
     * states.
     */
    public void setToggleNext(boolean isEnable) {
        if (isEnable) {
            title.setBackgroundResource(R.drawable.material_button_selector_green_light);
        } else {
            // Replacing the drawable with a plain colour drops the pressed-state selector until
            // true is passed again.
            title.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.next_disabled));
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    protected void onAfterInflate() {
        super.onAfterInflate();
        nextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // Always passes null and false, because this view has no fields to read such
                    // values from.
                    actionListener.onNextClicked(null, false);
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Uses this view's window token; flag 0 asks for no special hide behaviour.
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        });
    }
}
