/*
 * A RoundImageView that only passes the three standard constructors on to its parent class and
 * adds no behaviour of its own.
 */
package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;

public class HeadImageView extends RoundImageView{

	/**
	 * 构造器
	 * @param context 上下文对象
	 */
	public HeadImageView(Context context) {
		super(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	
	

	
	
}
