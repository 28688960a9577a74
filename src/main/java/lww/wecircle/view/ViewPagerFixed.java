/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class and prints
 * it instead of letting it propagate.
 */
package lww.wecircle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context){
        super(context);           
    }
    public ViewPagerFixed(Context context, AttributeSet attrs){
        super(context, attrs);
    }
   
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the exception is thrown, the event counts as not intercepted and stays with the
        // children.
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {        
            e.printStackTrace();
        }
        return intercept;        
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the exception is thrown, the event counts as unhandled.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {         
            e.printStackTrace();
        }
        return result;           
    }
}
