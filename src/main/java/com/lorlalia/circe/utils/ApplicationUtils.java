package com.lorlalia.circe.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.io.File;
import java.util.Random;

import lww.wecircle.utils.BitmapUtil;
import lww.wecircle.utils.MediaHelper;

/**
 * 应用工具类
 *
 */
public class ApplicationUtils {
	/**
	 * Created when the class is first loaded, so it binds to the looper of that thread;
	 * postDelayed runnables run there.
	 */
	private static final Handler handler = new Handler();
	/**
	 * Cached from the first Context passed in and reused for every later call, whatever context
	 * those calls pass.
	 */
	private static LocationManager locationManager;
	private static DisplayMetrics displayMetrics;
	/**
	 * Shared generator seeded once from thread CPU time.
	 */
	private static final Random RANDOM = new Random(SystemClock.currentThreadTimeMillis());
	private static final Criteria criteria = new Criteria();
	private static Location lastLocation;

	static {
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);		
	}

	/**
	 * 添加GPS位置监听器
	 * 
	 * @param context
	 * @param listener
	 */
	public static void addGPSLocationListener(Context context,long minTime,LocationListener listener){
		getLocationManager(context).requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0, listener);
	}

	/**
	 * 添加NETWORK位置监听器
	 * @param context
	 * @param listener
	 */
	public static void addNetworkLocationListener(Context context,long minTime,LocationListener listener){
		getLocationManager(context).requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, listener);
	}

	/**
	 * 弹出对话框
	 * @param context
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(true);
		if (listener != null) {
			builder.setPositiveButton(R.string.confirm, listener);
		}
		builder.create().show();
	}

	/**
	 * Cached after the first call, so later calls return the first activity's metrics even after
	 * rotation or on another display.
	 */
	public static  DisplayMetrics getDisplayMetrics(Activity activity){
		if(displayMetrics != null){
			return displayMetrics;
		}
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	public static String getDownloadCacheDir(){
		return Environment.getDownloadCacheDirectory().getAbsolutePath();
	}

	/**
	 * 取得最后一次已知的位置
	 * @param context
	 * @return
	 */
	public static Location getLastKnownLocation(Context context){
		// Once any listener has stored a fix, this returns it for good and never asks the
		// LocationManager again.
		if(lastLocation != null){
			return lastLocation;
		}

		LocationManager manager = getLocationManager(context);
		Location location = null;

		// Tries GPS first, then network, then whichever enabled provider getBestProvider picks;
		// the result can still be null when no provider has a cached fix.
		if(isGpsEnabled(context)){
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		if(location == null){
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		if(location == null){
			// A fresh Criteria is used here, not the low-power static one.
			String providerName = manager.getBestProvider(new Criteria(), true);
			if(providerName != null){
				location = manager.getLastKnownLocation(providerName);
			}
		}

		return location;
	}

	public static LocationManager getLocationManager(Context context){
		if(locationManager == null){
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	/**
	 * 获取Resources
	 * @param context
	 */
	public static Resources getResources(Context context) {
		return context.getResources();
	}	

	/**
	 * 取sd卡路径
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		File file = Environment.getExternalStorageDirectory();
		return file.getAbsolutePath();
	}	
	
	public static boolean hasActiveNetwork(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and background data off this is false; otherwise the active
		// network must exist and report itself available.
		if(connectivityManager.getActiveNetworkInfo() == null && connectivityManager.getBackgroundDataSetting() == false){
			return false;
		}else{
			if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()){
				return true;
			}
			return false;
		}
	}	
	
	/**
	 * 隐藏软键盘输入窗口
	 * @param activity
	 */
	public static void hiddenSoftInputWindow(Activity activity){
		View v = activity.getCurrentFocus();
		if(v != null){
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 隐藏标题
	 * @param activity
	 */
	public static void hiddenTitle(Activity activity){
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}	
	
	/**
	 * 判断SD卡是否存在
	 * @return
	 */
	public static boolean isExistsSDCard(){
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}	
	
	public static boolean isGpsEnabled(Context context){
		return getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 装载布局
	 * @param context
	 * @param layoutResouce
	 * @return
	 */
	public static View loadLayout(Context context,int layoutResouce){
		LayoutInflater inflater=LayoutInflater.from(context); 
		// Inflated with no parent, so layout params from the root element of the XML are not
		// applied.
		return inflater.inflate(layoutResouce, null);
	}	
	
	/**
	 * 存储附件
	 * @param context
	 * @param name
	 * @return
	 */
	public static String makeSaveAsFile(Context context,String name){
		// Starts as a path in internal app storage and is replaced by the chat directory only when
		// external storage is mounted; the chat directory is created either way.
		String out = context.getFilesDir().getAbsolutePath() + "/" + name;
		BitmapUtil.ensureDirectory(MediaHelper.chatDir);
		if(isExistsSDCard()){
			// Plain concatenation, so MediaHelper.chatDir has to end with a separator.
			out = MediaHelper.chatDir + name;
		}
		return out;
	}
	
	public static int nextRandomInt(int range){
		// Returns 0 to range-1; range must be positive.
		return RANDOM.nextInt(range);
	}
	
	/**
	 * 打开网络设置
	 * @param activity
	 */
    public static void openNetWorkSetting(final Activity activity){  
        AlertDialog.Builder builder =new AlertDialog.Builder(activity)
        .setTitle(activity.getResources().getString(R.string.no_network))  
        .setMessage(activity.getResources().getString(R.string.setting_network))  
        .setPositiveButton(activity.getResources().getString(R.string.yes),   
            new DialogInterface.OnClickListener() {  
              public void onClick(DialogInterface dialog, int which) {   
                Intent intent =null;  
                intent = new Intent("/");  
                // Opens the wireless settings screen by explicit component and waits for a result
                // with request code 0.
                ComponentName cm = new ComponentName("com.android.settings",  
                        "com.android.settings.WirelessSettings");  
                intent.setComponent(cm);  
                intent.setAction("android.intent.action.VIEW");  
                ApplicationUtils.startActivityForResult(activity, intent, 0);  
              }  
              
            }).setNeutralButton(activity.getResources().getString(R.string.no),   
              new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which){  
                 dialog.cancel();  
                }  
            });  
        builder.show();  
      }  
	
	public static void postDelayed(Runnable r,long delayMillis){
		handler.postDelayed(r, delayMillis);
	}
	
	public static void removeLocationListener(Context context,LocationListener listener){
		getLocationManager(context).removeUpdates(listener);
	}
	
	/**
	 * 设置全屏
	 * @param activity
	 * @param isFullScreen
	 */
	public static void setFullScreen(Activity activity,boolean isFullScreen){
		Window window = activity.getWindow();
		
		if(isFullScreen){
			// Full screen also keeps the screen on, but turning full screen off leaves the keep-on
			// flag set.
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			
		}else{
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}	
	
	public static void setLastLocation(Location location){
		lastLocation = location;
	}
	
	/**
	 * 杀死虚机
	 */
	public static void shutdown(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void startActivity(Context src,Intent intent){
		src.startActivity(intent);
	}	
	
	/**
	 * 从当前Activity 启动目标Activity,并等待结果返回
	 * @param curActivity
	 * @param tarActivity
	 */
	public static void startActivityForResult(Activity curActivity, Intent tarActivity, int requestCode){
		curActivity.startActivityForResult(tarActivity, requestCode);
	}	
	
	public static void toast(Context context,String msg,int length){
		Toast.makeText(context, msg, length).show();
	}	
	
	/**
	 * 切换软键盘输入窗口显示
	 * @param context
	 */
	public static void toggleSoftInputWindow(Context context){
		InputMethodManager inputManager =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
