/*
 * Sizes a RecyclerView grid to its content by measuring every item through the recycler and
 * summing them into rows or columns, then fitting the total to the parent's measure spec. In
 * vertical orientation a row's width is the sum of its items and its height the tallest; row
 * heights add up and the widest row sets the width. Horizontal orientation swaps the two axes. The
 * int array given to the constructor is reused as the scratch buffer for each item's size.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MeasuringGridLayoutManager extends GridLayoutManager {
	
	private int[] childSize = new int[2];

	public MeasuringGridLayoutManager(Context context, int spanCount,
			int childSize[]) {
		super(context, spanCount);
		this.childSize = childSize;
	}

	/**
	 * Fills dimensions with the item's measured size plus its margins and item decoration insets,
	 * then hands the view back to the recycler. If fetching the view throws, the array keeps the
	 * previous item's values.
	 */
	private void measureChild(RecyclerView.Recycler recycler,
			int position, int widthSpec, int heightSpec, int[] dimensions) {
		View view = null;
		try {
			view = recycler.getViewForPosition(position);
		} catch (Exception e) {
		}
		if(view != null) {
			final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(),
					p.width), ViewGroup.getChildMeasureSpec(heightSpec,
							getPaddingTop() + getPaddingBottom(), p.height));
			dimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			dimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			/**raw meas will be wrong when adding deco's padding**/
			Rect decor = new Rect();
			calculateItemDecorationsForChild(view, decor);
			dimensions[0] += decor.left;
			dimensions[0] += decor.right;
			dimensions[1] += decor.top;
			dimensions[1] += decor.bottom;
			recycler.recycleView(view);
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
			int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		int maxW = 0, maxH = 0, spansWide = 0, spansHigh = 0, columns = getSpanCount();
		for(int i = 0; i < getItemCount(); i++) {
			measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
						childSize);
			// The first item of each row or column starts a new running total.
			if(i % columns == 0) {
				spansWide = childSize[0];    // Record when column 0 measured
				spansHigh = childSize[1];
			}
			else {
				
				if(getOrientation() == VERTICAL) {
					spansWide += childSize[0];
					spansHigh = Math.max(spansHigh, childSize[1]);
				}
				else {
					spansWide = Math.max(spansWide, childSize[0]);
					spansHigh += childSize[1];
				}
			}
			// The last item of a row, or the final item, folds the row in even when partly filled;
			// vertically with 3 columns, items 100 wide and 50, 60, 40 high add 60 to the height
			// and offer 300 as the width.
			if(i % columns == (columns - 1) || (i == getItemCount() - 1)) {
				if(getOrientation() == VERTICAL) {
					maxW = Math.max(maxW, spansWide);
					maxH += spansHigh;
				} else {
					maxW += spansWide;
					maxH = Math.max(maxH, spansHigh);
				}
			}
		}
		/*adapt size to spec mode*/
		switch(widthMode) {
			// EXACTLY takes the spec size, AT_MOST caps the content size at it, UNSPECIFIED keeps
			// the content size.
			case View.MeasureSpec.EXACTLY:
				maxW = widthSize;
				break;
			case View.MeasureSpec.AT_MOST:
				maxW = Math.min(widthSize, maxW);
				break;
			case View.MeasureSpec.UNSPECIFIED:
				break;
			default:
				maxW = widthSize;
				break;
		}
		switch(heightMode) {
			case View.MeasureSpec.EXACTLY:
				maxH = heightSize;
				break;
			case View.MeasureSpec.AT_MOST:
				maxH = Math.min(heightSize, maxH);
				break;
			case View.MeasureSpec.UNSPECIFIED:
				break;
			default:
				maxH = heightSize;
				break;
		}
		// With no items this reports 0 by 0 unless a spec mode overrides it.
		setMeasuredDimension(maxW, maxH);
		
	}

}
