/*
 * A ViewPager that lets a Baidu MapView pan inside its pages and does not take rightward drags
 * while on the first page.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * a ViewPager support scroll while contain MapView
 * 
 */
public class ViewPagerCompat extends ViewPager {

	private float startOffset;
	private float downX;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Matching on the class name needs no compile-time map dependency. Reporting that the map
		// can scroll makes ViewPager leave horizontal drags over it to the map.
		if ("com.baidu.mapapi.map.MapView".equals(v.getClass().getName())) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startOffset = 0;
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float move = ev.getX();
			// A negative dx means the finger moved right: down at 100 and now at 140 gives -40,
			// and on page 0 the pager then leaves the event to its children.
			float dx = downX - move;
			if(dx < 0){
				if(getCurrentItem() == 0){
					return false;
				}
			}
			break;
		}
		// Down events and the other cases still reach ViewPager, which needs the down event to
		// follow the gesture.
		return super.onInterceptTouchEvent(ev);
	}
}
