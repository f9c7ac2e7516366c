package garritor.goodbox.view;

import android.content.Context;
import android.util.AttributeSet;

import garritor.goodbox.utility.FontManager;

/**
 * The tab strip of the chat and payment-history screens: a SlidingTabLayout that can also colour
 * the selected tab's title apart from the others.
 */
public class ChatSlidingTabLayout extends SlidingTabLayout {

    public ChatSlidingTabLayout(Context context) {
        super(context);
    }

    public ChatSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * As setCustomTabView(int, int, int, FontManager), with the colour resources of the selected
     * tab's title and of the other titles.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int unreadViewId, FontManager fontManager,
                                 int selectedColorRes, int unselectedColorRes) {
        setCustomTabView(layoutResId, textViewId, unreadViewId, fontManager);
        selectedTextColorRes = selectedColorRes;
        unselectedTextColorRes = unselectedColorRes;
    }
}
