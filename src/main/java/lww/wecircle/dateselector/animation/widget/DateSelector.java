package lww.wecircle.dateselector.animation.widget;

import android.content.Context;

/**
 * Animated dialog for picking a date; the screen that opens it hears the choice through
 * OnDateSelectListener.
 */
public class DateSelector extends AnimatedDialog {

	/** Hears the selected date (the year). */
	public interface OnDateSelectListener {
		void onDateSelected(String year);
	}

	public DateSelector(Context context) {
		super(context);
	}
}
