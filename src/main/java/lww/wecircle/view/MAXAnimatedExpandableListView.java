/*
 * An AnimatedExpandableListView that measures itself at the full height of its rows instead of
 * scrolling, for use inside a scrolling parent.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.AnimatedExpandableListView;

/**
 * 可最大化,即不出现滚动条
 */
public class MAXAnimatedExpandableListView extends AnimatedExpandableListView {

    public MAXAnimatedExpandableListView(Context context) {
        super(context);
    }

    public MAXAnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAXAnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // A MeasureSpec keeps its mode in the top two bits, so the largest usable size is
      // Integer.MAX_VALUE >> 2. With AT_MOST, the list takes the total height of all its rows.
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
