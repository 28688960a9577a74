/*
 * ListView measured to the full height of all its rows instead of scrolling within its own bounds.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MAXListview extends ListView {

	public MAXListview(Context context) {
		super(context);
	}

	public MAXListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAXListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 
     * 設置不滚動
     */  
    /**
     * Integer.MAX_VALUE >> 2 是一个整数的极大值
     * View.MeasureSpec.AT_MOST 最大可获得空间，wrap_content 
     */
	
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    // The size is shifted right by two because MeasureSpec keeps the mode in its top two bits;
	    // AT_MOST with this bound lets every row count toward the height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	            MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	}  
}
