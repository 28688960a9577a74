/*
 * Draws outlined text by rendering the text twice per frame with the view's own paint. The first
 * pass draws thick gray text, and the second draws thin white text over it. The color goes through
 * a reflective write so that TextView's own drawing uses it.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView{
	/**
	 * The paint from getPaint, which is also the one TextView draws with, so changes made here
	 * show up in super.onDraw.
	 */
	private TextPaint textPaint;//画笔
	private boolean strokeEnabled =true;
	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textPaint = getPaint();
	}

	public StrokeTextView(Context context) {
		super(context);
		textPaint = getPaint();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = getPaint();
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Writes the color into TextView's private mCurTextColor field as well as onto the paint,
	 * because TextView's drawing takes its text color from that field. If the reflective write
	 * fails, the error is printed and only the paint changes.
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		textPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeEnabled) {
			//先设置text的边框颜色
			setTextColorUseReflection(0xFF888888);
			// First pass: gray, with a 3-pixel stroke and fake bold, so the glyphs come out
			// thicker than normal.
			textPaint.setStrokeWidth(3);//边框尺寸
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setFakeBoldText(true);
			textPaint.setShadowLayer(1,0,0,0);
			super.onDraw(canvas);

			//再设置text里面的颜色
			setTextColorUseReflection(0xFFFFFFFF);
			// The second pass paints thin white text over the gray one, leaving a gray rim; these
			// settings stay on the paint afterwards.
			textPaint.setStrokeWidth(0);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setFakeBoldText(false);
			textPaint.setShadowLayer(0,0,0,0);
		}
		super.onDraw(canvas);
	}
}
