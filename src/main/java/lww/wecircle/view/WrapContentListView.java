/*
 * A ListView that sizes itself to show every row without scrolling. setAdapter estimates the full
 * height from the first row's height and the row count, and onMeasure forces exactly that height.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import lww.wecircle.utils.CommonUtils2;

public class WrapContentListView extends ListView{

	/**
	 * Stays 0 until setAdapter runs and is set nowhere else, so later data changes keep the old
	 * height until setAdapter is called again.
	 */
	private int realHeight;
	private Context context;
	
	public WrapContentListView(Context context) {
		super(context);
		this.context=context;
	}
	
	public WrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
	}
	
	public WrapContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public int getRealHeight() {
		return realHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// Assumes that every row is as tall as the first. An empty adapter gives a row height of 0.
		int itemHeight = 0;
		// adapter must not be null, since getCount is called on it directly.
		if (adapter.getCount() > 0) {
			View listItem = adapter.getView(0, null, null);
			listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = listItem.getMeasuredHeight();
		}
		// For example, rows 60 pixels tall and 5 rows give 300, plus what CommonUtils2.dpToPx
		// returns for 45.
		int total = itemHeight * adapter.getCount() + CommonUtils2.dpToPx(context, 45.0);

		this.realHeight = total;

		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), total);
	}
}
