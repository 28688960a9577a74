/*
 * Wraps one LoadingDialog built from the frame animation and loadingDialog style, showing or
 * hiding it only while the owning activity is not finishing.
 */
package lww.wecircle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.torvenex.nearby.R;

public class LoadingDialogHelper {
	private Activity activity;
	private LoadingDialog loadingDialog;

	public LoadingDialogHelper(Context context) {
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		activity = (Activity) context;
		loadingDialog = new LoadingDialog(activity, R.anim.frame,R.style.loadingDialog);
		//设置点击外面部分是不允许终端loading的显示
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 显示loading
	 */
	@SuppressLint("NewApi")
	public void showLoading() {
		if (loadingDialog != null && activity != null && !activity.isFinishing() ) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏loading
	 */
	@SuppressLint("NewApi")
	public void hideLoading() {
		// Hiding also requires the dialog to be showing, so repeated calls are harmless.
		if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
			loadingDialog.dismiss();
		}
	}

}
