/*
 * A RelativeLayout that is always as tall as it is wide, with the width decided by the parent's
 * width spec.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The first pass takes sizes from the specs: getDefaultSize gives the spec size for
		// AT_MOST or EXACTLY and 0 for UNSPECIFIED.
		super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		// for squaring the child relativelayout
		int width = getMeasuredWidth();// set width and height of this relative
										// layout to be equal
		int widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		// Measures again with the width as an exact spec for both sides. A width of 300 with a
		// height limit of 800 yields 300 by 300, and the children are laid out in that square.
		super.onMeasure(widthMeasureSpec1, widthMeasureSpec1);

	}
}
