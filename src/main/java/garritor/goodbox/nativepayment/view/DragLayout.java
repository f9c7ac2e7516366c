package garritor.goodbox.nativepayment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a details panel that the user drags open (down) and shut
 * (up). The pay screen uses it for the transaction details above the payment tabs.
 */
public class DragLayout extends LinearLayout {

    public interface DragCallback {
        void onExpanded();

        void onCollapsed();
    }

    private DragCallback dragCallback;
    private boolean draggable = true;
    private boolean contractEnabled = true;
    private boolean interceptAllTouchEvents = true;
    private boolean expanded = true;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggedCallBack(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    /**
     * Whether a drag opens or shuts the panel at all.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Whether an upward drag may shut the panel.
     */
    public void setIsContractEnabled(boolean contractEnabled) {
        this.contractEnabled = contractEnabled;
    }

    /**
     * Whether vertical drags over the children are taken by this layout instead of the children.
     */
    public void setInterceptAllTouchEvents(boolean interceptAllTouchEvents) {
        this.interceptAllTouchEvents = interceptAllTouchEvents;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        View panel = getPanel();
        if (panel != null && expanded) {
            panel.setVisibility(GONE);
            expanded = false;
            if (dragCallback != null) {
                dragCallback.onCollapsed();
            }
        }
    }

    public void expand() {
        View panel = getPanel();
        if (panel != null && !expanded) {
            panel.setVisibility(VISIBLE);
            expanded = true;
            if (dragCallback != null) {
                dragCallback.onExpanded();
            }
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!draggable || !interceptAllTouchEvents) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy > touchSlop) {
                    expand();
                } else if (dy < -touchSlop && contractEnabled) {
                    collapse();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
