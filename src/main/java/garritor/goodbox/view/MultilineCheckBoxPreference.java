/*
 * A checkbox preference whose title can wrap: after the standard binding, onBindView turns off
 * single-line mode on the row's title TextView when the row has one.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultilineCheckBoxPreference extends CheckBoxPreference {
    public MultilineCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultilineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public MultilineCheckBoxPreference(Context context) {
        super(context);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        // The null check lets a row layout without android.R.id.title bind without error.
        final TextView titleView = (TextView) view
                .findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setSingleLine(false);
        }
    }
    /**
     * Only forwards to the superclass, so checking behaves exactly as in CheckBoxPreference.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }
}
