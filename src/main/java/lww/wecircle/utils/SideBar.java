package lww.wecircle.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：手指按在某个字母上时回调该字母，并在setTextView给出的
 * 文字框中显示它；松开后文字框隐藏。
 */
public class SideBar extends View {

	public interface OnLetterTouchListener {
		void onLetterChanged(String letter);
	}

	/** 显示的字母，所有SideBar共用。 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnLetterTouchListener listener;
	private TextView textView;
	private int pressBackgroundColor = Color.parseColor("#33000000");
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setPressBackgroundColor(int color) {
		this.pressBackgroundColor = color;
	}

	public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (letters.length == 0) {
			return;
		}
		int singleHeight = height / letters.length;
		float textSize = Math.min(singleHeight * 0.8f, getResources().getDisplayMetrics().scaledDensity * 12);
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(textSize);
			paint.setColor(i == choose ? Color.parseColor("#34A0FB") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			float y = singleHeight * i + singleHeight / 2f + textSize / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int old = choose;
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(pressBackgroundColor);
		if (old != index && index >= 0 && index < letters.length) {
			if (listener != null) {
				listener.onLetterChanged(letters[index]);
			}
			if (textView != null) {
				textView.setText(letters[index]);
				textView.setVisibility(View.VISIBLE);
			}
			choose = index;
			invalidate();
		}
		return true;
	}
}
