package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


/**
 * Image button that can be dragged around inside its parent; a touch without a drag is a click.
 * While it is being dragged, the view set with setParsview (a pager, say) may not take the touch.
 */
public class DImageView extends ImageView {

	private View.OnClickListener clickListener;
	private ViewGroup parent;
	private int downX;
	private int downY;
	private boolean moved;
	private final int touchSlop;

	public DImageView(Context context) {
		this(context, null);
	}

	public DImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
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
				int moveX = x - downX;
				int moveY = y - downY;
				if (!moved && Math.abs(moveX) <= touchSlop && Math.abs(moveY) <= touchSlop) {
					break;
				}
				moved = true;
				View container = (View) getParent();
				int left = Math.max(0, Math.min(getLeft() + moveX, container.getWidth() - getWidth()));
				int top = Math.max(0, Math.min(getTop() + moveY, container.getHeight() - getHeight()));
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
				lp.leftMargin = left;
				lp.topMargin = top;
				lp.rightMargin = container.getWidth() - left - getWidth();
				lp.bottomMargin = container.getHeight() - top - getHeight();
				setLayoutParams(lp);
				break;
		}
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
