package lww.wecircle.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenex.nearby.R;

/**
 * Builds the small guide-tip popup windows.
 */
public class PopupUtils {
	private Context context;

	public PopupUtils(Context context) {
		this.context = context;
	}

	/**
	 * A tip window holding the guide text; a touch outside it closes it.
	 */
	public PopupWindow createPopupWindow() {
		TextView tipView = new TextView(context);
		tipView.setText(R.string.circle_group_guide_tip);
		tipView.setTextColor(context.getResources().getColor(R.color.white));
		tipView.setBackgroundColor(context.getResources().getColor(R.color.blue));
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		tipView.setPadding(padding, padding, padding, padding);
		PopupWindow popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
