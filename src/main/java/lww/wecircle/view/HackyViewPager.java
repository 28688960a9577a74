/*
 * A ViewPager that swallows two kinds of exception thrown while deciding whether to intercept a
 * touch, logging them instead.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lww.wecircle.utils.AppLog;

//拦截触摸事件时，ViewPager在多点触摸等情况下可能抛出异常，
//例如 IllegalArgumentException：pointerIndex out of range。
//这里捕获这些异常并记录日志，避免崩溃
public class HackyViewPager extends ViewPager {
	private static final String TAG="HackyViewPager";
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If an exception is caught, false is returned, so the pager does not intercept that event
		// and it carries on to the children.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppLog.error(TAG, "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			AppLog.error(TAG, "hacky viewpager error2");
		}

		return result;
	}
}
