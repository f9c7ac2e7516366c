package garritor.goodbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The chat screen's pager: swiping can be switched off (the menu page's web content takes the
 * horizontal drags), it knows the menu page's position, and it tells its host a touch is starting
 * (the host implements TouchCallback and stops its automatic swipe).
 */
public class CustomChatViewPager extends CustomViewPager {

    /**
     * Implemented by the hosting activity; called when a finger goes down on the pager.
     */
    public interface TouchCallback {
        void onTouchPrepare();
    }

    private int menuPosition = -1;

    public CustomChatViewPager(Context context) {
        super(context);
    }

    public CustomChatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuPosition(int menuPosition) {
        this.menuPosition = menuPosition;
    }

    public int getMenuPosition() {
        return menuPosition;
    }

    public boolean isOnMenuPage() {
        return menuPosition >= 0 && getCurrentItem() == menuPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getContext() instanceof TouchCallback) {
            ((TouchCallback) getContext()).onTouchPrepare();
        }
        return super.onInterceptTouchEvent(event);
    }
}
