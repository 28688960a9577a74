package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lww.wecircle.view.pickview.ArrayWheelAdapter;
import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

/**
 * Bottom dialog with year, month, day, hour and minute wheels inside a date and time range.
 * Values are given back as strings, two digits for all but the year. The bar above the wheels
 * holds cancel, a label the caller sets (the weekday) and confirm.
 */
public class DateTimePicker {

	/** Hears the confirmed date and time. */
	public interface OnDateTimePickListener {
		void onDateTimePicked(String year, String month, String day, String hour, String minute);
	}

	/** Hears each wheel settle on a value. */
	public interface OnWheelListener {
		void onYearWheeled(int index, String selected);

		void onMonthWheeled(int index, String selected);

		void onDayWheeled(int index, String selected);

		void onHourWheeled(int index, String selected);

		void onMinuteWheeled(int index, String selected);
	}

	private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

	private final Activity activity;
	private final int timeMode;
	private int startYear, startMonth = 1, startDay = 1;
	private int endYear, endMonth = 12, endDay = 31;
	private int startHour, startMinute;
	private int endHour = 23, endMinute = 59;
	private final int[] selected = new int[5];
	private boolean canLoop;
	private boolean useWeight;
	private String weekLabel = "";
	private OnDateTimePickListener pickListener;
	private OnWheelListener wheelListener;

	private final WheelView[] wheels = new WheelView[5];
	private final ArrayWheelAdapter[] adapters = new ArrayWheelAdapter[5];
	private final List<List<String>> items = new ArrayList<List<String>>();
	private TextView weekView;

	/** timeMode 3 is the 24-hour clock. */
	public DateTimePicker(Activity activity, int timeMode) {
		this.activity = activity;
		this.timeMode = timeMode;
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		endYear = startYear + 10;
		for (int i = 0; i < 5; i++) {
			items.add(new ArrayList<String>());
		}
	}

	public void setDateRangeStart(int year, int month, int day) {
		startYear = year;
		startMonth = month;
		startDay = day;
	}

	public void setDateRangeEnd(int year, int month, int day) {
		endYear = year;
		endMonth = month;
		endDay = day;
	}

	public void setTimeRangeStart(int hour, int minute) {
		startHour = hour;
		startMinute = minute;
	}

	public void setTimeRangeEnd(int hour, int minute) {
		endHour = hour;
		endMinute = minute;
	}

	public void setSelectedItem(int year, int month, int day, int hour, int minute) {
		selected[YEAR] = year;
		selected[MONTH] = month;
		selected[DAY] = day;
		selected[HOUR] = hour;
		selected[MINUTE] = minute;
	}

	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	/** Whether the wheels share the width equally. */
	public void setUseWeight(boolean useWeight) {
		this.useWeight = useWeight;
	}

	public void setWeekLabel(String label) {
		weekLabel = label == null ? "" : label;
		if (weekView != null) {
			weekView.setText(weekLabel);
		}
	}

	public void setOnDateTimePickListener(OnDateTimePickListener listener) {
		pickListener = listener;
	}

	public void setOnWheelListener(OnWheelListener listener) {
		wheelListener = listener;
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private int value(int wheel) {
		List<String> list = items.get(wheel);
		int index = wheels[wheel] == null ? 0 : wheels[wheel].getCurrentItem();
		return list.isEmpty() ? 0 : Integer.parseInt(list.get(Math.min(index, list.size() - 1)));
	}

	/** Fills a wheel with from..to and keeps (or clamps to) the wanted value. */
	private void fill(int wheel, int from, int to, int wanted) {
		List<String> list = items.get(wheel);
		list.clear();
		for (int v = from; v <= to; v++) {
			list.add(wheel == YEAR ? String.valueOf(v) : twoDigits(v));
		}
		if (wheels[wheel] != null) {
			adapters[wheel].setItems(list.toArray(new String[list.size()]));
			wheels[wheel].setViewAdapter(adapters[wheel]);
			int clamped = Math.max(from, Math.min(to, wanted));
			wheels[wheel].setCurrentItem(clamped - from);
		}
	}

	private void refill(int fromWheel) {
		int year = value(YEAR);
		if (fromWheel <= YEAR) {
			fill(MONTH, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, value(MONTH));
		}
		int month = value(MONTH);
		if (fromWheel <= MONTH) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, 1);
			int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			int from = year == startYear && month == startMonth ? startDay : 1;
			int to = year == endYear && month == endMonth ? Math.min(endDay, last) : last;
			fill(DAY, from, to, value(DAY));
		}
		int hour = value(HOUR);
		if (fromWheel <= HOUR) {
			fill(MINUTE, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59, value(MINUTE));
		}
	}

	private void onWheelSettled(int wheel) {
		refill(wheel);
		if (wheelListener == null) {
			return;
		}
		int index = wheels[wheel].getCurrentItem();
		String text = items.get(wheel).get(index);
		switch (wheel) {
			case YEAR:
				wheelListener.onYearWheeled(index, text);
				break;
			case MONTH:
				wheelListener.onMonthWheeled(index, text);
				break;
			case DAY:
				wheelListener.onDayWheeled(index, text);
				break;
			case HOUR:
				wheelListener.onHourWheeled(index, text);
				break;
			default:
				wheelListener.onMinuteWheeled(index, text);
				break;
		}
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = barText(activity.getString(android.R.string.cancel));
		weekView = barText(weekLabel);
		weekView.setGravity(Gravity.CENTER);
		TextView ok = barText(activity.getString(android.R.string.ok));
		bar.addView(cancel);
		bar.addView(weekView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok);
		root.addView(bar);

		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 5; i++) {
			final int wheel = i;
			wheels[i] = new WheelView(activity);
			adapters[i] = new ArrayWheelAdapter(activity, wheels[i], new String[0], new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView w) {
				}

				@Override
				public void onScrollingFinished(WheelView w) {
					onWheelSettled(wheel);
				}
			}, new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView w, int which) {
					w.setCurrentItem(which);
					onWheelSettled(wheel);
				}
			});
			LinearLayout.LayoutParams lp = useWeight
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.addView(wheels[i], lp);
		}
		root.addView(row);

		fill(YEAR, startYear, endYear, selected[YEAR]);
		fill(MONTH, 1, 12, selected[MONTH]);
		fill(DAY, 1, 31, selected[DAY]);
		refill(YEAR);
		fill(HOUR, startHour, endHour, selected[HOUR]);
		fill(MINUTE, 0, 59, selected[MINUTE]);
		refill(HOUR);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (pickListener != null) {
					pickListener.onDateTimePicked(String.valueOf(value(YEAR)), twoDigits(value(MONTH)),
							twoDigits(value(DAY)), twoDigits(value(HOUR)), twoDigits(value(MINUTE)));
				}
			}
		});
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
	}

	private TextView barText(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
		view.setPadding(pad, pad, pad, pad);
		return view;
	}
}
