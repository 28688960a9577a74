/*
 * An ExpandableListView that measures itself at the full height of all its rows, so it never
 * scrolls itself and needs a scrolling parent.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * onMeasure指定大小,这样可以避免滚动条(但也导致需要另外弄滚动)
 */
public class MAXExpandableListView extends ExpandableListView {

    public MAXExpandableListView(Context context) {
        super(context);
    }

    public MAXExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAXExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Shifting by two keeps the size clear of the two mode bits in a MeasureSpec, and AT_MOST
      // makes the list as tall as its content.
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
