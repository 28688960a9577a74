/*
 * Adds a fixed gap to the right of each RecyclerView item that has an adapter position, leaving
 * the other sides untouched.
 */
package lww.wecircle.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                              RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for views with no adapter position, and those get no
        // gap.
        if (parent.getChildAdapterPosition(view) >= 0) {
            outRect.right = spacing;
        }
    }
}
