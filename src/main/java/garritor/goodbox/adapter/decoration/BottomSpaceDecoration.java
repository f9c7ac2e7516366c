/*
 * Gives every RecyclerView item the same bottom offset, in the pixel amount passed to the
 * constructor, so items sit apart vertically.
 */
package garritor.goodbox.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int bottomMargin;

    public BottomSpaceDecoration(int bottomMargin){
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.bottom = bottomMargin;
    }
}
