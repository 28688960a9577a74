package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports the lifting of the finger to an OnTouchUpListener.
 */
public class MyScrollView extends ScrollView {

	/** Called when a touch on the view ends with the finger lifted. */
	public interface OnTouchUpListener {
		void onTouchUp(MotionEvent event);
	}

	private OnTouchUpListener onTouchUpListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchUpListener(OnTouchUpListener listener) {
		this.onTouchUpListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && onTouchUpListener != null) {
			onTouchUpListener.onTouchUp(ev);
		}
		return super.onTouchEvent(ev);
	}
}
