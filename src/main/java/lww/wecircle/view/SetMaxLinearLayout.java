/*
 * Caps the measured height of a LinearLayout at maxHeight when maxHeight is positive and the
 * parent gives a height constraint. With no constraint, the superclass measurement stands.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可以设置最高高度的LinearLayout
 * 
 */
public class SetMaxLinearLayout extends LinearLayout {
	private int maxHeight = 0;

	public SetMaxLinearLayout(Context context) {
		super(context);
	}

	public SetMaxLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public SetMaxLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		// invalidate only redraws, so a new cap takes effect on the next measure pass.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			int myHeight = getMeasuredHeight();
			// The width is taken from the spec size, not from the measured width.
			int myWeight = MeasureSpec.getSize(widthMeasureSpec);
			// Content measuring 500 with maxHeight 300 is cut to 300. A maxHeight of 0 leaves the
			// height uncapped.
			if (myHeight > maxHeight && maxHeight > 0) {
				setMeasuredDimension(myWeight, maxHeight);
			} else {
				setMeasuredDimension(myWeight, myHeight);
			}
		}
	}

}
