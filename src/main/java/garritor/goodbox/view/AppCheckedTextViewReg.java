/*
 * Checked text view whose constructors all end in the three-argument one, which applies the shared
 * normal alternate typeface after the superclass has styled it.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import garritor.goodbox.utility.FontManager;

public class AppCheckedTextViewReg extends AppCompatCheckedTextView {

    public AppCheckedTextViewReg(Context context) {
        this(context, null);
    }

    public AppCheckedTextViewReg(Context context, AttributeSet attrs) {
        // Uses the platform checkedTextViewStyle theme attribute as the default style, matching
        // the stock widget.
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public AppCheckedTextViewReg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontManager.getInstance(context.getApplicationContext()).getNormalTypefaceAlt());
    }
}
