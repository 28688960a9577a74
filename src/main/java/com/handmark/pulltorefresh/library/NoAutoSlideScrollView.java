/*
 * A ScrollView that takes a vertical drag away from its children once the finger has moved more
 * than the touch slop, and that does not scroll by itself to bring a focused child into view. Each
 * constructor reads the scaled touch slop. onInterceptTouchEvent then compares each move against
 * the position recorded on the last down event.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 禁止自动滚动
 */
public class NoAutoSlideScrollView extends ScrollView{
	 private int downY;  
	 private int downX;
	 private int mTouchSlop;  

	public NoAutoSlideScrollView(Context context) {
		super(context);
		ViewConfiguration config = ViewConfiguration
				.get(context);
		// The slop is in pixels for this display, so the drag threshold stays about the same
		// physical distance on any screen density.
		mTouchSlop = config.getScaledTouchSlop();
	}
	public NoAutoSlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration
				.get(context);
		mTouchSlop = config.getScaledTouchSlop();
	}

	public NoAutoSlideScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration config = ViewConfiguration
				.get(context);
		mTouchSlop = config.getScaledTouchSlop();
	}
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        int action = event.getAction();  
        switch (action) {  
        case MotionEvent.ACTION_DOWN:  
            // Raw screen coordinates are stored so that later moves are measured from the point
            // where the finger first touched.
            downY = (int) event.getRawY();  
            downX = (int) event.getRawX();  
            break;  
        case MotionEvent.ACTION_MOVE:  
            int moveY = (int) event.getRawY();  
            // For example, with a slop of 16 and a down at y=100, a move to y=120 gives 20 > 16,
            // so the event is intercepted and this view scrolls from then on.
            if (Math.abs(moveY - downY) > mTouchSlop) {  
                return true;  
            }  
            break;  
  
        case MotionEvent.ACTION_UP:  
            break;  
        default:  
            break;  
        }  
  
        return super.onInterceptTouchEvent(event);  
    }  
  
    @Override   
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
    	// ScrollView uses this delta to scroll a newly focused child onto the screen, so returning
    	// 0 stops that jump.
    	return 0;
    }
    
}
