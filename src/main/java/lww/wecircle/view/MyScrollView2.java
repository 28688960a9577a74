package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose height is capped at 800 pixels and otherwise matches its single child.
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

		        // The child is measured with the parent's own specs, and setMeasuredDimension
		        // skips the normal ScrollView measuring.
		        child.measure(widthMeasureSpec, heightMeasureSpec);

		        setMeasuredDimension(child.getMeasuredWidth(), Math.min(child.getMeasuredHeight(), MAX_HEIGHT));
		    }

}
