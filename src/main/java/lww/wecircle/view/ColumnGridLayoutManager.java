/*
 * Reports a measured height that covers every row of the grid, with each row gridWidth / spanCount
 * tall, and takes the width straight from the width spec.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按列数计算总高度的网格布局
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

    private int spanCount;
    private int gridWidth;
    private int cellSize = 0;
    private int totalSize = 0;

    public ColumnGridLayoutManager(Context context, int spanCount, int gridWidth) {
        super(context, spanCount);
        this.gridWidth = gridWidth;
        this.spanCount = spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthSize = View.MeasureSpec.getSize(widthSpec);

        int items = this.getItemCount();
        totalSize = 0;
        for (int i = 0; i < items; i++) {
            // The row count is items / spanCount rounded up. With gridWidth 300, spanCount 3 and 7
            // items, cells are 100 tall and 3 rows give 300. With no items the loop never runs and
            // the height is 0.
            cellSize = gridWidth / spanCount;
            if (items % spanCount == 0) {
                totalSize = (items / spanCount) * cellSize;
            } else {
                totalSize = (items / spanCount + 1) * cellSize;
            }
        }

        // cellSize is reused as the measured width, which is the size of widthSpec whatever its
        // mode.
        cellSize = widthSize;
        setMeasuredDimension(cellSize, totalSize);
    }
}
