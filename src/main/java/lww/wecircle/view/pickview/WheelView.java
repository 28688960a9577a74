package lww.wecircle.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item sits in the middle row between two lines, the
 * neighbours above and below fade out. Dragging turns the wheel item by item (scroll listeners
 * hear the start and the end); tapping an item tells the changed listeners its index.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int touchSlop;

	private ArrayWheelAdapter adapter;
	private int currentItem;
	private float scrollOffset;
	private float downY;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		invalidate();
	}

	public ArrayWheelAdapter getViewAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			String text = adapter == null ? null : adapter.getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
			textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
			textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			canvas.drawText(text, getWidth() / 2f, y + baselineShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
					scrolling = true;
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingStarted(this);
					}
				}
				if (scrolling) {
					scrollBy(event.getY() - lastY);
				}
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					scrollOffset = 0;
					invalidate();
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingFinished(this);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int which = currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					if (which >= 0 && which < getItemsCount()) {
						for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
							l.onChanged(this, which);
						}
					}
				}
				break;
		}
		return true;
	}

	private void scrollBy(float dy) {
		scrollOffset += dy;
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
			currentItem++;
			scrollOffset += itemHeight;
		}
		float limit = itemHeight / 2f;
		scrollOffset = Math.max(-limit, Math.min(limit, scrollOffset));
		invalidate();
	}
}
