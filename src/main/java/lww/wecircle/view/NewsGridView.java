package lww.wecircle.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView shown at its full height inside a scrolling parent. In model 1 it lays all items out
 * in one row (one column per item) as wide as they need, for a horizontal scroll view.
 */
public class NewsGridView extends GridView {

	private int model;
	private ListAdapter adapter;
	private final DataSetObserver rowObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			applyModel();
		}
	};

	public NewsGridView(Context context) {
		super(context);
	}

	public NewsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setModel(int model) {
		this.model = model;
		applyModel();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(rowObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(rowObserver);
		}
		super.setAdapter(adapter);
		applyModel();
	}

	private void applyModel() {
		if (model == 1 && adapter != null) {
			setNumColumns(Math.max(1, adapter.getCount()));
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		if (model == 1 && adapter != null && adapter.getCount() > 0) {
			int count = adapter.getCount();
			View first = adapter.getView(0, null, this);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int itemWidth = first.getLayoutParams() != null && first.getLayoutParams().width > 0
					? first.getLayoutParams().width : first.getMeasuredWidth();
			int width = count * itemWidth + (count - 1) * getHorizontalSpacing()
					+ getPaddingLeft() + getPaddingRight();
			setColumnWidth(itemWidth);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
