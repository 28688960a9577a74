/*
 * Draws a filled light-grey bar behind a TextView's text, from the top-left corner, with a width
 * that is a fraction of the view's width. setProgress posts the size calculation so it runs after
 * layout, when getWidth and getHeight are known, and then redraws. setDraw_W and setDraw_H set the
 * size directly without redrawing.
 */
package lww.wecircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import lww.wecircle.utils.AppLog;

public class ProgressTextView extends TextView
{
	private Paint paint;

	private final String tag = getClass().getSimpleName();

	private float drawWidth = 0;// 绘制宽度

	private float drawHeight = 0;// 绘制高度

	private RectF bounds = null;

	private float startAngle = 0;

	private float sweepAngle = 0;

	private float radius = 0;

	private int cornerType;

	public ProgressTextView(Context context) {
		super(context);
		initPaint();
	}

	public ProgressTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	public ProgressTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#f6f6f6"));// 默认填充的颜色
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawn before super.onDraw so the text is painted on top of the bar. While either size is
		// 0 the rect is empty and no bar shows.
		canvas.drawRect(new Rect(0, 0, (int) drawWidth, (int) drawHeight), paint);
		super.onDraw(canvas);
		AppLog.info(tag, "onDraw");

	}

	/**
	 * Only stores the height; the bar changes on the next redraw.
	 */
	public void setDraw_H(float height)
	{
		this.drawHeight = height;
	}

	public void setDraw_W(float width)
	{
		this.drawWidth = width;
	}

	/**
	 * Set the progress to a specific value
	 * 
	 * @param progress fraction of the width to fill, from 0 to 1
	 */
	public void setProgress(final float progress)
	{
		// Values outside 0 to 1 are ignored and leave the bar as it was.
		if ((progress < 0.0F) || (progress > 1.0F)) {
			return;
		}
		post(new Runnable()
		{
			public void run()
			{
				drawHeight = getHeight();
				// For example, progress 0.4 on a view 300 px wide fills 120 px.
				drawWidth = (progress * getWidth());
				invalidate();
			}
		});
	}
}
