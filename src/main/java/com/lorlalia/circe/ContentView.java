/*
 * Base class for a screen that a Controller shows inside one Activity. A subclass supplies its
 * layout id and its create, resume and destroy hooks. The helpers here pass work on to the
 * controller's activity and to ApplicationUtils. setController must run before any helper is
 * called, which Controller.show does, or the controller field is still null.
 */
package com.lorlalia.circe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlalia.circe.activity.VideoRecorderActivity;
import com.lorlalia.circe.utils.ApplicationUtils;

public abstract class ContentView {
	/**
	 * Controller.show reads this when this view is replaced. If it is false, this view is left off
	 * the back stack.
	 */
	private boolean allowHistory = true;
	private Controller controller;
	
	protected void alert(String title, String message) {
		ApplicationUtils.alert(controller.getActivity(), title, message, null);
	}

	protected void back() {
		controller.back();
	}


	/**
	 * Searches the whole activity content, which is this view's layout once Controller.show has
	 * set it.
	 */
	public View findViewById(int id) {
		return controller.getActivity().findViewById(id);
	}

	public Activity getActivity() {
		return controller.getActivity();
	}


	protected abstract int getLayoutResId();
	
	
	public boolean isAllowHistory() {
		return allowHistory;
	}

	public View loadLayout(int layoutId) {
		return ApplicationUtils.loadLayout(controller.getActivity(), layoutId);
	}
	
	protected abstract void onCreate();

	protected abstract void onDestroy();
	
	public void onIntentResult(int requestCode, int resultCode, Intent data){
	}
	
	protected abstract void onResume();
	
	protected void postDelayed(Runnable r,long delayed) {
		ApplicationUtils.postDelayed(r, delayed);
	}
	
	

	
	public void runOnUiThread(Runnable r) {
		getActivity().runOnUiThread(r);
	}

	public void setAllowHistory(boolean allowHistory) {
		this.allowHistory = allowHistory;
	}

	public void setController(Controller fragmentsHolder) {
		controller = fragmentsHolder;
	}
	
	
	public void show(ContentView fragment) {
		controller.show(fragment);
	}

	public void show(ContentView fragment, boolean allowHistory) {
		controller.show(fragment, allowHistory);

	}
	/**调用截图工具**/
	protected void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		
		ApplicationUtils.startActivityForResult(controller.getActivity(),intent, 111);
	}
	
	
	/**
	 * The result from the recorder arrives with VideoRecorderActivity.REQUEST_CODE.
	 */
	protected void startVideoRecoderActivity(){
		Intent it = new Intent();
		it.setClass(getActivity(), VideoRecorderActivity.class);
		ApplicationUtils.startActivityForResult(controller.getActivity(), it, VideoRecorderActivity.REQUEST_CODE);
	}
	

	
	/**
	 * The duration is passed through unchanged to ApplicationUtils.toast.
	 */
	protected void toast(String message,int duration) {
		ApplicationUtils.toast(controller.getActivity(), message, duration);
	}


	
	
	

	
	
}
