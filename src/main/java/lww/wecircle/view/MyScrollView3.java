package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the login form, scrolled by the screen to keep the fields above the keyboard.
 */
public class MyScrollView3 extends ScrollView {

	public MyScrollView3(Context context) {
		super(context);
	}

	public MyScrollView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
