package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of option entries; the screen hears the chosen entry through OnOptionListener.
 */
public class OptionMenuView extends LinearLayout {

	/** Hears the chosen option. */
	public interface OnOptionListener {
		void onOption(int position);
	}

	public OptionMenuView(Context context) {
		super(context);
	}

	public OptionMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
