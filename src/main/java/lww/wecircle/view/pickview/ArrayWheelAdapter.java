package lww.wecircle.view.pickview;

import android.content.Context;

/**
 * The texts a WheelView shows, with the listeners it registers on that wheel. refresh puts the
 * listeners back on the wheel after they were removed.
 */
public class ArrayWheelAdapter {

	private final Context context;
	private final WheelView wheel;
	private final OnWheelScrollListener scrollListener;
	private final OnWheelChangedListener changedListener;
	private String[] items;

	public ArrayWheelAdapter(Context context, WheelView wheel, String[] items,
			OnWheelScrollListener scrollListener, OnWheelChangedListener changedListener) {
		this.context = context;
		this.wheel = wheel;
		this.items = items;
		this.scrollListener = scrollListener;
		this.changedListener = changedListener;
		refresh();
	}

	public void setItems(String[] items) {
		this.items = items;
		if (wheel.getViewAdapter() == this) {
			wheel.setViewAdapter(this);
		}
	}

	/** Registers the adapter's listeners on its wheel (again). */
	public void refresh() {
		if (scrollListener != null) {
			wheel.addScrollingListener(scrollListener);
		}
		if (changedListener != null) {
			wheel.addChangingListener(changedListener);
		}
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		return items == null || index < 0 || index >= items.length ? null : items[index];
	}

	public Context getContext() {
		return context;
	}
}
