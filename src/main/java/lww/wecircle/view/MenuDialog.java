package lww.wecircle.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog listing menu entries; the screen hears the chosen entry through OnMenuListener.
 */
public class MenuDialog extends Dialog {

	/** Hears the chosen menu entry. */
	public interface OnMenuListener {
		void onMenu(int which);
	}

	public MenuDialog(Context context) {
		super(context);
	}
}
