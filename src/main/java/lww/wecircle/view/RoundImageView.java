package lww.wecircle.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round (circle by default) image view: RectangleRoundView, which reads the RoundImageView
 * attributes, under the name the layouts and screens use.
 */
public class RoundImageView extends RectangleRoundView {

	public RoundImageView(Context context) {
		super(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
