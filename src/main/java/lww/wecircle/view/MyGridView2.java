/*
 * GridView measured to the full height of all its rows, so it does not scroll within its own
 * bounds.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView2 extends GridView {

	public MyGridView2(Context context) {
		super(context);
	}

	public MyGridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 
     * 設置不滚动
     */  
    /**
     * Integer.MAX_VALUE >> 2 是一个整数的极大值
     * View.MeasureSpec.AT_MOST 最大可获得空间，wrap_content 
     */
	
	@Override  
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    // Shifted right by two because MeasureSpec stores the mode in its top two bits; AT_MOST
	    // with this bound lets every row add to the height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	            MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	}  
	
}
