/*
 * RelativeLayout that forwards its layout pass and size changes to optional listeners, each called
 * after the superclass has done its own work.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听大小变化
 */
public class ResizeLayout extends RelativeLayout {

	private SizeChangedListener sizeListener;
	private LayoutListener layoutListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// With no listener set, the layout pass runs as in a plain RelativeLayout.
		if (layoutListener != null) {
			layoutListener.onLayout2(changed, l, t, r, b);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates; measuring is unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			// The listener gets the new and the previous width and height.
			sizeListener.onSizeChanged2(w, h, oldw, oldh);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnResizeListener(SizeChangedListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	public void setmLayoutListener(LayoutListener layoutListener) {
		this.layoutListener = layoutListener;
	}

	/**
	 * Callback for size changes, receiving new and old dimensions.
	 */
	public interface SizeChangedListener {

		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

	/**
	 * Callback for each layout pass, receiving the changed flag and the layout bounds.
	 */
	public interface LayoutListener {

		void onLayout2(boolean changed, int l, int t, int r, int b);
	}
}
