/*
 * Base activity that pages extend: it wraps each page layout in a shared base layout with a title
 * bar and a floating back button, keeps open activities in a static list, and sets the transition
 * animations. onCreate registers the instance, applies the saved language, routes the left-edge
 * swipe-back to onBackPressed, and makes sure a UUID is stored; onDestroy undoes the registration
 * and the receiver. setContentView must run before any title-bar setter, because those setters
 * find their views inside the base layout. Loading dialogs share one timeout Handler, touch
 * dispatch hides the soft keyboard, and saveUserInfo copies a login reply into the default
 * preferences and the UserInfo singleton.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.torvenex.nearby.R;
import com.torvenex.nearby.service.ElvotoService;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.activity.swipebacklib.SwipeBackActivity;
import lww.wecircle.activity.swipebacklib.SwipeBackLayout;
import lww.wecircle.circlechat.EaseShowBigImageForPagerActivity;
import lww.wecircle.datamodel.BaseData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.SystemBarUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.JsonUtil;
import lww.wecircle.view.LoadingDialog;
import lww.wecircle.view.MyButton;
import lww.wecircle.view.ResizeLayout;
import lww.wecircle.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * activity基类，封装了常用的UI方法。<br>
 * 提供了关于标题栏的方法，例如设置文字、icon、显示标题栏、隐藏标题栏，返回键的监听等等。
 * 
 */
public abstract class BaseActivity extends SwipeBackActivity implements BaseData,
		IntArrayCallback

