package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button dialog asking to confirm an action. The part of the message given as highlight is
 * shown in red. Either button calls the listener; isConfirmed tells whether it was the confirm
 * button.
 */
public class ConfirmDialog extends Dialog {

	/** Hears a button press. */
	public interface ConfirmDialogListener {
		void onConfirm(ConfirmDialog dialog);
	}

	private boolean confirmed;

	/**
	 * @param cancelable whether back and an outside tap close the dialog
	 * @param iconRes drawable above the message, -1 for none
	 */
	public ConfirmDialog(Activity activity, String message, String highlight, final ConfirmDialogListener listener,
			int confirmTextRes, int cancelTextRes, boolean cancelable, int iconRes) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView messageView = new TextView(activity);
		messageView.setPadding(pad, pad, pad, pad);
		messageView.setTextColor(Color.parseColor("#333333"));
		messageView.setGravity(Gravity.CENTER);
		if (iconRes != -1) {
			messageView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}
		SpannableString text = new SpannableString(message == null ? "" : message);
		int start = highlight == null || highlight.length() == 0 ? -1 : text.toString().indexOf(highlight);
		if (start >= 0) {
			text.setSpan(new ForegroundColorSpan(Color.RED), start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		messageView.setText(text);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(activity);
		TextView cancel = button(activity, cancelTextRes, pad);
		TextView ok = button(activity, confirmTextRes, pad);
		ok.setTextColor(Color.parseColor("#34A0FB"));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = false;
				dismiss();
				if (listener != null) {
					listener.onConfirm(ConfirmDialog.this);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed = true;
				if (listener != null) {
					listener.onConfirm(ConfirmDialog.this);
				}
			}
		});
		setContentView(root);
	}

	private static TextView button(Activity activity, int textRes, int pad) {
		TextView button = new TextView(activity);
		button.setText(textRes);
		button.setGravity(Gravity.CENTER);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}

	/** Whether the last button pressed was the confirm button. */
	public boolean isConfirmed() {
		return confirmed;
	}
}
