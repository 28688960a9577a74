/*
 * Vertical scroll container that lets children keep gestures that have moved more sideways than up
 * or down since the finger went down.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchInterceptScrollView extends ScrollView {

    //在剖析onInterceptTouchEvent()方法之前，首先来弄清楚这几个变量所代表的的含义：
    //（1）verticalDistance
    //代表当前手指在竖直方向上滑动的距离，在每次触发onInterceptTouchEvent()事件时会重新赋值。
    //（2）horizontalDistance
    //代表当前手指在水平方向上滑动的距离，在每次触发onInterceptTouchEvent()事件时会重新赋值。
    //（3）lastX、lastY
    //上一次触发onInterceptTouchEvent()时手指的X轴和Y轴坐标。
    //（4）x、y
    //当前触发onInterceptTouchEvent()时手指的X轴和Y轴坐标。
    private float verticalDistance;

    private float horizontalDistance;

    private float lastX;

    private float lastY;

    public TouchInterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //如果你下拉的距离大于y轴的平移距离，则不拦截该事件，交给的子类来处理。
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Distances are sums of absolute steps since ACTION_DOWN, so back-and-forth motion keeps
        // adding up. For example, moves of (10, 3) then (5, 8) total 15 sideways against 11
        // vertical, so the ScrollView does not intercept. Ties go to the ScrollView's own
        // decision. getAction is not masked, so multi-pointer actions fall to the default branch.
        boolean result = false;
        float x, y;
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each new gesture so totals from an earlier touch do not carry over.
                verticalDistance = 0;
                horizontalDistance = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                y = ev.getY();
                horizontalDistance += Math.abs(x - lastX);
                verticalDistance += Math.abs(y - lastY);
                lastX = x;
                lastY = y;

                // 如果水平距离大于竖直距离，就不拦截事件，交由子View进行处理
                if (horizontalDistance > verticalDistance) {
                    result = false;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }
}
