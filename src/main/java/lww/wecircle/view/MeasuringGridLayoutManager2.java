/*
 * Grid layout manager that sizes its RecyclerView from item measurements. onMeasure calls
 * measureItem for each position, which measures a view from the recycler, stores its
 * margin-inclusive size in childSize and recycles it. onMeasure then combines those sizes by
 * orientation and span count. The result is stored in totalWidth and totalHeight and passed to
 * setMeasuredDimension.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按子项尺寸测量自身大小的网格布局管理器
 */
public class MeasuringGridLayoutManager2 extends GridLayoutManager {

    private int totalWidth = 0;
    private int totalHeight = 0;
    /**
     * Reused width and height pair filled by measureItem; when a measurement throws or is skipped
     * it keeps the previous values, zeros at first.
     */
    private int[] childSize = new int[2];

    public MeasuringGridLayoutManager2(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MeasuringGridLayoutManager2(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Exceptions from getting or measuring the view are printed and swallowed, and positions at or
     * past getItemCount() leave measuredDimension unchanged.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Child specs subtract the layout manager's padding and apply the item's
                    // layout params, as ViewGroup does for its own children.
                    final int widthSpec2 = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                    final int heightSpec2 = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                    view.measure(widthSpec2, heightSpec2);
                    measuredDimension[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int width = View.MeasureSpec.getSize(widthSpec);
        final int height = View.MeasureSpec.getSize(heightSpec);

        int widthResult = 0;
        int heightResult = 0;

        int count = getItemCount();
        int span = getSpanCount();

        //遍历测量子view
        for (int i = 0; i < count; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // 0 为水平方向
            if (getOrientation() == 0) {
                // Horizontal: each index that starts a column (0, span, 2·span…) adds one item
                // width, and height is span rows of the first item's height.
                widthResult += (i % span == 0) ? childSize[0] : 0;
                heightResult = (i == 0) ? childSize[1] * span : heightResult;
            } else {
                // Vertical, the mirror case: e.g. span 3 and 7 items of 100x40 give width 300, and
                // rows start at 0, 3 and 6, so height is 120.
                widthResult = (i == 0) ? childSize[0] * span : widthResult;
                heightResult += (i % span == 0) ? childSize[1] : 0;
            }
        }

        // Only EXACTLY replaces the computed size with the parent's; AT_MOST and UNSPECIFIED keep
        // the computed value.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                widthResult = width;
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                heightResult = height;
        }

        setTotalHeight(heightResult);
        setTotalWidth(widthResult);
        setMeasuredDimension(widthResult, heightResult);

    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }
}
