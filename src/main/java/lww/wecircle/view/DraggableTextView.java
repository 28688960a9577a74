/*
 * A TextView that the user can drag around inside its parent. Each move event rewrites the view's
 * margins, clamped to bounds computed in a runnable posted from the constructor. The touch handler
 * records the down point and shifts the view by the finger's offset from it. On up, the stored
 * click listener fires only if the last move did not count as a drag. The latest edges are kept in
 * an array that callers can read, and a parent set through setParsview is kept from intercepting
 * touches until the gesture ends.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.SystemBarUtils;

public class DraggableTextView extends TextView {
	private static final String TAG = "DTextView";

	public DraggableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		touchSlop = CommonUtils2.dpToPx(context, 10.0);
		// The bounds are read in a posted runnable because getParent() is not yet set while the
		// constructor runs. minY keeps the view 45dp below the top. maxY takes the longest screen
		// side and subtracts 50dp, the status bar height and, when a smart bar exists, 96 more
		// pixels.
		post(new Runnable() {
			@Override
			public void run() {
				minX = 0;
				maxX = ((View) getParent()).getWidth();
				minY = CommonUtils2.dpToPx(DraggableTextView.this.context, 45.0);
				maxY = App.getInstance().getMaxScreenSide() - CommonUtils2.dpToPx(DraggableTextView.this.context, 50.0) - CommonUtils2.getStatusBarHeight(DraggableTextView.this.context) - (SystemBarUtils.hasSmartBar() ? 96 : 0);
			}
		});
	}

	public DraggableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private Context context;
	private View.OnClickListener clickListener;
	private int downX = 0;
	private int downY = 0;
	private int maxX, maxY, minX, minY;
	private int left, right, top, bottom;
	/**
	 * Holds the last computed left, top, right and bottom, written on every move event;
	 * getCurrentLayout hands out this same array.
	 */
	private int[] currentLayout = new int[]{0, 0, 0, 0};
	private boolean moved = false;
	private int touchSlop;
	private ViewGroup parent;

	public int[] getCurrentLayout() {
		return currentLayout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP lets the parent intercept again. Every other action blocks interception,
		// so a scrolling parent cannot take over the drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		} else {
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				moved = false;
				break;

			case MotionEvent.ACTION_UP:
				if (!moved && clickListener != null) {
					clickListener.onClick(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// The view moves with the finger, so event coordinates relative to the view stay
				// near the down point. The difference from it is therefore the step since the last
				// layout. For example, down at x=20 and a move at x=25 gives moveX=5.
				int moveX = x - downX;
				int moveY = y - downY;
				int nowleft = this.getLeft(); // 获取按钮左边坐标
				int nowtop = this.getTop(); // 获取按钮上边坐标

				left = nowleft + moveX;
				top = nowtop + moveY;
				right = nowleft + moveX + this.getWidth();
				bottom = nowtop + moveY + this.getHeight();

				// The right check runs after the left one, so a view wider than the allowed range
				// ends up pinned to maxX. For example, with maxX=1080, width 200 and a computed
				// left of 950, right becomes 1080 and left 880.
				if (moveX != 0 || moveY != 0){
					moved = true;
					if (left <= minX) {
						left = minX;
						right = left + getWidth();
					}
					if (right >= maxX) {
						right = maxX;
						left = right - getWidth();
					}

					if (top <= minY) {
						top = minY;
						bottom = top + getHeight();
					}
					if (bottom >= maxY) {
						bottom = maxY;
						top = bottom - getHeight();
					}
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
					layoutParams.leftMargin = left;
					layoutParams.topMargin = top;
					// Right and bottom margins are set to the space left over in the parent, so
					// all four edges follow the clamped rectangle.
					layoutParams.rightMargin = ((View) getParent()).getWidth() - right;
					layoutParams.bottomMargin = ((View) getParent()).getHeight() - bottom;
					this.setLayoutParams(layoutParams);

				} else {
					// moved reflects only the latest move event: a zero step clears it, so whether
					// up fires the click depends on that last event.
					moved = false;
				}

				currentLayout[0] = left;
				currentLayout[1] = top;
				currentLayout[2] = right;
				currentLayout[3] = bottom;
				// x - moveX equals downX, so the anchor stays at the original down point for the
				// whole gesture.
				downX = x - moveX;
				downY = y - moveY;
				if ((Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop)) {
					moved = true;
				}
				break;
		}

		// Returning true consumes every event so that the whole gesture arrives here. Taps reach
		// the listener only through the ACTION_UP branch above.
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setParsview(ViewGroup parent) {
		this.parent = parent;
	}

}
