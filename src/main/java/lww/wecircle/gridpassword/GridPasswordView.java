package lww.wecircle.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six boxes for a numeric payment password. The digits are typed into a transparent
 * field laid over the boxes; each box shows a dot for a typed digit. The listener hears every
 * change and, once all six digits are in, the whole password.
 */
public class GridPasswordView extends FrameLayout {

	public static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "\u25CF";

	/** Password input callbacks. */
	public interface PasswordInputListener {
		/** The typed text changed (also when it is cleared). */
		void onPasswordChanged(String password);

		/** All PASSWORD_LENGTH digits are typed. */
		void onInputFinish(String password);
	}

	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private EditText inputView;
	private PasswordInputListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(dp(1), Color.parseColor("#CCCCCC"));
		row.setBackgroundDrawable(frame);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.BLACK);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			GradientDrawable cell = new GradientDrawable();
			cell.setStroke(dp(1), Color.parseColor("#CCCCCC"));
			box.setBackgroundDrawable(cell);
			row.addView(box, new LinearLayout.LayoutParams(0, dp(44), 1));
			boxes[i] = box;
		}
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		inputView = new EditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		inputView.setTextColor(Color.TRANSPARENT);
		inputView.setBackgroundColor(Color.TRANSPARENT);
		inputView.setCursorVisible(false);
		inputView.setLongClickable(false);
		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					boxes[i].setText(i < password.length() ? DOT : "");
				}
				if (listener != null) {
					listener.onPasswordChanged(password);
					if (password.length() == PASSWORD_LENGTH) {
						listener.onInputFinish(password);
					}
				}
			}
		});
		addView(inputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Replaces the typed digits (an empty string clears the boxes). */
	public void setPassword(String password) {
		inputView.setText(password == null ? "" : password);
		inputView.setSelection(inputView.getText().length());
	}

	/** Empties the boxes. */
	public void clearPassword() {
		setPassword("");
	}

	public void setOnPasswordChangedListener(PasswordInputListener listener) {
		this.listener = listener;
	}
}
