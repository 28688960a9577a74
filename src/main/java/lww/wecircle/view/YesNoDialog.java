/*
 * A confirmation dialog with a message, an optional big title, an optional text input and yes/no
 * buttons, inflated from one of two layouts chosen by a type number. Each button passes the
 * input's current text to its OnInputConfirmListener, or dismisses the dialog when no listener is
 * set; a listener that is set must dismiss the dialog itself. Most setters return the dialog for
 * chaining, and several hide their view when given empty text. show toggles the dialog when it is
 * already visible, and both show and dismiss do nothing once the activity is finishing.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenex.nearby.R;

import lww.wecircle.utils.CommonUtils2;

public class YesNoDialog extends Dialog {
	public static interface OnInputConfirmListener {
		void onConfirm(YesNoDialog dialog, String input);
	}

	private OnInputConfirmListener yesListener;
	private OnInputConfirmListener noListener;
	private int layoutType = 1;
	private boolean autoDismiss = true;
	private Activity activity;
	private View contentView;
	private LinearLayout topLayout;
	private TextView messageView, titleView;
	private LinearLayout buttonLayout;
	private EditText inputView;
	private Button yesButton;
	private View divider;
	private Button noButton;
	private Object tag;
	private ScrollView scrollView;

	public YesNoDialog(final Activity context, int type) {
		super(context, R.style.Theme_Dialog);
		this.activity = context;
		// Type 1 selects yes_or_no_dialog and any other value selects yes_or_no_dialog2. Both
		// layouts must contain every id looked up below.
		contentView = LayoutInflater.from(activity).inflate(type == 1?R.layout.yes_or_no_dialog:R.layout.yes_or_no_dialog2, null);
		setContentView(contentView);
		topLayout = (LinearLayout) contentView.findViewById(R.id.lay_ll);
		buttonLayout = (LinearLayout) contentView.findViewById(R.id.menu_ll);
		messageView = (TextView) contentView.findViewById(R.id.pop_tag);
		inputView = (EditText) contentView.findViewById(R.id.text_et);
		yesButton = (Button) contentView.findViewById(R.id.yes);
		divider = contentView.findViewById(R.id.btw);
		noButton = (Button) contentView.findViewById(R.id.no);
		scrollView = (ScrollView) contentView.findViewById(R.id.sl);
		titleView = (TextView) contentView.findViewById(R.id.bigtitle);
		// While a finger is on the input, the enclosing ScrollView may not intercept, so the
		// EditText can scroll its own text. Returning false still lets the EditText handle the
		// event.
		inputView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A set listener replaces the default dismiss entirely.
				if (noListener != null) {
					noListener.onConfirm(YesNoDialog.this, inputView.getText().toString());
				} else if (isShowing()) {
					dismiss();
				}
			}

		});
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesListener != null) {
					yesListener.onConfirm(YesNoDialog.this, inputView.getText().toString());
				} else if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	public YesNoDialog(Activity context, String title, String ok, String cancel, int type,
			OnInputConfirmListener onYes) {
		// The empty hint hides the input. The big title view is made visible, but its text is not
		// set here; setBigTitle sets it.
		this(context, type);
		setMessage(title);
		setInputHint("");
		setYesText(ok);
		noButton.setText(cancel);
		setTitleVisible(true);
		this.yesListener = onYes;
	}

	public YesNoDialog(Activity context, String title, String hint, String ok, String cancel,
			OnInputConfirmListener onYes) {
		// This constructor always uses layout type 1, and the title view stays hidden.
		this(context, 1);
		setMessage(title);
		setInputHint(hint);
		setYesText(ok);
		noButton.setText(cancel);
		setTitleVisible(false);
		this.yesListener = onYes;
	}

	public YesNoDialog(Activity context, String title, String hint, OnInputConfirmListener onYes) {
		this(context, 1);
		setMessage(title);
		setInputHint(hint);
		setTitleVisible(false);
		this.yesListener = onYes;
	}

	public YesNoDialog(Activity context, String title, String hint, OnInputConfirmListener onYes, int type) {
		this(context, type);
		setMessage(title);
		setInputHint(hint);
		setTitleVisible(false);
		this.yesListener = onYes;
	}

	/**
	 * Hard-wraps the view's current text to its inner width, breaking a paragraph character by
	 * character only when it does not fit. Continuation lines are indented with spaces as wide as
	 * startString. It needs a measured view, which is why setWrappedMessage calls it from a posted
	 * runnable.
	 */
	private String wrapText(TextView view, String startString) {
		float startWidth = 0.0f;
		String originText = view.getText().toString();
		Paint measurePaint = view.getPaint();
		float maxWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		String space = "";
		float space1 = 0.0f;
		// Spaces are added until the padding is at least as wide as startString; space1 ends as
		// the padding's width. If startString is empty or wider than the line, the padding stays
		// empty and space1 stays 0.
		if (!TextUtils.isEmpty(startString) && (startWidth = measurePaint.measureText(startString)) < maxWidth) {
			while ((space1 = measurePaint.measureText(space)) < startWidth) {
				space += " ";
			}
		}

		// Carriage returns are removed so text with CRLF line endings splits cleanly; each piece
		// is wrapped as its own paragraph.
		String[] split = originText.replaceAll("\r", "").split("\n");
		StringBuilder result = new StringBuilder();
		for (String cell : split) {
			if (measurePaint.measureText(cell) <= maxWidth) {
				result.append(cell);
			} else {
				startWidth = 0.0f;
				for (int j = 0; j != cell.length(); ++j) {
					char ch = cell.charAt(j);
					// The indent is added at the start of each continuation line, where the width
					// was reset to zero. j != 0 keeps the first line of a paragraph unindented.
					if (startWidth < 0.1 && j != 0) {
						result.append(space);
						startWidth += space1;
					}
					float chWidth = measurePaint.measureText(String.valueOf(ch));
					startWidth += chWidth;
					// A character that is first on its line is written even if it does not fit.
					if (startWidth <= maxWidth || startWidth - chWidth <= space1) {
						result.append(ch);
					} else {
						// The line is broken here and --j makes the same character be measured
						// again on the new line, after its indent.
						result.append("\n");
						startWidth = 0.0f;
						--j;
					}
				}
			}
			// Every paragraph gets a newline, and the last one is removed below unless the text
			// ended with one. For example, "a\nb" becomes "a\nb\n" and then "a\nb". Empty text
			// yields "\n", then "".
			result.append("\n");
		}

		if (!originText.endsWith("\n")) {
			result.deleteCharAt(result.length() - 1);
		}

		return result.toString();
	}

	public YesNoDialog setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
		return this;
	}

	/**
	 * Margins are converted from dp, and the gravity applies to the whole button row. The dialog's
	 * tag is set to tag and the new view's tag to the dialog, so onClick can reach both through
	 * v.getTag().
	 */
	public YesNoDialog addButton(int id, String title, int color, int fontSize, int leftMargin, int topMargin, int rightMargin,
			int bottomMargin, int align, Object tag, View.OnClickListener onClick) {
		TextView newButton = new TextView(activity);
		newButton.setId(id);
		newButton.setText(title);
		newButton.setTextColor(color);
		newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		newLayoutParams.setMargins(CommonUtils2.dpToPx(this.activity, leftMargin), CommonUtils2.dpToPx(this.activity, topMargin), CommonUtils2.dpToPx(this.activity, rightMargin), CommonUtils2.dpToPx(this.activity, bottomMargin));
		buttonLayout.addView(newButton, newLayoutParams);
		buttonLayout.setGravity(align);
		setTag(tag);
		newButton.setTag(this);
		newButton.setOnClickListener(onClick);
		return this;
	}

	public YesNoDialog addDismissListener(DialogInterface.OnDismissListener listener) {
		setOnDismissListener(listener);
		return this;
	}

	public YesNoDialog setMessage(CharSequence msg) {
		if (TextUtils.isEmpty(msg)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
		}

		return this;
	}
	public YesNoDialog setWrappedMessage(CharSequence msg, boolean wrap, final String space) {
		if (TextUtils.isEmpty(msg)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
			// The rewrap is posted rather than run now because wrapText needs the message view's
			// width. The unwrapped text stays visible until the posted runnable runs.
			if (wrap) {
				contentView.post(new Runnable() {
					@Override
					public void run() {
						messageView.setText(wrapText(messageView, space));
					}
				});
			}
		}
		return this;
	}
	
	public YesNoDialog setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public YesNoDialog setBigTitle(String largeTitle) {
		this.titleView.setText(largeTitle);
		setTitleVisible(true);
		return this;
	}

	public YesNoDialog setNoListener(OnInputConfirmListener onCancel) {
		noListener = onCancel;
		return this;
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public boolean isAutoDismiss() {
		return autoDismiss;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Leaves only the yes button, hiding the no button and divider, and gives it a background for
	 * the bottom corners.
	 */
	public YesNoDialog setSingleButtonText(String text) {
		yesButton.setVisibility(View.VISIBLE);
		noButton.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		yesButton.setBackgroundResource(R.drawable.corners_bottom_shape);
		yesButton.setText(text);
		return this;
	}

	public YesNoDialog setYesListener(OnInputConfirmListener onOk) {
		yesListener = onOk;
		return this;
	}

	public YesNoDialog setOutsideCancelable(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public YesNoDialog setInputMinHeight(int height) {
		inputView.setVisibility(View.VISIBLE);
		inputView.setMinHeight(height);
		return this;
	}

	public String getYesText() {
		return yesButton.getText().toString();
	}

	public YesNoDialog setInputMaxHeight(int height) {
		// A height of 0 hides the input; any other value shows it and caps its height.
		if (height == 0) {
			inputView.setVisibility(View.GONE);
		} else {
			inputView.setVisibility(View.VISIBLE);
			inputView.setMaxHeight(height);
		}
		return this;
	}

	public YesNoDialog setYesText(String text) {
		if (TextUtils.isEmpty(text)) {
			yesButton.setVisibility(View.GONE);
		} else {
			yesButton.setVisibility(View.VISIBLE);
			yesButton.setText(text);
			// Text equal to the delete string is coloured red; any other text is blue.
			if (activity.getResources().getString(R.string.delete).equals(text)) {
				yesButton.setTextColor(activity.getResources().getColor(R.color.red));
			}else{
				yesButton.setTextColor(activity.getResources().getColor(R.color.blue));
			}
		}
		return this;
	}

	public YesNoDialog setTitleVisible(boolean visable) {
		this.titleView.setVisibility(visable ? View.VISIBLE : View.GONE);
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public YesNoDialog setInputGravity(int gravity) {
		inputView.setGravity(gravity);
		return this;
	}

	public YesNoDialog setNoText(String text) {
		if (TextUtils.isEmpty(text)) {
			noButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			noButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			noButton.setText(text);
		}

		return this;
	}

	@Override
	public void dismiss() {
		// The keyboard is hidden before the dismiss guard, so it closes even when the dismiss
		// itself is skipped.
		if (inputView.getVisibility() == View.VISIBLE) {
			CommonUtils2.hideSoftInputView(activity, inputView);
		}

		if (isShowing() && activity != null && !activity.isFinishing()) {
			super.dismiss();
		}
	}

	public EditText getInputView() {
		return inputView;
	}

	// 设置内容文字颜色
	public YesNoDialog setMessageTextColor(int color) {
		messageView.setTextColor(color);
		return this;
	}

	public void setInputHint(String hintString) {
		if (TextUtils.isEmpty(hintString)) {
			inputView.setVisibility(View.GONE);
		} else {
			inputView.setVisibility(View.VISIBLE);
			inputView.setHint(hintString);
		}
	}

	public TextView getMessageView() {
		return messageView;
	}

	public YesNoDialog showInputHint(String hint) {
		inputView.setVisibility(View.VISIBLE);
		inputView.setHint(hint);
		return this;
	}

	public YesNoDialog setInputMaxLength(int length) {
		// This replaces any filters already on the input rather than adding to them.
		inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
		return this;
	}

	public void setYesTextResource(int resid) {
		String text = null;
		// A missing resource leaves text null, which setYesText treats as empty and so hides the
		// yes button; the other resource setters below behave the same way.
		try {
			text = activity.getString(resid);
		} catch (Resources.NotFoundException ignore) {
		}
		setYesText(text);
	}

	public void setNoTextResource(int resid) {
		String text = null;
		try {
			text = activity.getString(resid);
		} catch (Resources.NotFoundException ignore) {
		}
		setNoText(text);
	}

	public void setInputHintResource(int resid) {
		String text = null;
		try {
			text = activity.getString(resid);
		} catch (Resources.NotFoundException ignore) {
		}
		setInputHint(text);
	}

	/**
	 * Dialog's title methods are redirected to the message view, not the window title or the big
	 * title view.
	 */
	@Override
	public void setTitle(int resid) {
		String text = null;
		try {
			text = activity.getString(resid);
		} catch (Resources.NotFoundException ignore) {
		}
		setMessage(text);
	}

	@Override
	public void setTitle(CharSequence msg) {
		if (TextUtils.isEmpty(msg)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
		}
	}

	@Override
	public void show() {
		// Calling show while the dialog is visible dismisses it instead, so repeated calls toggle
		// it.
		if (activity != null && !activity.isFinishing()) {
			if (isShowing()) {
				dismiss();
			} else {
				super.show();
			}
		}
	}

}
