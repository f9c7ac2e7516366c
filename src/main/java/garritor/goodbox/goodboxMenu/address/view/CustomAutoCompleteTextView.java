/*
 * Auto-complete text field that applies the app's alternate normal typeface when it is built and
 * offers suggestions at any text length. Its focus handling stays with the superclass, apart from
 * a debug log.
 */
package garritor.goodbox.goodboxMenu.address.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;

import garritor.goodbox.utility.FontManager;

/**
 * An auto complete text view that filters whatever the length of the entered text
 */

public class CustomAutoCompleteTextView extends AutoCompleteTextView {


    /**
     * The shorter constructors chain to the three-argument one, so the typeface is set in one
     * place whichever constructor inflation uses.
     */
    public CustomAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface primaryTypeface = new FontManager(context.getApplicationContext()).getNormalTypefaceAlt();
        this.setTypeface(primaryTypeface);
    }

    /**
     * By ignoring the threshold, an empty field can filter and show suggestions too.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // The override only logs when focus changes while the window is gone, since no drop-down
        // can be shown then.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (getWindowVisibility() == View.GONE) {
            Log.d("InstantAutoComplete",
                    "Window not visible, will not show drop down");
        }
    }
}
