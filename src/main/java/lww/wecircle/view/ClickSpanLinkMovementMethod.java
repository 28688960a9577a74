/*
 * Turns a touch on a ClickableSpan into a click only when the finger lifts within 500 ms of the
 * press on a span, and passes every other touch to LinkMovementMethod. A press on a span selects
 * the span's text and stamps the time, and the lift checks that stamp before calling the span.
 */
package lww.wecircle.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickSpanLinkMovementMethod extends LinkMovementMethod
{
	/**
	 * getInstance creates one instance on first use and hands it to every TextView that uses it,
	 * so lastClickTime is shared among all of them.
	 */
	private static ClickSpanLinkMovementMethod instance;

	private long lastClickTime;
	private static final long CLICK_INTERVAL = 500;

	public static ClickSpanLinkMovementMethod getInstance()
	{
		if (null == instance)
		{
			instance = new ClickSpanLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
	{
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point from view coordinates to text-layout coordinates: padding
			// is subtracted and scroll is added. A tap 10 px below the top padding on a view
			// scrolled by 200 px lands at layout y 210.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

			if (link.length != 0)
			{
				if (action == MotionEvent.ACTION_UP)
				{
					// 按下到抬起之间的时间间隔
					long nowTime = System.currentTimeMillis();
					long diff = nowTime - lastClickTime;
					// For example, a press at 1000 ms and a lift at 1300 ms give 300, so the click
					// fires; a 600 ms hold does nothing.
					if (diff < CLICK_INTERVAL)
					{
						link[0].onClick(widget);
					}
				}
				else if (action == MotionEvent.ACTION_DOWN)
				{
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					lastClickTime = System.currentTimeMillis();
				}
				// Touches that land on a span are consumed here and never reach the superclass.
				return true;
			}
			else
			{
				Selection.removeSelection(buffer);
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}
}
