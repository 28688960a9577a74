/*
 * A RecyclerView decoration that draws the theme's list divider drawable around grid items and
 * reserves room for it in each item's offsets. getItemOffsets asks isLastRow and isLastColumn,
 * which use the layout manager's span count and orientation, whether the right and bottom insets
 * are needed. onDraw draws a horizontal line under each attached child and a vertical line at its
 * right. It adds a top line for children in the first row and a left line for those in the first
 * column. Drawing uses the span count given to the constructor, while offsets use the count read
 * from the layout manager.
 */
package lww.wecircle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private Paint dividerPaint;
    private Drawable divider;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };


    public ListDividerDecoration(Context context, int spanCount) {
        // The drawable comes from android:listDivider in the context's theme. The offset and draw
        // methods call it without a null check, so the theme must define one.
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#f6f6f6"));
        dividerPaint.setStyle(Paint.Style.FILL);
        array.recycle();
        this.spanCount = spanCount;

    }

    /**
     * 获取列数
     *
     * @param parent
     * @return
     */
    private int getSpanCount(RecyclerView parent) {
        // Any layout manager other than the two grid types yields -1. That value is never divided
        // by, because the last-row and last-column checks only compute for a
        // StaggeredGridLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For a GridLayoutManager this branch is empty, so its items are never treated as last
        // column and always get the full right inset.
        if (layoutManager instanceof GridLayoutManager) {

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // 如果是最后一列，则不需要绘制右边
            if (orientation == 1) { // 1 = vertical
                // In a vertical staggered grid, position p ends its row when p+1 is a multiple of
                // the span; with span 3 that is positions 2, 5, 8 and so on.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // The item count is rounded down to a multiple of the span, and items past it form
                // the trailing partial column. With 10 items and span 3 only position 9 qualifies;
                // with 9 items none do.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一列，则不需要绘制右边
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // 如果是最后一行，则不需要绘制底部
            if (orientation == 1) { // 1 = vertical
                // This mirrors the column case: with 7 items and span 3 the count becomes 6, so
                // only position 6 is in the last row.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)
                    return true;
            } else {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Requires an adapter to be set, since its item count is read directly.
        int childCount = parent.getAdapter().getItemCount();
        // 如果是最后一行，则不需要绘制底部
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
        // 如果是最后一列，则不需要绘制右边
        else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // i indexes attached children, not adapter positions. The first-row test below therefore
        // applies to the first spanCount children currently attached.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The line is widened by the divider width so it also covers the gap reserved at the
            // item's right.
            int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            //第一行画上下两条线，其他行都是只画下面的线
            if (i / spanCount == 0) {
                //我们缺少第一条UP线.画一个额外的线。
                int top = child.getTop();
                // The top line is drawn inside the child's own top edge, because no inset is
                // reserved above items.
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

                // Here bottom and top swap roles: the line runs from just below the child's bottom
                // margin down by the divider height, filling the bottom inset.
                bottom = child.getBottom() + params.bottomMargin;
                top = bottom + divider.getIntrinsicHeight();
                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            } else {
                int bottom = child.getBottom() + params.bottomMargin;
                int top = bottom + divider.getIntrinsicHeight();
                divider.setBounds(left, bottom, right, top);
                divider.draw(c);
            }

        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            int left;
            int right;
            //第一列画两边。其他列只会在右边绘制列。以避免重复
            if (i % spanCount == 0) {
                //另一边我们必须画最后的UP
                left = child.getLeft();
                // The first column's extra left line is drawn inside the child's left edge, since
                // no inset is reserved on that side.
                right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicWidth();
            }
            // Both branches end here, drawing the right-hand line in the inset reserved beside the
            // item.
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
