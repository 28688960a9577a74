package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at 800 pixels and otherwise matches its single child, within
 * the height its parent offers.
 */
public class MyScrollView2 extends ScrollView{

		private Context context;
		private static final int MAX_HEIGHT = 800;
		
		public MyScrollView2(Context context) {
			super(context);
			setContext(context);
		}

		public MyScrollView2(Context context, AttributeSet attrs) {
			super(context, attrs);
			setContext(context);
		}

		public MyScrollView2(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setContext(context);
		}
		private void setContext(Context context){
			this.context=context;
		}
		 @Override
		    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		        // Requires one child; with none, getChildAt returns null and measure throws.
		        View child = getChildAt(0);

		        // As in ScrollView the child takes its full height (unspecified), so all of it can be
		        // scrolled to; the view itself keeps to the parent's height and MAX_HEIGHT.
		        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		        setMeasuredDimension(child.getMeasuredWidth(), Math.min(resolveSize(child.getMeasuredHeight(), heightMeasureSpec), MAX_HEIGHT));
		    }

}
