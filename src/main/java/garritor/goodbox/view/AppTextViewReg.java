/*
 * Text view whose constructors all end in the three-argument one, which applies the shared normal
 * alternate typeface after superclass setup.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import garritor.goodbox.utility.FontManager;

public class AppTextViewReg extends AppCompatTextView {

    public AppTextViewReg(Context context) {
        this(context, null);
    }

    public AppTextViewReg(Context context, AttributeSet attrs) {
        // A zero style attribute means no theme default style is looked up; only the given
        // attributes apply.
        this(context, attrs, 0);
    }

    public AppTextViewReg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontManager.getInstance(context.getApplicationContext()).getNormalTypefaceAlt());
    }
}
