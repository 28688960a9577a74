/*
 * A ProgressDialog that replaces its content with a layout holding an image view and guards show
 * and dismiss against a finishing activity. The constructor casts the context to Activity, so only
 * an Activity may be passed. The content view is installed in onCreate, which runs on the first
 * show.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.torvenex.nearby.R;

public class LoadingDialog extends ProgressDialog {
	private Activity activity;
	private ImageView loadingView;
	private AnimationDrawable frameAnimation;
	private int backgroundRes;
	private Context context;

	public LoadingDialog(Context context, int backgroundRes, int theme) {
		super(context, theme);
		this.context = context;
		this.backgroundRes = backgroundRes;
		setCanceledOnTouchOutside(true);
		activity = (Activity) context;
	}

	/**
	 * This requires onCreate to have run, since loadingView is null until initView. The background
	 * must be an AnimationDrawable for the cast, and start is posted to the view rather than
	 * called directly.
	 */
	private void startAnimation() {
		loadingView.setBackgroundResource(backgroundRes);
		frameAnimation = (AnimationDrawable) loadingView.getBackground();
		loadingView.post(new Runnable() {
			@Override
			public void run() {
				frameAnimation.start();
			}
		});
	}

	private void initView() {
		setContentView(R.layout.progress_dialog);
		loadingView = (ImageView) findViewById(R.id.loadingIv);
	}

	@SuppressLint("NewApi")
	@Override
	public void dismiss() {
		if (activity != null && !activity.isFinishing()) {
			super.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressLint("NewApi")
	@Override
	public void show() {
		try {
			// Any exception from showing is caught and printed, so a failed window attach does not
			// reach the caller.
			if (activity != null && !activity.isFinishing()) {
				super.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
