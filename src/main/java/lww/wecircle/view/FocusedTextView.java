package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 默认是一直获取焦点的文本框
 * 一般用于跑马灯（跑马灯伸缩的时候需要组件获取焦点）
 * 
 */
public class FocusedTextView extends TextView {
	/**
	 * 构造器
	 * @param context
	 */
	public FocusedTextView(Context context) {
		super(context);
	}
	/**
	 * 构造器
	 * @param context
	 * @param attrs
	 */
	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 构造器
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Always reporting focus lets the marquee keep scrolling even when another view holds real
	 * focus; without it the text stops moving.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