{
	// ===========================================================
	// Constants
	// ===========================================================
	/** 滑动判定阈值（像素）。 */
	private static final int SWIPE_THRESHOLD = 20;
	/** 10s超时。 */
	private static final long LOADING_TIMEOUT_MS = 10000;
	/**
	 * What-code of the delayed message that showLoading(true, ...) posts to loadingHandler;
	 * hideLoading cancels the timeout by removing messages with this code.
	 */
	private static final int MSG_TIMEOUT = 0;

	// ===========================================================
	// Fields
	// ===========================================================
	/** 存放打开的所有activity。 */
	public static ArrayList<Activity> activityStack = new ArrayList<Activity>();
	/** loading框。 */
	private LoadingDialog loadingDialog;
	/** 页面间传递的附加数据。 */
	private Object extraData;
	private final int defaultFlag = 1;
	/** 标题栏右边的控件。 */
	protected TextView titleRightView;
	/** 标题栏右边的第二个控件。 */
	private TextView titleRightAction2View;
	/** 标题栏左边的控件。 */
	private TextView titleLeftView;
	/** 浮动按钮，点击按钮返回上一级。 */
	private TextView actionButton;

	/**
	 * Set in onCreate from getSwipeBackLayout(); only left-edge swipes are tracked, and a
	 * completed swipe goes through onBackPressed.
	 */
	protected SwipeBackLayout swipeBackLayout;

	/**
	 * Optional subscriber set by setSwipeListener; its onSwiped is called on every
	 * onScrollStateChange of the swipe-back layout, whatever the fraction, not only when a swipe
	 * completes.
	 */
	private SwipeListener swipeListener;
	/** 手指按下的位置，用来判断用户是否滑动了。 */
	private float touchStartX, touchStartY;
	/**
	 * touchHideKeyboard表示触屏时软键盘是否自动隐藏，默认true，
	 * 可调用setTouchHideKeyboard()修改。
	 */
	private boolean touchHideKeyboard = true;
	/** loading超时处理。 */
	private Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_TIMEOUT is handled. If hideLoading has not run within LOADING_TIMEOUT_MS
			// (10 000 ms), showLoading(false, 0) dismisses the dialog and removes any other
			// pending timeout, and then a load-failed toast appears.
			switch (msg.what) {
			case MSG_TIMEOUT:
				showLoading(false, 0);
				ToastUtils.showToast(BaseActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/** 屏幕宽度。 */
	public int screenWidth;
	/** 屏幕高度。 */
	public int screenHeight;
	/** 存在SmartBar时的偏移。*/	
	public int topOffset=0;
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	Handler handler = new Handler();

	/**
	 * Picks the exit animation and then calls finish(), which calls overridePendingTransition
	 * again with its own choice, so a change of animation here must be matched in finish().
	 */
	@Override
	public void onBackPressed()
	{
		if (this instanceof RegisterActivity)
		{
			overridePendingTransition(R.anim.fling_in_top2bottom, R.anim.fling_out_top2bottom);
		}
		else
		{
			overridePendingTransition(R.anim.fling_in_left2right, R.anim.fling_out_left2right);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Screen size is read from the App on each creation and cached in public fields for
		// subclasses.
		screenWidth = getApp().getScreenWidth();
		screenHeight = getApp().getScreenHeight();

		if (SystemBarUtils.hasSmartBar())
		{
			// When SystemBarUtils.hasSmartBar() is true, subclasses see a fixed top offset of 96;
			// otherwise it stays 0.
			topOffset = 96;
		}
		
		// The saved 'language' preference wins. Only when it is absent does the system locale
		// decide: a language ending in 'zh' gives 'zh-cn' and 'fr' gives 'en-us'. It is applied
		// before control returns to the subclass's onCreate.
		String properties = getResources().getConfiguration().locale.getLanguage();
		String language = getApp().getDefaultPreferences().getString("language",
				properties.endsWith("zh") ? "zh-cn" : "en-us");
		getApp().changeLanguage(language);

		// Each instance goes into both the static activityStack and the App's own list; onDestroy
		// removes it from both, so these two calls must stay paired.
		activityStack.add(this);
		getApp().addActivity(this);

		/**
		 * 使用SwipeBackLayout 滑动退出控件
		 * */
		swipeBackLayout = getSwipeBackLayout();
		// Only a drag that starts at the left edge begins a swipe-back.
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener(){

			@Override
			public void onScrollOverThreshold()
			{
			}

			@Override
			public void onEdgeTouch(int state)
			{
			}

			@Override
			public void onScrollStateChange(int edgeFlag, float fraction)
			{
				if(swipeListener != null)
					swipeListener.onSwiped();
			}

			@Override
			public void onContentViewSwipedBack()
			{
				// A completed swipe closes the page through onBackPressed, so it gets the same
				// transition as the back key; any exception is printed and does not escape the
				// swipe callback.
				try
				{
					onBackPressed();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		});

		// Reuses the stored 'uuid' preference. When none exists, ImageViewUtils.createUuid makes
		// one, and it is written back so later creations read the same value.
		UserInfo.getInstance().UUID = getApp().getDefaultPreferences().getString("uuid", null);
		if (UserInfo.getInstance().UUID == null)
			UserInfo.getInstance().UUID = ImageViewUtils.createUuid(this);
		/** 保存uuid*/
		getApp().putDefaultString("uuid", UserInfo.getInstance().UUID);
		
		// Cached for subclasses in the protected statusBarHeight field.
		statusBarHeight=CommonUtils2.getStatusBarHeight(this);
		// User info is loaded from the App only when no user_id is set yet and the App has not
		// already loaded it, so creating more pages does not reload it.
		if(UserInfo.getInstance().user_id ==null && !getApp().userInfoLoaded){
			getApp().loadUserInfo();
		}
		// Hook for subclasses; it runs last in onCreate, after stack registration, swipe setup and
		// the UUID step.
		registerReceivers();
	}

	private void vibrate(long time)
	{
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern {0, time} means no delay, then vibrate for time milliseconds; the repeat
		// index -1 plays it once.
		long[] pattern = { 0, // 静止时长
				time, // 振动时长
		};
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Alpha runs from 0 (transparent) to 1 (opaque) for the whole activity window.
	 */
	private void setWindowAlpha(float alpha)
	{
		applyWindowAlpha(getWindow(), alpha);
	}

	private void applyWindowAlpha(Window window, float alpha)
	{
		// The attributes are changed in place and then set back, which is what makes the window
		// apply the new alpha.
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}	

	// ===========================================================
	// Methods
	// ===========================================================

	/** 当前activity入栈。 */
	protected static void registerActivity(Activity activity)
	{
		// Adds without checking for duplicates; an activity already added by onCreate would then
		// appear twice, and unregisterActivity removes only the first match.
		activityStack.add(activity);
	}
	/**
	 * Subclasses free their own resources here; onDestroy calls it after super.onDestroy and after
	 * any showing loading dialog is dismissed.
	 */
	protected abstract void releaseResources();
	/**
	 * 延时关闭除指定类型以外的所有activity
	 * 
	 * @param cls
	 */
	public static void finishActivitiesExcept(final Class<?> cls, Handler handler)
	{
		// The sweep runs 500 ms later on the given handler's thread. Activities whose exact class
		// differs from cls are finished and collected, then removed in one removeAll, because
		// removing inside the for-each would throw ConcurrentModificationException. A subclass of
		// cls counts as different and is finished.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				List<Activity> needRemove = new ArrayList<Activity>();
				for (Activity av : activityStack)
				{
					if (!av.getClass().equals(cls))
					{
						if (av instanceof BaseActivity)
							((BaseActivity) av).finish();
						else
							av.finish();
						needRemove.add(av);
					}
				}
				activityStack.removeAll(needRemove);
			}
		}, 500);

	}

	
	/**
	 * Returns true only when v is an EditText and the event lies strictly outside its rectangle in
	 * window coordinates; a null or non-EditText focus gives false.
	 */
	private static boolean isTouchOutsideEditText(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			AppLog.info("all", "111");
			int[] l =
			{ 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// With a 100x40 field at (20, 300), the bounds are left 20, right 120, top 300, bottom
			// 340: a touch at (50, 320) is inside and returns false, one at (50, 345) returns
			// true, and a touch exactly on an edge counts as outside.
			if ((event.getX() > left && event.getX() < right)
					&& (event.getY() > top && event.getY() < bottom))
			{
				// 点击EditText的事件，忽略它。
				AppLog.info("all", "222");
				return false;
			}
			else
			{
				AppLog.info("all", "333");
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the view with id networknotice from the base container when both can be found; if
	 * either is missing it does nothing, so repeated calls do no harm.
	 */
	private void removeNetworkNotice()
	{
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.base);
		if (rl != null)
		{
			View vNet = rl.findViewById(R.id.networknotice);

			if (vNet != null)
				rl.removeView(vNet);
		}
	}

	/** 当前activity出栈。 */
	protected static void unregisterActivity(Activity activity)
	{
		// Matches by identity, not equals, and stops at the first match; breaking right after
		// remove keeps the for-each from reading the changed list.
		for (Activity av : activityStack)
		{
			if (av == activity)
			{
				activityStack.remove(av);
				break;
			}
		}
	}

	/**
	 * 销毁指定类型的活动
	 * 
	 * @param cls
	 *            找出要销毁活动类型
	 */
	public static void finishActivitiesOf(Class<?> cls)
	{
		// Only finishes matching activities and does not remove them from activityStack; a
		// BaseActivity leaves the list when its own onDestroy calls unregisterActivity.
		for (Activity av : activityStack)
		{
			if (av.getClass().equals(cls))
				av.finish();
		}
	}

	/**
	 * 验证activiy是否已打开
	 * 
	 * @param cls
	 *            要检查的活动类型
	 */
	public static boolean isActivityRunning(Class<?> cls)
	{
		// Uses an exact class match, so a subclass of cls is not counted; an activity that is
		// finishing but not yet destroyed still counts.
		for (Activity av : activityStack)
		{
			if (av.getClass() == cls)
				return true;
		}
		return false;
	}

	/**
	 * 销毁所有活动
	 */
	public static void finishAllActivities()
	{
		// Finishes every tracked activity and then clears the list in one step; each later
		// onDestroy then finds nothing to remove.
		for (Activity activity : activityStack)
		{
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 销毁除主页面以外的所有活动。
	 */

	public static void finishAllExceptMain()
	{
		// Keeps instances of HYHHMainActivity, and its subclasses too, because this uses
		// instanceof rather than the exact-class checks used elsewhere. All others are finished,
		// and they are removed after the loop to avoid modifying the list while iterating.
		List<Activity> needRemove = new ArrayList<Activity>();
		for (Activity av : activityStack)
		{
			if (!(av instanceof HYHHMainActivity))
			{
				av.finish();
				needRemove.add(av);
			}
		}
		activityStack.removeAll(needRemove);
	}

	/**
	 * 加载基础布局，并把页面布局放入其中。
	 */
	@Override
	public void setContentView(int layoutResID)
	{
		// The given layout is never set directly. The shared base layout becomes the window
		// content and the page layout is inflated into its R.id.base container, and every
		// title-bar setter depends on finding its views in this base layout.
		super.setContentView(R.layout.baselayout);
		// The base_parent background is chosen by activity type only when swipe-back is enabled:
		// the listed pages get fixed colors and every other page gets R.color.welcome.
		if (isSwipeBackEnabled())
		{
			if (this instanceof AroundHereMapList
					|| this instanceof AroundHereMapMe
					|| this instanceof SetlandmineActivity)
			{
				findViewById(R.id.base_parent).setBackgroundColor(Color
						.parseColor("#FBD836"));
			}
			else if (this instanceof GuideCompleteActivity)
			{
				findViewById(R.id.base_parent).setBackgroundColor(Color
						.parseColor("#F2F6F9"));
			}
			else if (this instanceof CircleUseSetActivity)
			{
				findViewById(R.id.base_parent)
						.setBackgroundColor(Color.parseColor("#34a0fb"));
			}
			// 大图页面使用黑色背景
			else if (this instanceof EaseShowBigImageForPagerActivity)
			{
				findViewById(R.id.base_parent)
						.setBackgroundColor(Color.parseColor("#000000"));
			}
			else
			{
				findViewById(R.id.base_parent).setBackgroundColor(this
						.getResources().getColor(R.color.welcome));
			}
		}
		// Inflated with a null parent, so the layout params of the layout's root are dropped; the
		// params built below take their place.
		contentView = LayoutInflater.from(this).inflate(layoutResID, null);

		// On KitKat and later the titlebar_h spacer is given the status-bar height but is then set
		// to GONE, so it takes no space while gone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{  
			View titlebar_h  = findViewById(R.id.titlebar_h) ;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titlebar_h.getLayoutParams();
			lp.height = CommonUtils2.getStatusBarHeight(this);
			titlebar_h.setVisibility(View.GONE);
		}

		// Page content fills the base container below titlebar_h. CENTER_IN_PARENT takes only a
		// true or false subject, and the nonzero id passed just turns it on.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, R.id.base);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.titlebar_h);
		ResizeLayout rl = (ResizeLayout) findViewById(R.id.base);

		rl.addView(contentView);
		contentView.setLayoutParams(layoutParams);
		
		// The floating back button starts hidden. A tap goes back one page and a long press
		// finishes everything except the main page; its bottom margin comes from
		// App.getLastState().
		actionButton = (TextView) findViewById(R.id.action1);
		actionButton.bringToFront();
		actionButton.setOnClickListener(backClickListener);
		actionButton.setOnLongClickListener(longClickListener);
		actionButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();
		lp.bottomMargin = getApp().getLastState();
		// Any click listener on the title bar is cleared before initTitleListener lets subclasses
		// set their own.
		View title = findViewById(R.id.title);
		if (title != null)
			title.setOnClickListener(null);
		initTitleListener();
	}

	/** 直接设置布局，不使用基础布局。 */
	public void setRawContentView(int layoutResID)
	{
		// Skips the base layout, so getContentView stays null and the title-bar helpers and the
		// action button find no views on pages that use it.
		super.setContentView(layoutResID);
	}

	/**
	 * 3級緩存
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Returns true with no items inflated, so any menu items come from subclasses.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returning false leaves the long press unconsumed, so on release the click listener can still
	 * run and call onBackPressed after the other pages are finished.
	 */
	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			finishAllExceptMain();
			return false;
		}
	};

	/** 回退按钮监听事件。 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only R.id.action1 is handled, so attaching this listener to any other view has no
			// effect.
			switch (v.getId()) {
			case R.id.action1:
				BaseActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	/** 打开系统设置。 */
	View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Goes through the overridden startActivity, so opening system settings also slides
			// right to left.
			BaseActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	};

	@Override
	public void startActivity(Intent intent) {
		// Every forward navigation through startActivity, including startActivityOf and the
		// settings listener, slides right to left.
		super.startActivity(intent);
		overridePendingTransition(R.anim.fling_in_right2left,
				R.anim.fling_out_right2left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fling_in_right2left,
				R.anim.fling_out_right2left);
	}

	/** 跳转并使用指定的切换动画。 */
	public void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
		// Calls super.startActivity so that the default right-to-left transition of the override
		// is not applied.
		super.startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Same effect as dismissActionButton: the button is brought to the front and set to GONE, and
	 * a null button is ignored.
	 */
	public void hideActionButton() {
		if (actionButton != null) {
			actionButton.bringToFront();
			actionButton.setVisibility(View.GONE);
		}
	}

	public void dismissActionButton() {
		if (actionButton != null) {
			actionButton.bringToFront();
			actionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Order: framework teardown first, then a showing loading dialog is dismissed, subclass
	 * resources are released, the notice receiver is unregistered if it exists, and the instance
	 * leaves both activity lists.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		releaseResources();
		if (noticeReceiver != null)
			unregisterReceiver(noticeReceiver);
		unregisterActivity(this);
		getApp().removeActivity(this);
	}

	/** 友盟统计：结束页面统计。 */
	@Override
	protected void onPause()
	{
		// MobclickAgent page and session tracking is paired with onResume, keyed by the simple
		// class name, and runs only while App.analyticsEnabled is true.
		super.onPause();
		if (App.analyticsEnabled)
		{
			MobclickAgent.onPageEnd(getClass().getSimpleName());
			MobclickAgent.onPause(this);
		}
	}

	/** 友盟统计：开始页面统计。 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (App.analyticsEnabled)
		{
			MobclickAgent.onPageStart(getClass().getSimpleName());
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two cache items clear the image loader's memory cache or disk cache; any other id
		// returns false so that other handlers can take it.
		switch (item.getItemId()) {
		case R.id.item_clear_memory_cache:
			imageLoader.clearMemoryCache();
			return true;
		case R.id.item_clear_disc_cache:
			imageLoader.clearDiscCache();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no view consumed. On ACTION_DOWN it asks
		// CommonUtils2.hideSoftInput to hide the keyboard, using the title view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CommonUtils2.hideSoftInput(this, findViewById(R.id.title));
		}
		return super.onTouchEvent(event);
	}

	public Object getExtraData() {
		return extraData;
	}
	/**
	 * 当对应该view设置visible,gone等状态的时候，需要带上参数visible。
	 * 
	 * @param text
	 *            the changed text。
	 * @param visible
	 *            whether charge gone,visible...
	 * @param listener
	 *            添加点击事件，有的这个不需要设置。
	 */

	protected void setTitleRightText(String text, boolean visible,
			int bg, int size, int textColor, View.OnClickListener listener) {
		// Each title setter looks up titleright again and stores it in titleRightView, so the
		// field stays null until one of them runs. Here a zero bg, size or textColor leaves that
		// attribute unchanged; size is in sp (16 gives 16sp), and textColor is a color resource
		// id, not a color value.
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setText(text);
		if (bg != 0)
			titleRightView.setBackgroundResource(bg);
		if (size != 0)
			titleRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		if (textColor != 0)
			titleRightView.setTextColor(getResources().getColor(textColor));
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	/**
	 * rgb is a color value, not a resource id, and is applied only when nonzero.
	 */
	protected void setTitleRightWithDrawables(int text, int rgb, int imgLeft, int imgTop, int imgRight, int imgBottom,
			boolean visible, View.OnClickListener listener)
	{
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setCompoundDrawablesWithIntrinsicBounds(imgLeft,imgTop,imgRight,imgBottom);

		if (rgb != 0)
			titleRightView.setTextColor(rgb);
		// A text id of 0 clears the text, since setText(0) would try to look up resource 0.
		if(text == 0)
		{
			titleRightView.setText("");
		}
		else
		{
			titleRightView.setText(text);
		}
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	/**
	 * The icon is drawn to the left of titleleft's text; an icon of 0 removes the drawables.
	 */
	protected void setTitleLeftIcon(int icon, boolean visible,
			View.OnClickListener listener) {
		titleLeftView = (TextView) findViewById(R.id.titleleft);
		titleLeftView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		titleLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleLeftView.setOnClickListener(listener);
	}

	protected void setTitleRightClick(View.OnClickListener listener) {
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setOnClickListener(listener);
	}
	
	/**
	 * Adds rgLeft centered in titleleft_fl, as wide as its content and as tall as the frame. Each
	 * call adds another child and none are removed, so calling it twice shows both views.
	 */
	protected void setTitleLeftView(View rgLeft) {
		FrameLayout.LayoutParams param =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		param.gravity = Gravity.CENTER;
		rgLeft.setLayoutParams(param);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.titleleft_fl);
		frameLayout.addView(rgLeft);
		
	}

	/** 在base布局右侧、指定控件上方添加一个控件。 */
	public void addViewAbove(View view, int anchorId) {
		// A null view is ignored. Otherwise the view is placed at the right of the base container
		// above anchorId, with a right margin of dem10dip, and brought in front of the page
		// content; ALIGN_PARENT_RIGHT takes only true or false, and the id passed just turns it
		// on.
		if (view != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout base = (RelativeLayout) findViewById(R.id.base);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.base);
			params.addRule(RelativeLayout.ABOVE, anchorId);
			params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dem10dip), 0);
			view.setLayoutParams(params);
			base.addView(view);
			view.bringToFront();
		}
	}

	/** 在标题栏右侧菜单中添加一个控件。 */
	protected void addTitleRightMenu(View view) {
		// Also adds CENTER_VERTICAL to the FrameLayout that holds the menu, which only works while
		// that frame sits in a RelativeLayout; the menu is made visible on every add.
		LinearLayout menu = (LinearLayout) findViewById(R.id.title_right_menu);
		((RelativeLayout.LayoutParams) ((FrameLayout) menu.getParent()).getLayoutParams())
				.addRule(RelativeLayout.CENTER_VERTICAL);
		menu.addView(view);
		menu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The title's width is capped at three fifths of the screen width: 1080 px gives 648 px.
	 */
	protected void setTitleText(String text) {
		((TextView) findViewById(R.id.titletext)).setMaxWidth(getApp().getScreenWidth() * 3 / 5);
		((TextView) findViewById(R.id.titletext)).setText(text);
	}

	/**
	 * The icon goes on the right side of the second right-hand control; an icon of 0 removes its
	 * drawables.
	 */
	protected void setTitleRightAction2(int icon, boolean visible,
			View.OnClickListener listener) {
		titleRightAction2View = (TextView) findViewById(R.id.titleright_action2);
		titleRightAction2View.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				icon, 0);
		titleRightAction2View.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightAction2View.setOnClickListener(listener);
	}

	/**
	 * Only the drawable, visibility and listener change; titleright keeps whatever text it had
	 * before.
	 */
	protected void setTitleRightIcon(int icon, boolean visible,
			View.OnClickListener listener) {
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	/**
	 * A name of 0 clears the text, to avoid looking up resource 0.
	 */
	protected void setTitleLeft(int icon, int name, boolean visible,
			View.OnClickListener listener) {
		titleLeftView = (TextView) findViewById(R.id.titleleft);
		titleLeftView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		if(name == 0)
		{
			titleLeftView.setText("");
		}
		else
		{
			titleLeftView.setText(name);
		}
		titleLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleLeftView.setOnClickListener(listener);
	}

	/** 设置标题栏背景
	 * @param bg 可以是R.color.xxx 或者 #FFFFFF这种色值
	 * @param type 传1设置资源，其他值设置色值
	 * */
	protected void setTitleBackground(int bg,int type)
	{
		View title = findViewById(R.id.title);
		// type 1 treats bg as a drawable or color resource id. Any other type treats bg as an ARGB
		// color value, such as 0xFFFFFFFF for opaque white. Unlike setTitleBackgroundRes, this
		// does not check whether the title view exists.
		if(type == 1)
		{
			title.setBackgroundResource(bg);
		}
		else
		{
			title.setBackgroundColor(bg);
		}
		
		
	}

	/** 设置标题栏背景资源 */
	public void setTitleBackgroundRes(int res)
	{
		// Does nothing on pages without a title view.
		View title = findViewById(R.id.title);
		if (title != null)
			title.setBackgroundResource(res);
	}

	/** 设置标题栏右侧控件的右侧图标
	 * @param bg 图标的rid
	 * */
	protected void setTitleRightDrawableLeft(int bg,int name,boolean visible,
			View.OnClickListener listener)
	{
		// The drawable is placed to the right of titleright's text, and a name of 0 clears the
		// text.
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, bg, 0);
		if(name == 0)
		{
			titleRightView.setText("");
		}
		else
		{
			titleRightView.setText(name);
		}
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}
	protected void setTitleLeftText(String name, int icon, boolean visible,
									View.OnClickListener listener) {
		// Text comes from a String, and the icon is drawn on the left.
		titleLeftView = (TextView) findViewById(R.id.titleleft);
		titleLeftView.setText(name);
		titleLeftView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		titleLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleLeftView.setOnClickListener(listener);
	}

	protected void setTitleTextFromRes(int res) {
		String title = getResources().getString(res);
		((TextView) findViewById(R.id.titletext)).setMaxWidth(getApp().getScreenWidth() * 3 / 5);
		((TextView) findViewById(R.id.titletext)).setText(title);
	};

	protected void setTitleTextFromRes(int res, int color) {
		String title = getResources().getString(res);
		TextView titleText = (TextView) findViewById(R.id.titletext);
		titleText.setMaxWidth(getApp().getScreenWidth() * 3 / 5);
		titleText.setText(title);
		// color is a color value, not a resource id.
		titleText.setTextColor(color);
	}

	protected void setTitleRightTextVisible(String text, boolean visible,
			View.OnClickListener listener) {
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setText(text);
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	protected void setTitleRightVisible(boolean visible) {
		findViewById(R.id.titleright).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setTitleRightDrawablesVisible(int name, int imgLeft, int imgTop, int imgRight,
			int imgBottom, boolean visible,View.OnClickListener listener)
	{
		titleRightView = (TextView) findViewById(R.id.titleright);
		titleRightView.setCompoundDrawablesWithIntrinsicBounds(imgLeft,imgTop,imgRight,imgBottom);

		if(name == 0)
		{
			titleRightView.setText("");
		}
		else
		{
			titleRightView.setText(name);
		}
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	/** 获取当前的标题右边的Text */
	protected String getTitleRightText() {
		// Also refreshes titleRightView from the layout as a side effect.
		titleRightView = (TextView) findViewById(R.id.titleright);
		return titleRightView.getText().toString();
	}

	/** 获取当前的标题右边的Visibility */
	protected int getTitleRightVisibility() {
		titleRightView = (TextView) findViewById(R.id.titleright);
		return titleRightView.getVisibility();
	}

	/**
	 * 设置标题文字和颜色
	 * @param color 文字颜色
	 */
	protected void setTitleTextColor(String text, int color) {
		// Unlike setTitleText, this does not cap the title width.
		TextView titleText = (TextView) findViewById(R.id.titletext);
		titleText.setText(text);
		titleText.setTextColor(color);
	}

	/**
	 * 设置标题栏右边的文字和颜色
	 * @param color 文字颜色，为0时不设置
	 */
	protected void setTitleRightTextColor(String text, int color,
			boolean visible, View.OnClickListener listener) {
		// color is a color value; 0 keeps the current color.
		titleRightView = (TextView) findViewById(R.id.titleright);
		if (color != 0)
			titleRightView.setTextColor(color);
		titleRightView.setText(text);
		titleRightView.setVisibility(visible ? View.VISIBLE : View.GONE);
		titleRightView.setOnClickListener(listener);
	}

	/** 设置标题文字，color参数不使用 */
	protected void setTitleTextNoColor(String text, int color) {
		// The color argument is ignored; only the text and the width cap are applied.
		TextView titleText = (TextView) findViewById(R.id.titletext);
		titleText.setMaxWidth(getApp().getScreenWidth() * 3 / 5);
		titleText.setText(text);
	}

	/**
	 * 享用父类的对话框，不用自己在每个页面都写个new！
	 * 
	 * @param canCancelable
	 *            true显示loading框并开始超时计时，false只取消超时计时
	 */
	public void showLoading(boolean canCancelable, final int backTextRes)
	{
		//先干掉原来的吧
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		// Every call, whether showing or hiding, dismisses any visible dialog and builds a new one
		// that touches outside cannot close.
		loadingDialog = null;
		loadingDialog = new LoadingDialog(this, R.anim.frame, R.style.loadingDialog);
		loadingDialog.setCanceledOnTouchOutside(false);

		if (canCancelable)
		{
			// Two show calls in a row post two timeouts. The first to fire, 10 s after the first
			// call, hides the current dialog and removes the other timeout through
			// showLoading(false, 0).
			loadingHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, LOADING_TIMEOUT_MS);
			loadingDialog.show();
		}
		else
		{
			// When hiding, the new dialog is never shown, and removing pending MSG_TIMEOUT
			// messages stops the timeout toast.
			loadingHandler.removeMessages(MSG_TIMEOUT);
		}
	}

	/** 显示loading框，不做超时处理。 */
	public void showLoadingNoTimeout(boolean show)
	{
		// Does not touch loadingHandler, so a timeout posted by an earlier showLoading(true, ...)
		// still fires and closes this dialog too.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		loadingDialog = null;
		loadingDialog = new LoadingDialog(this, R.anim.frame, R.style.loadingDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		if (show)
		{
			loadingDialog.show();
		}
	}

	public void startActivityForResultOf(Class<?> cls, int requestCode)
	{
		// Goes through the overridden startActivityForResult, so it slides right to left.
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	public void startActivityOf(Class<?> cls)
	{
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	private View contentView;

	/**
	 * The page layout that setContentView inflated into the base container; null before that call
	 * or when setRawContentView was used.
	 */
	public View getContentView()
	{
		return contentView;
	}

	/*
	 * 用于Activity中需要向后添加值
	 */
	public void setExtraData(Object extraData)
	{
		this.extraData = extraData;
	}

	/**
	 * Holds one listener; a new call replaces the previous one, and null turns the callback off.
	 */
	public void setSwipeListener(SwipeListener swipeListener)
	{
		this.swipeListener = swipeListener;
	}

	/** 发送广播 */
	public void sendBroadcastAction(String action)
	{
		// Sends a broadcast carrying only the action; receivers such as the one from
		// registerNoticeReceiver match on that action string.
		sendBroadcast(new Intent(action));
	}

	public void hideKeyboard(final IBinder token, final InputMethodManager imm)
	{
		// Posted to the UI handler rather than run inline, so the hide happens after the current
		// dispatch returns; a null or dead token skips it.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (token != null && token.isBinderAlive())
				{
					imm.hideSoftInputFromWindow(token, 0);
				}
			}
		});
	}

	public void dismissPopup(PopupWindow window)
	{
		if (window != null && window.isShowing())
		{
			window.dismiss();
		}
	}

	public void togglePopupAsDropDown(PopupWindow window, int anchorId, int xOff, int yOff)
	{
		if (window != null)
		{
			// Replaces any earlier dismiss listener with an empty one, then toggles: a showing
			// popup is dismissed, otherwise it is shown below the view with id anchorId, offset by
			// xOff and yOff pixels.
			window.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
				}
			});
			if (window.isShowing())
				window.dismiss();
			else
				window.showAsDropDown(findViewById(anchorId), xOff, yOff);
		}
	}

	/**
	 * Same toggle, but it shows the popup at gravity plus (x, y) inside the window of the view
	 * with id parentId.
	 */
	public void togglePopupAtLocation(PopupWindow window, int parentId, int gravity, int x, int y)
	{
		if (window != null)
		{
			window.setOnDismissListener(new PopupWindow.OnDismissListener()
			{
				@Override
				public void onDismiss()
				{
				}
			});
			if (window.isShowing())
				window.dismiss();
			else
				window.showAtLocation((View) findViewById(parentId), gravity, x, y);
		}
	}

	public void togglePopupAsDropDown(PopupWindow window, int anchorId, int xOff, int yOff,
			PopupWindow.OnDismissListener listener)
	{
		if (window != null)
		{
			// These overloads keep the caller's dismiss listener, which runs on every dismiss,
			// including the toggle's own.
			window.setOnDismissListener(listener);
			if (window.isShowing())
				window.dismiss();
			else
				window.showAsDropDown(findViewById(anchorId), xOff, yOff);
		}
	}

	public void togglePopupAsDropDown(PopupWindow window, View anchor, int xOff, int yOff,
			PopupWindow.OnDismissListener listener)
	{
		if (window != null)
		{
			window.setOnDismissListener(listener);
			if (window.isShowing())
				window.dismiss();
			else
				window.showAsDropDown(anchor, xOff, yOff);
		}
	}

	/**
	 * 网络状态回调：0 网络恢复，1 无网络
	 * */
	@Override
	public void onIndices(int... indices)
	{
		// Only indices[0] is read: 0 means the network is back and removes the notice, 1 means
		// there is no network, and other values do nothing.
		switch (indices[0])
		{
			case 0:
				removeNetworkNotice();
				break;
			case 1:
				{
					// With false, this shows no dialog: it dismisses any visible loading dialog
					// and cancels its timeout.
					showLoading(false, R.string.connecting);
					View ll = LayoutInflater.from(BaseActivity.this)
							.inflate(R.layout.networknotice, null);
					ll.findViewById(R.id.networknotice).setOnClickListener(settingsClickListener);
					RelativeLayout base = (RelativeLayout) findViewById(R.id.base);
					// Any earlier notice is removed before the new one is added, so repeated
					// offline callbacks leave a single notice.
					removeNetworkNotice();
					// The notice is as wide as the screen and four times dem10dip tall (a 15 px
					// dem10dip gives 60 px); the separate 50 dp value only sets how far it slides.
					int height =  CommonUtils2.dpToPx(this, 50.0);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							getApp().getScreenWidth(), (int) (4.0F * getResources().getDimensionPixelSize(
									R.dimen.dem10dip)));
					ll.setLayoutParams(lp);
					base.addView(ll);
					// Over one second the notice's y moves from -50 dp to +50 dp and stays there,
					// while x stays at 0.
					ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ll,
							PropertyValuesHolder.ofFloat("x", 0, 0, 0),
							PropertyValuesHolder.ofFloat("y", -height, height, height));
					animator.setDuration(1000);
					animator.start();
				}
				break;
			default:
				break;
		}


	}

	/**
	 * 判断是否存在指定类型的Activity
	 */
	public boolean hasActivity(Class<?> cls)
	{
		// Same check as isActivityRunning, with equals on the class, but as an instance method.
		for (Activity av : activityStack)
		{
			if (av.getClass().equals(cls))
			{
				return true;
			}
		}
		return false;
	}

	// 设置点击空白处是否隐藏软键盘
	public void setTouchHideKeyboard(boolean touchHideKeyboard)
	{
		// dispatchTouchEvent reads this flag on each move and release.
		this.touchHideKeyboard = touchHideKeyboard;
	}

	/**
	 * The floating action button is hidden on every call. While bottom_smilerl is visible, a
	 * request to show write_news becomes GONE; requests to hide, and cases with no such bar, pass
	 * through unchanged.
	 */
	public void setWriteNewsVisibility(int visibility) {
		dismissActionButton();

		View send = findViewById(R.id.write_news);
		if (send != null) {
			View bottombar = findViewById(R.id.bottom_smilerl);
			// 表情栏显示时，写新闻栏不显示。
			if (bottombar != null && bottombar.getVisibility() == View.VISIBLE
					&& visibility == View.VISIBLE)
				send.setVisibility(View.GONE);
			else
				send.setVisibility(visibility);
		}
	}

	public boolean isKeyboardAutoHide()	{
		return touchHideKeyboard;
	}

	@Override
	public void finish() {
		// overridePendingTransition follows super.finish() so that it applies to this exit; static
		// helpers that finish a BaseActivity get the same animation.
		super.finish();
		// RegisterActivity, GuidesActivity and elvotoWelcome leave with the forward
		// right-to-left slide. All others use left-to-right.
		if (this instanceof RegisterActivity) {
			overridePendingTransition(R.anim.fling_in_right2left,
					R.anim.fling_out_right2left);
		} else if (this instanceof GuidesActivity || this instanceof elvotoWelcome) {
			overridePendingTransition(R.anim.fling_in_right2left,
					R.anim.fling_out_right2left);
		} else {
			overridePendingTransition(R.anim.fling_in_left2right,
					R.anim.fling_out_left2right);
		}
	}

	/**
	 * Does nothing on pages without a title view, as with setRawContentView.
	 */
	public void hideTitleBar() {
		View view = findViewById(R.id.title);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	public void showTitleBar() {
		View view = findViewById(R.id.title);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleBarVisible(boolean visible) {
		if (visible)
			showTitleBar();
		else
			hideTitleBar();
	}

	/**
	 * Same as setTitleBarVisible; it only shows or hides the title view.
	 */
	public void setTitleBarEnabled(boolean enabled) {
		setTitleBarVisible(enabled);
	}

	/** 显示或隐藏系统状态栏（隐藏即全屏）。 */
	public void setStatusBarVisible(boolean visible) {
		// Shows or hides the status bar by clearing or adding FLAG_FULLSCREEN on the window.
		if (visible)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** light为true时状态栏用深色图标（配浅色背景），false时用浅色图标。 */
	public void setStatusBarLight(boolean light) {
		// Before API 23 (M) this does nothing. Otherwise only the light-status-bar bit is OR-ed in
		// or masked out, and the other system UI flags are kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			if (light)
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			else
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(flags);
		}
	}

	/**
	 * This and the wrappers below forward to the named setters; setTitleText(text, color) ignores
	 * color because setTitleTextNoColor does.
	 */
	protected void setTitleText(String text, int color) {
		setTitleTextNoColor(text, color);
	}

	protected void setTitleTextRes(int res, int color) {
		setTitleTextFromRes(res, color);
	}

	protected void setTitleLeft(int icon, boolean visible, View.OnClickListener listener) {
		setTitleLeftIcon(icon, visible, listener);
	}

	protected void setTitleRight(int icon, int name, boolean visible, View.OnClickListener listener) {
		setTitleRightDrawableLeft(icon, name, visible, listener);
	}

	protected void setTitleRight(String text, int color, boolean visible, View.OnClickListener listener) {
		setTitleRightTextColor(text, color, visible, listener);
	}

	protected void setTitleRightWithDrawables(int name, int imgLeft, int imgTop, int imgRight, int imgBottom,
			boolean visible, View.OnClickListener listener) {
		setTitleRightDrawablesVisible(name, imgLeft, imgTop, imgRight, imgBottom, visible, listener);
	}

	/** 标题文字右侧的按钮图标（例如下拉箭头），点击标题文字时回调listener。 */
	protected void setTitleMiddleButton(int icon, boolean visible, View.OnClickListener listener) {
		// When visible is false, both the drawable and the click listener are cleared, so the
		// title text stops responding to taps.
		TextView titleText = (TextView) findViewById(R.id.titletext);
		titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? icon : 0, 0);
		titleText.setOnClickListener(visible ? listener : null);
	}

	/**
	 * 一次设置标题栏：左边图标、标题右侧按钮图标、右边图标和文字、标题栏背景；值为0的项不设置。
	 */
	protected void setTitleBar(int leftIcon, int titleIcon, int rightIcon, int rightText, int titleBackground,
			boolean rightVisible, View.OnClickListener listener) {
		// A leftIcon of 0 leaves the left control untouched and a titleBackground of 0 keeps the
		// background, but the middle and right controls are always updated: titleIcon 0 clears the
		// title drawable and listener, and rightText 0 clears the right text. One listener serves
		// every control, so it must tell them apart by view id.
		if (leftIcon != 0)
			setTitleLeftIcon(leftIcon, true, listener);
		setTitleMiddleButton(titleIcon, titleIcon != 0, listener);
		setTitleRightDrawableLeft(rightIcon, rightText, rightVisible, listener);
		if (titleBackground != 0)
			setTitleBackgroundRes(titleBackground);
	}

	/** 设置标题文字（资源）和右边图标。 */
	protected void setTitleBarText(int titleText, int rightIcon, boolean rightVisible,
			View.OnClickListener listener) {
		// Sets the title from a string resource, with the width cap, and puts the icon on the
		// right of titleright.
		setTitleTextFromRes(titleText);
		setTitleRightIcon(rightIcon, rightVisible, listener);
	}

	/** 标题栏左边、标题文字、右边两个按钮都使用这个点击监听。 */
	protected void setTitleClickListener(View.OnClickListener listener) {
		// Views missing from the layout are skipped, and each view found gets the same listener.
		int[] ids = { R.id.titleleft, R.id.titletext, R.id.titleright, R.id.titleright_action2 };
		for (int id : ids) {
			View view = findViewById(id);
			if (view != null)
				view.setOnClickListener(listener);
		}
	}

	/** 设置好基础布局后调用，子类在这里给标题栏设置监听。 */
	protected void initTitleListener() {
	}

	/** 页面控件都创建好以后调用：重新设置标题栏监听。 */
	protected void completeInit() {
		// Subclasses call this after creating their views so that initTitleListener runs again and
		// replaces the listeners set during setContentView.
		initTitleListener();
	}

	protected void onViewsCreated() {
		completeInit();
	}

	/** onCreate时调用，子类在这里注册广播接收器。 */
	protected void registerReceivers() {
	}

	/**
	 * Set only by registerNoticeReceiver; onDestroy unregisters it when it is not null.
	 */
	private BroadcastReceiver noticeReceiver;

	/** 收到通知已处理的广播（lww.action.hasreceived_notice）时刷新列表；页面销毁时注销。 */
	protected void registerNoticeReceiver(final XListView.XListViewListener listener) {
		// A second call unregisters the previous receiver first, so at most one is registered per
		// activity.
		if (noticeReceiver != null)
			unregisterReceiver(noticeReceiver);
		noticeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each matching broadcast calls onRefresh2 on the listener captured when the
				// receiver was registered.
				listener.onRefresh2();
			}
		};
		registerReceiver(noticeReceiver, new IntentFilter("lww.action.hasreceived_notice"));
	}

	/**
	 * Shows the dialog and starts the 10 s timeout.
	 */
	public void showLoading() {
		showLoading(true, R.string.connecting);
	}

	/**
	 * Dismisses the dialog and cancels any pending timeout.
	 */
	public void hideLoading() {
		showLoading(false, 0);
	}

	/**
	 * Shows or hides without any timeout.
	 */
	public void showLoadingSimple(boolean show) {
		showLoadingNoTimeout(show);
	}

	public void showPopupAsDropDown(PopupWindow window, int anchorId, int xOff, int yOff) {
		togglePopupAsDropDown(window, anchorId, xOff, yOff);
	}

	public void showPopupAtLocation(PopupWindow window, int parentId, int gravity, int x, int y) {
		togglePopupAtLocation(window, parentId, gravity, x, y);
	}

	public void hideActionButtonAlt() {
		hideActionButton();
	}

	/** 按保存的语言重新设置界面语言。 */
	public void refreshLanguage() {
		// Applies the language App.getLanguage() returns, unlike onCreate, which reads the
		// preference itself.
		getApp().changeLanguage(App.getLanguage());
	}

	public void exitApp() {
		getApp().exitApp();
	}
	
	/**
	 * 确认对话框，点击确定时向handler发送201消息
	 */
	public void showNoticeDialogRes(int layoutRes, int notice_dialogRes, int notice_id,
									final Handler handler) {
		// The message text comes from the string resource notice_id. Yes dismisses the dialog and
		// sends a message with what 201 to handler; no only dismisses. A cancel by back or outside
		// touch follows AlertDialog defaults and sends nothing.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(layoutRes,
				(ViewGroup) findViewById(notice_dialogRes));
		((TextView) layout.findViewById(R.id.notice_text)).setText(getString(notice_id));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.show();
		layout.findViewById(R.id.yes)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						handler.sendMessage(Message.obtain(handler, 201));
					}
				});
		layout.findViewById(R.id.no)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 确认对话框，点击确定时向handler发送201消息
	 */
	public void showNoticeDialog(String notice, final Handler handler) {
		// Same flow with the fixed notice_dialog layout and a literal message string; only yes
		// sends what 201.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.notice_dialog,
				(ViewGroup) findViewById(R.id.notice_dialog_ll));
		((TextView) layout.findViewById(R.id.notice_text)).setText(notice);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.show();
		layout.findViewById(R.id.yes)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						handler.sendMessage(Message.obtain(handler, 201));
					}
				});
		layout.findViewById(R.id.no)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 全局点击事件<br>
	 * 手指抬起时点击在EditText外部，或者竖向滑动时，隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)	{
		switch (ev.getAction())		{
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates of the press; ACTION_MOVE measures the drag from this point.
			touchStartX = ev.getRawX();
			touchStartY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float touchEndY = ev.getRawY();
			float touchEndX = ev.getRawX();
			// deltaX与deltaY都小于SWIPE_THRESHOLD的将被忽略，否则将被当做swipe事件
			int deltaX = (int) (touchEndX - touchStartX + 0.5f);
			// Adding 0.5 before the int cast rounds positive deltas to the nearest pixel, but a
			// negative one is cut toward zero after the shift: -3.7 + 0.5 = -3.2 gives -3.
			int deltaY = (int) (touchEndY - touchStartY + 0.5f);

			// Only a mostly vertical drag counts, and both deltas must exceed 20 px. A drag of
			// (25, 60) qualifies, (10, 80) does not because deltaX is under the threshold, and
			// (60, 25) does not because it is more horizontal.
			if (Math.abs(deltaX) < Math.abs(deltaY)) {
				if (Math.abs(deltaX) > SWIPE_THRESHOLD
						&& Math.abs(deltaY) > SWIPE_THRESHOLD) {
					AppLog.info("all", "789");
					// The keyboard is hidden only if the touch is outside the send button and
					// outside the focused EditText, and touchHideKeyboard is on;
					// isTouchOutsideEditText is false for a null focus, so v is non-null when its
					// token is taken.
					View v = getCurrentFocus();
					MyButton send = (MyButton) findViewById(R.id.send);
					if (!ImageViewUtils.isTouchInView(send, ev) &&
							isTouchOutsideEditText(v, ev)
							&& touchHideKeyboard) {
						AppLog.info("all", "000");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						hideKeyboard(v.getWindowToken(),
								imm);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 当有EditText得到焦点的时候点击EditText的区域外部就会隐藏键盘
			View v = getCurrentFocus();
			// On release, the same send-button and EditText checks decide whether to go further.
			MyButton send = (MyButton) findViewById(R.id.send);
			if (ImageViewUtils.isTouchInView(send, ev) == false && 
					(isTouchOutsideEditText(v, ev))) {
				
				AppLog.info("all", "000");
				// With touchHideKeyboard on, the keyboard is hidden. With it off, it is still
				// hidden on WriteNewsActivity pages that are not CircleChatingActivity, unless the
				// touch lands on the vote title field or the vote list.
				if (touchHideKeyboard || (!(this instanceof CircleChatingActivity)
						&& (this instanceof WriteNewsActivity)
						&& !ImageViewUtils.isTouchInView(findViewById(R.id.vote_edt_title), ev)
						&& !ImageViewUtils.isTouchInView(findViewById(R.id.vote_listview), ev)))
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					hideKeyboard(v.getWindowToken(),
							imm);
					AppLog.info("all", "0000000");
				}
			}
			break;
		default:
			break;
		}
		// The event is always passed on unchanged; the keyboard handling never consumes touches.
		return super.dispatchTouchEvent(ev);
	}

	/** 是否有虚拟导航栏 */
	public boolean hasNavigationBar()
	{
		// From API 17, a bar is assumed when the real display height differs from the usable
		// height: real 1920 against usable 1794 gives true, and equal heights give false. Earlier
		// versions take a permanent menu key or a back key to mean there is no bar.
		boolean hasBar = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			if (realSize.y == size.y)
				hasBar = false;
		}
		else
		{
			boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
			// Before API 17, a hardware menu or back key is taken to mean there is no on-screen bar.
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (hasMenuKey || hasBackKey)
				hasBar = false;
		}
		return hasBar;
	}

	/** 虚拟导航栏高度，没有导航栏时为0 */
	public int getNavigationBarHeight(Activity activity)
	{
		if (!hasNavigationBar())
			return 0;
		Resources resources = activity.getResources();
		// Reads the platform dimension navigation_bar_height by name from the android package.
		return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
	}

	/** 屏幕高度加上导航栏高度 */
	public int getRealScreenHeight(Activity activity)
	{
		// Adds the bar height to the display height reported by getDefaultDisplay().getHeight():
		// 1794 plus a 126 px bar gives 1920.
		return activity.getWindowManager().getDefaultDisplay().getHeight() + getNavigationBarHeight(activity);
	}

	public String maskAccount(String account)
	{
		// An email keeps its first three characters plus everything from '@': a local part
		// 'abcdef' becomes 'abc***' followed by the unchanged '@' and domain. A phone number keeps
		// its first three and last four characters: '12345678901' gives '123***8901'. Anything
		// else, and null, comes back unchanged.
		if (account == null)
			return null;
		if (CommonUtils2.isEmail(account))
		{
			return new StringBuffer(account.substring(0, 3)).append("***")
					.append(account.substring(account.indexOf("@"))).toString();
		}
		else if (CommonUtils2.isPhoneNumber(account))
		{
			return new StringBuffer(account.substring(0, 3)).append("***")
					.append(account.substring(account.length() - 4)).toString();
		}
		else
		{
			return account;
		}
	}

	/**
	 * 保存sid到配置文件中
	 */
	public void saveSid(String sid)
	{
		// Writes with commit(), synchronously, and then copies the sid into UserInfo.
		SharedPreferences sp = ((App) getApplication()).getDefaultPreferences();
		SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
		editor.putString("sid", sid);
		editor.commit();
		UserInfo.getInstance().sid = sid;
	}

	/** 清空配置文件 */
	public void clearPreferences()
	{
		((App) getApplication()).getDefaultPreferences().edit().clear().commit();
	}
	
	/**
	 * 保存用户登录后信息
	 */
	public void saveUserInfo(JSONObject result)
	{
		// Every field starts as null, -1 or 1, and whatever the parse below reaches replaces that
		// default before the values are saved.
		UserInfo info = UserInfo.getInstance();
		
		String user_id = null,user_name = null,nick_name = null,sex = null;
		String company = null,schoolcode = null,schoolname = null,language = null,persion_bg_url = null;
		String left_bg_url = null,company_code = null,persion_voice_url = null;
		String signature = null;
		
		String business_name = null;
		String business_id = null;
		String card_name = null;
		String tel = null;
		String email = null;
		String job = null;
		
		int allow_push=1;
		int stanger_chat=1;
		
		String company_name = null; 
		
		String is_open = null;
		
		int school_info_dept_id = -1;
		String school_info_dept_name = null;
		int school_info_major_id = -1;
		String school_info_major_name = null;
		int school_info_grade_id = -1;
		int school_info_grade = -1;
		int school_info_classid = -1;
		String school_info_classN = null;
		
		ArrayList<String> iids = new ArrayList<String>();
		ArrayList<String> ilist = new ArrayList<String>();
		
		String sessionId = null;
		
		// The fields after card_name are read with opt*, so one the reply leaves out is stored as ""
		// (ids and grade -1, allow_push and stanger_chat 1) and the fields after it are still read.
		try {
			// The reply's 'data' is itself a JSON string that is parsed a second time. A missing
			// key among the getString reads throws JSONException; the catch only prints it, so
			// every field not yet read keeps its default and those defaults are still saved.
			String rdata = result.getString("data");
			JSONObject userinfos = new JSONObject(rdata);
			user_id = userinfos.getString("user_id");
			user_name = userinfos.getString("user_name");
			nick_name = userinfos.getString("nick_name");
			sex = userinfos.getString("sex");
			company = userinfos.getString("avatar");
			schoolcode = userinfos.getString("school_id");
			schoolname = userinfos.getString("school_name");
			language = userinfos.getString("local_token");
			signature = userinfos.getString("signa_ture");
			persion_bg_url = userinfos.getString("front_cover");
			left_bg_url = userinfos.getString("background");
			company_code = userinfos.getString("country_code");
			
			// A missing voice_intro or business_name becomes an empty string instead of throwing.
			if(userinfos.has("voice_intro")){
				persion_voice_url = userinfos.getString("voice_intro");
			}else{
				persion_voice_url = "";
			}
			
			
			if(userinfos.has("business_name")){
				business_name = userinfos.getString("business_name");
			}else{
				business_name = "";
			}
			business_id = userinfos.getString("business_id");
			
			company_name = userinfos.getString("company");
			
			card_name = userinfos.getString("card_name");
			tel = userinfos.optString("tel");
			email = userinfos.optString("email");
			job = userinfos.optString("job");
			
			is_open = userinfos.optString("is_open");
			
			// dept_id, major_id, grade_id and class_id arrive as strings and are parsed to int.
			// An empty id string falls back to -1, the same as grade below.
			school_info_dept_id = parseIdOrDefault(userinfos.optString("dept_id"));
			school_info_dept_name = userinfos.optString("dept_name");
			school_info_major_id = parseIdOrDefault(userinfos.optString("major_id"));
			school_info_major_name = userinfos.optString("major_name");
			school_info_grade_id = parseIdOrDefault(userinfos.optString("grade_id"));
			String grade = userinfos.optString("grade");
			// A missing or empty grade becomes -1 before it is parsed. A non-numeric grade or id
			// throws NumberFormatException, which the JSONException catch does not handle.
			if(grade == null || grade.length() <= 0){
				grade = "-1";
			}
			school_info_grade = Integer.parseInt(grade);
			school_info_classid = parseIdOrDefault(userinfos.optString("class_id"));
			
			if(userinfos.has("class")){
				school_info_classN = userinfos.getString("class");
			}else{
				school_info_classN = "";
			}

			String user_tags = null;
			// A missing user_tags is treated as an empty array. Tags with an empty tag_id are
			// skipped, which keeps ilist and iids the same length and in the same order.
			if(userinfos.has("user_tags")){
				user_tags = userinfos.getString("user_tags");
			}else{
				user_tags = "[]";
			}
			
			JSONArray user_tags_json = new JSONArray(user_tags);
			for(int ii = 0 ; ii < user_tags_json.length() ; ii ++){
				String tag_name = user_tags_json.getJSONObject(ii).optString("tag_name");
				String tag_id = user_tags_json.getJSONObject(ii).optString("tag_id");
				
				if(!TextUtils.isEmpty(tag_id)){
					ilist.add(tag_name);
					iids.add(tag_id);
				}
			}

			// Both settings default to 1 when the key is absent.
			allow_push = userinfos.optInt("allow_push", 1);
			stanger_chat = userinfos.optInt("stanger_chat", 1);

			sessionId = JsonUtil.optString(userinfos, "idcard_no", "");
		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}
		// Login validity is kept in seconds, one day ahead: now / 1000 + 86 400.
		long validtime = System.currentTimeMillis() / 1000 + 60 * 60 * 24;
		SharedPreferences sp = ((App)getApplication()).getDefaultPreferences();
		SharedPreferences.Editor editor = sp.edit();
		// All values go to the default preferences through one editor and one synchronous commit.
		// Some keys differ from the JSON names, such as school_name stored as 'schoolname' and
		// front_cover stored as 'persion_bg_url'.
		editor.putString("user_id" , user_id);
		editor.putString("user_name" , user_name);
		editor.putString("nick_name", nick_name);
		editor.putString("sex", sex);
		editor.putString("avatar", company);
		editor.putString("school_id", schoolcode);
		editor.putString("schoolname", schoolname);
		editor.putString("local_token", language);
		editor.putString("signa_ture", signature);
		editor.putString("persion_bg_url", persion_bg_url);
		editor.putString("left_bg_url", left_bg_url);
		
		editor.putString("country_code", company_code);
		editor.putString("persion_voice_url", persion_voice_url);
		editor.putLong("login_valitime", validtime);
		editor.putString("uuid", info.UUID);
		
		editor.putString("business_name", business_name);
		editor.putString("business_id", business_id);
		editor.putString("company", company_name);
		editor.putString("userinfo.card_name", card_name);
		editor.putString("userinfo.tel", tel);
		editor.putString("userinfo.email", email);
		editor.putString("job", job);
		
		editor.putString("is_open", is_open);
		
		editor.putInt("school_info_dept_id", school_info_dept_id);
		editor.putString("school_info_dept_name", school_info_dept_name);
		editor.putInt("school_info_major_id", school_info_major_id);
		editor.putString("school_info_major_name", school_info_major_name);
		editor.putInt("school_info_grade_id", school_info_grade_id);
		editor.putInt("school_info_grade", school_info_grade);
		editor.putInt("school_info_class_id", school_info_classid);
		editor.putString("school_info_class_name", school_info_classN);
		
		// Stored as card_name, then '#', then the reply's idcard_no: 'A' and '42' give 'A#42'.
		// UserInfo.idcard_no below gets only the reply value.
		editor.putString("idcard_no", new StringBuilder(card_name).append("#").append(sessionId).toString());
		
		
		/** 设置兴趣 */
		String interest_id = "";
		// Joins the ids with commas and no trailing comma: ids 3 and 7 give '3,7', and no tags
		// give an empty string; the names are joined the same way, in the same order.
		for(int i = 0 ; i < iids.size() ; i ++){
			if(i == iids.size() -1){
				interest_id += iids.get(i);
			}else{
				interest_id += iids.get(i) + ",";
			}
		}
		/** 设置兴趣 */
		String interest_name = "";
		for(int i = 0 ; i < ilist.size() ; i ++){
			if(i == ilist.size() -1){
				interest_name += ilist.get(i);
			}else{
				interest_name += ilist.get(i) + ",";
			}
		}
		// The updateinterest flag is set to true on every save.
		editor.putBoolean("updateinterest", true);
		
		editor.putString("interest_id" , interest_id);
		editor.putString("interest_name", interest_name);
		
		/** 存储免打扰 */
		editor.putInt("allow_push", allow_push);
		editor.putInt("stanger_chat", stanger_chat);
		editor.commit();
		
		// Copies the saved values into the UserInfo singleton; id and the five *_cover fields are
		// reset to null.
		info.id = null;
		info.user_id = user_id;
		info.user_name = user_name;
		info.nick_name = nick_name;
		info.sex = sex;
		info.avatar = company;
		info.school_id = schoolcode;
		info.schoolname = schoolname;
		info.local_token = language;
		info.signa_ture = signature;
		info.persion_bg_url = persion_bg_url;
		info.background = left_bg_url;
		info.country_code = company_code;
		
		info.industry_cover = null;
		info.company_cover = null;
		info.job_cover = null;
		info.live_cover = null;
		info.school_cover = null;
		
		info.persion_voice_url = persion_voice_url;
		info.login_valitime = validtime;
		info.business_name = business_name;
		info.business_id = business_id;
		info.company = company_name;
		
		info.card_name = card_name;
		info.tel = tel;
		info.email = email;
		info.job = job;
		info.is_open = is_open;
		
		info.school_info_dept_id = school_info_dept_id;
		info.school_info_dept_name = school_info_dept_name;
		info.school_info_major_id = school_info_major_id;
		info.school_info_major_name = school_info_major_name;
		info.school_info_grade_id = school_info_grade_id;
		info.school_info_grade = school_info_grade;
		info.school_info_classid = school_info_classid;
		info.school_info_classN = school_info_classN;
		
		info.interest_id = interest_id;
		info.interest_name = interest_name;
		info.allow_push = allow_push;
		info.stanger_chat = stanger_chat;
		info.idcard_no = sessionId;
		// ElvotoService is started only after the profile has been saved and copied into UserInfo.
		startService(new Intent(this, ElvotoService.class));
	}

	/** 空字符串返回-1，否则解析为int */
	private static int parseIdOrDefault(String value)
	{
		// An empty or null value gives -1, and "12" gives 12; any other non-numeric text throws
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
	}

	/**获取Application*/
	public App getApp()
	{
		// Assumes the application object is an App; every preference and language helper here goes
		// through this cast.
		return (App) getApplication();
	}

	/**
	 * Filled in onCreate from CommonUtils2.getStatusBarHeight for subclasses to use.
	 */
	protected int statusBarHeight;

	/** 侧滑返回时的回调 */
	public interface SwipeListener
	{
		/**
		 * Takes no arguments, so the callback does not say how far the swipe has progressed.
		 */
		void onSwiped();
	}

}
