/*
 * Pages horizontally between children laid side by side, each as wide as the view, by scrolling in
 * multiples of the view width. During a drag, onTouchEvent moves content with scrollBy. On
 * release, a fling faster than SNAP_VELOCITY moves one page, and anything slower snaps to the
 * nearest page. The Scroller animation is advanced frame by frame in computeScroll, and the page
 * listener hears every page change. While touchLocked is true, which is the default, the layout
 * never intercepts touches from its children but still handles touches that reach it.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLayout extends LinearLayout {
	
	private static final int SNAP_VELOCITY = 500;
	private Scroller scroller;
	private int currentPage;
	private float downX, downY;
	private boolean touchLocked = true;
	private VelocityTracker velocityTracker;
	private IndexSelectListener pageListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public ScrollLayout(Context context) {
		super(context);

		init(context);

	}

	private void init(Context context) {
		currentPage = 0;
		scroller = new Scroller(context);
	}

	/**
	 * A positive delta means the finger moved left, so content scrolls right. Scrolling is refused
	 * only when it would go before page 0 or past the last page.
	 */
	private boolean canScroll(int delta) {
		return (getScrollX() > 0 || delta >= 0)
				&& (getScrollX() < (getChildCount() - 1) * getWidth() || delta <= 0);
	}
	 
	public void snapToNearestPage() {
		int scrollX = getScrollX();
		int width = getWidth();
		// Half a width is added before the integer division so the nearer page wins: width 400 and
		// scrollX 650 give (650+200)/400 = page 2.
		snapToPage((scrollX + width / 2) / width);
	}

	public void snapToPage(int whichPage) {
		// The target page is clamped to the child range.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		if (getScrollX() != (getWidth() * whichPage)) {
			int delta = getWidth() * whichPage - getScrollX();
			// The animation lasts 2 ms per pixel, so a 400 px move takes 800 ms. The listener
			// fires only when the position actually changes.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentPage = whichPage;
			invalidate();
			if (pageListener != null) {
				pageListener.onIndexSelected(currentPage);
			}
		}
	}
 
	public void setPageListener(IndexSelectListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setTouchLocked(boolean touchLocked) {
		this.touchLocked = touchLocked;
	}
 
	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame applies the Scroller's current position and requests another frame until the
		// animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When unlocked, the layout intercepts only after onTouchEvent reports a horizontal drag,
		// and never on ACTION_DOWN, so children still receive the down event.
		return touchLocked ? false : onTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_DOWN;
	}
 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right at their measured widths. GONE children take no space.
		if (changed) {
			int childLeft = 0;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View childView = getChildAt(i);
				if (childView.getVisibility() != View.GONE) {
					final int childWidth = childView.getMeasuredWidth();
					childView.layout(childLeft, 0, childLeft + childWidth,
							childView.getMeasuredHeight());
					childLeft += childWidth;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// After measuring, the view jumps to the current page so a width change keeps pages
		// aligned.
		scrollTo(currentPage * width, 0);
	}

	/**
	 * Direction is decided on the first move after each down and kept until the next down. When
	 * touchLocked is true it is never recomputed and keeps its last value.
	 */
	boolean isVerticalScroll;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		boolean allowHorizontalDrag = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
			}
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			downY = y;
			// -1 marks that the next move is the first one of this gesture.
			moveCount = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The deltas are measured from the last applied x, so each move scrolls only by the
			// distance since the previous move.
			final int deltaX = (int) (downX - x);
			final int deltaY = (int) (downY - y);
			if (!touchLocked) {
				// 如果没锁定判断是否 竖直滑动 第一次
				if (moveCount == -1) {
					isVerticalScroll = (Math.abs(deltaY) >= Math.abs(deltaX)) ? true
							: false;
				}
			}
			moveCount++;
			// A vertical gesture returns false so an enclosing view can handle it.
			if (isVerticalScroll) {
				// 竖直滑动 直接返回false，外部消费
				return false;
			} else {
				if (deltaX != 0) {
					allowHorizontalDrag = true;
				}
				if (allowHorizontalDrag && canScroll(deltaX)) {
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
					downX = x;
					scrollBy(deltaX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int velocityX = 0;
			if (velocityTracker != null) {
				velocityTracker.addMovement(ev);
				velocityTracker.computeCurrentVelocity(1000);
				velocityX = (int) velocityTracker.getXVelocity();
			}
			// Positive velocity means the finger moved right, which shows the previous page.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY
					&& currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				snapToNearestPage();
			}
			if (velocityTracker != null) {
				// The tracker is recycled on every up or cancel and obtained again on the next
				// down.
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}

		if (touchLocked) {
			return true;
		} else {
			// When unlocked, the event is consumed only on the down event or while dragging
			// horizontally.
			return allowHorizontalDrag || action == MotionEvent.ACTION_DOWN;
		}
	}
	
	/**
	 * This only records the page, and the next onMeasure scrolls to it.
	 */
	public void setCurlayout(int page) {
		this.currentPage = page;
	}

	int moveCount;
}
