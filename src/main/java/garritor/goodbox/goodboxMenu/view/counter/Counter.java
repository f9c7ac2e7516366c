/*
 * Implements a quantity stepper widget. The base class inflates the counter layout, then
 * onAfterInflate routes taps on the increment and decrement areas to a CounterActionListener. Its
 * visible state is toggled by showCounter, which reveals the decrement control, the count and an
 * optional unit, and by initialize, which hides them again. The increment area is never hidden
 * here. Taps with no listener registered do nothing.
 */
package garritor.goodbox.goodboxMenu.view.counter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.view.BaseFrameLayout;
import garritor.goodbox.goodboxMenu.view.counter.CounterCallbacks.CounterActionListener;
import garritor.goodbox.utility.FontManager;

public class Counter extends BaseFrameLayout {


    @InjectView(R.id.counter_text) TextView counterText;

    @InjectView(R.id.increment_layout) View incrementLayout;

    @InjectView(R.id.decrement_layout) View decrementLayout;

    @InjectView(R.id.unit_type) TextView unitType;

    CounterActionListener actionListener;

    public Counter(Context context) {
        super(context);
    }

    public Counter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onAfterInflate() {
        decrementLayout.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onDecrement();
                }

            }
        });

        incrementLayout.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onIncrement();
                }
            }
        });
    }

    public void setActionListener(CounterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override protected int getLayoutToInflate() {
        return R.layout.counter;
    }

    /**
     * Show the counter layout and make it visible
     */
    public void showCounter(CharSequence count, String unit) {
        decrementLayout.setVisibility(View.VISIBLE);
        counterText.setVisibility(View.VISIBLE);
        counterText.setText(String.valueOf(count));

        FontManager fontManager = new FontManager(getContext().getApplicationContext());

        counterText.setTypeface(fontManager.getNormalTypefaceAlt());
        unitType.setTypeface(fontManager.getNormalTypefaceAlt());

        // A null or empty unit hides the label, but its text is set either way, so "kg" shows as
        // "x kg".
        unitType.setVisibility(TextUtils.isEmpty(unit) ? GONE : VISIBLE);
        unitType.setText("x " + unit);

    }

    /**
     * Make the counter layout gone
     */
    public void initialize() {
        // Reverses showCounter: the decrement control, unit label and count are taken out of
        // layout with GONE, while the increment area is left as it is. The name is unrelated to
        // the base class's private initialize.
        decrementLayout.setVisibility(View.GONE);
        unitType.setVisibility(View.GONE);
        counterText.setVisibility(View.GONE);
    }

}
