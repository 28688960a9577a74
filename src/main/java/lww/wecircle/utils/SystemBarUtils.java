/*
 * Detects a smart bar via reflection on Build.hasSmartBar, falling back to device names. On
 * devices with one, it pads the window below the status bar or hides the navigation bar; on all
 * other devices both public calls do nothing.
 */
package lww.wecircle.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取系统栏相关信息，如状态栏和智能栏的高度
 */
public class SystemBarUtils {

	/**
	 * SchoolPickerDialog subtracts this from its dialog height on smart-bar devices.
	 */
	public static final int navBarHeightDp = 96;
	
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the system's own dimen. If it is missing, the result is 0 and no top padding is
		// added.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}	
	
	public static void applyTranslucentStatus(Context context, Window window) {
		applyTranslucentStatusPadded(context, window, 0);
	}
	
	public static void applyTranslucentStatusPadded(Context context, Window window, int heightDiff) {
		if (!hasSmartBar()) {
			return;
		}
		// Only in portrait: the window goes fullscreen with FORCE_NOT_FULLSCREEN added, and the
		// decor view is padded by the status bar height so content starts below it. A positive
		// heightDiff gives a negative bottom padding.
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			int statusBarHeight = getStatusBarHeight(context);
			window.getDecorView().setPadding(0, statusBarHeight, 0, -heightDiff);
		}
	}
	
	// 隐藏梅梓智能栏
	public static void hideNavigationBar(View view) {
		if (!hasSmartBar()) return;
		try {
			// Looked up by reflection, so an SDK without this method or field only prints the
			// exception. If reading the field fails, args[0] stays null and the invoke call
			// throws, which is caught the same way.
			Method method = View.class.getMethod("setSystemUiVisibility", int.class);
			Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
			Object[] args = new Object[1];
			try {
				args[0] = field.get(null);
			} catch (Exception e) {}
			method.invoke(view, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean hasSmartBar() {
		try {
			// Any reflection failure falls through to Build.DEVICE: "mx2" yields true, and every
			// other device false.
			Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {}
		if (Build.DEVICE.equals("mx2")) {
			return true;
		} else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
			return false;
		}
		return false;
	}
}
