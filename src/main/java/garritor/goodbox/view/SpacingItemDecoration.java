package garritor.goodbox.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same gap around every item of a grid (half the spacing on each side of an item, so two
 * neighbours are one spacing apart) and paints the gaps in one colour.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;
    private final Paint paint;
    private final RecyclerView.Adapter adapter;

    /**
     * @param spacing gap between two items, in pixels
     * @param color   colour painted in the gaps
     * @param adapter the list's adapter; null means the adapter set on the RecyclerView
     */
    public SpacingItemDecoration(int spacing, int color, RecyclerView.Adapter adapter) {
        this.halfSpacing = spacing / 2;
        this.adapter = adapter;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private boolean isItem(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter current = adapter != null ? adapter : parent.getAdapter();
        return position != RecyclerView.NO_POSITION && current != null && position < current.getItemCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isItem(view, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isItem(child, parent)) {
                continue;
            }
            int left = child.getLeft() - halfSpacing;
            int top = child.getTop() - halfSpacing;
            int right = child.getRight() + halfSpacing;
            int bottom = child.getBottom() + halfSpacing;
            // Four strips around the child, so the child's own area is left to the child.
            canvas.drawRect(left, top, right, child.getTop(), paint);
            canvas.drawRect(left, child.getBottom(), right, bottom, paint);
            canvas.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
        }
    }
}
