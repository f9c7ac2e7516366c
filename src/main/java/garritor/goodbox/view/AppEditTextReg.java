/*
 * Edit text whose constructors all end in the three-argument one, which sets the normal alternate
 * typeface from a FontManager built on the application context.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class AppEditTextReg extends AppCompatEditText {

    public AppEditTextReg(Context context) {
        this(context, null);
    }

    public AppEditTextReg(Context context, AttributeSet attrs) {
        // The editTextStyle theme attribute supplies the default edit-text styling.
        this(context, attrs, R.attr.editTextStyle);
    }

    public AppEditTextReg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(new FontManager(context.getApplicationContext()).getNormalTypefaceAlt());
    }

}
