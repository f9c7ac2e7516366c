/*
 * Button whose constructors all route to the three-argument one, which lets the superclass apply
 * styling and then sets the shared medium alternate typeface.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class AppButtonMed extends AppCompatButton {

    public AppButtonMed(Context context) {
        this(context, null);
    }

    public AppButtonMed(Context context, AttributeSet attrs) {
        // The buttonStyle theme attribute supplies the default button styling when none is given.
        this(context, attrs, R.attr.buttonStyle);
    }

    public AppButtonMed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontManager.getInstance(context.getApplicationContext()).getMediumTypefaceAlt());
    }

}
