/*
 * A flat action bar whose base class is given the action_bar_flat layout. In onAfterInflate it
 * applies the medium alternate font to the title and routes back-button clicks to an optional
 * ActionListener. setTitle writes straight to the bound title view, so it needs the views to be
 * bound first.
 */
package garritor.goodbox.view.actionbar.flat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.utility.FontManager;

public class ActionBarFlat extends BaseFrameLayout {

    @InjectView(R.id.rl_base)
    RelativeLayout baseRL;

    @InjectView(R.id.ll_back_button)
    LinearLayout backLL;

    @InjectView(R.id.tv_title)
    TextView titleTV;

    /**
     * May stay null; back clicks are then ignored.
     */
    ActionBarFlatListeners.ActionListener actionListener;

    public ActionBarFlat(Context context) {
        super(context);
    }

    public ActionBarFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutToInflate() {
        return R.layout.action_bar_flat;
    }

    @Override
    protected void onAfterInflate() {
        // The base hook runs first.
        super.onAfterInflate();
        titleTV.setTypeface(FontManager.getInstance(getContext()).getMediumTypefaceAlt());
        backLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after inflation still receives
                // clicks.
                if (actionListener != null) actionListener.onBackClick();
            }
        });

    }

    public void setActionListener(ActionBarFlatListeners.ActionListener listener) {
        this.actionListener = listener;
    }

    public void setTitle(String title) {
        this.titleTV.setText(title);
    }
}
