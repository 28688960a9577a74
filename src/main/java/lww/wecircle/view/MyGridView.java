/*
 * GridView that remembers the column width last set through setColumnWidth, so callers can read it
 * back.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	private int columnWidth = 0;

	public MyGridView(Context context) {
		this(context, null);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns 0 until a width has been stored.
	 */
	public int getGidColumnWidth() {
		return columnWidth;
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		super.setColumnWidth(columnWidth);
	}
}
