/*
 * Loading dialog with the mprogress layout whose show and dismiss are skipped while the owning
 * activity is finishing.
 */
package lww.wecircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.torvenex.nearby.R;

/**
 * ProgressDialog2 加载中的弹窗
 * 
 */
public class ProgressDialog2 extends AlertDialog {

	private Activity activity;

	/**
	 * This constructor leaves the activity null, so show and dismiss then do nothing at all.
	 */
	public ProgressDialog2(Context context) {
		super(context);
	}

	public ProgressDialog2(Context context, int theme) {
		super(context, theme);
		// The context must be an Activity or this cast throws ClassCastException.
		this.activity = (Activity) context;

	}

	@Override
	public void dismiss() {
		if (activity != null) {
			if (activity.isFinishing())
				return;
			super.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mprogress);
	}

	@Override
	public void show() {
		if (activity != null) {
			if (activity.isFinishing())
				return;
			super.show();
		}
	}
}
