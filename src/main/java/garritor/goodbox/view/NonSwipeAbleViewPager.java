/*
 * A ViewPager that ignores touch and key input, so only code can change the page, and whose page
 * scrolls use a fixed 300 ms duration. Both constructors replace the pager's private mScroller
 * field, by reflection, with a FixedSpeedScroller that uses a decelerate curve.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class NonSwipeAbleViewPager extends ViewPager {

    public NonSwipeAbleViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    public NonSwipeAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    /**
     * Because nothing is intercepted, child views inside pages still receive their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;

    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Never allow key events to switch between pages
        return false;
    }


    /**
     * Overrides only the duration of each scroll, keeping the start and distance that the pager
     * passes in.
     */
    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, 300);
        }
    }


    /**
     * If the field lookup or assignment throws, the stack trace is printed and the pager keeps its
     * own scroller and durations.
     */
    private void replaceScroller(){

        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(getContext())) ;

        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
