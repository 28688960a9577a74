/*
 * Settings screen that shows the signed-in user's notification, privacy and chat preferences on
 * SlideToggle rows and writes changes back. onCreate looks up the views, seeds each toggle from
 * AppConfig and the UserInfo singleton, then attaches listeners. Sound and vibration changes are
 * stored locally and rebuilt into the JPush default notification builder. Push and stranger-chat
 * changes go to the server first, and only update UserInfo and the default preferences when the
 * reply code is "0". Other rows open sub-screens or web pages, and the exit button shows a dialog
 * whose two choices either log out through the server or quit the app.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppUpdater;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.MyScrollView;
import lww.wecircle.view.SlideToggle;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserInfoCenterActivity extends BaseActivity implements
		View.OnClickListener, MyScrollView.OnTouchUpListener {
	private App app;

	/**
	 * Config preference store that toggleSound and toggleVibrate read for the current flags; it is
	 * not the same store as the default preferences behind editor.
	 */
	private SharedPreferences preferences;
	/**
	 * Editor on the App's default preferences, where the server-confirmed allow_push and
	 * stanger_chat values are committed.
	 */
	private SharedPreferences.Editor editor;
	private AppUpdater helper;

	private SlideToggle soundToggle, shakeToggle, strangerMsgToggle, pushToggle, aboutToggle,
			boundPhoneToggle, languageToggle, bindInfoToggle, modPwdToggle,
			groupChatFrontToggle, useDirToggle, autoStartupToggle,newUserDirToggle;
	private Button exitButton;

	/**
	 * Built lazily on the first tap of the exit button and reused after that.
	 */
	private Dialog exitDialog;
	private String text;

	private UserInfo userInfo;

	private MyScrollView scrollView;

	/**
	 * Kept as fields so the request callbacks can detach and reattach them while resynchronizing a
	 * toggle to the confirmed value.
	 */
	private StateChangeListener pushListener, strangerChatListener, groupChatListener;

	/**
	 * Must run before initSettings and bindListeners, because both dereference every view assigned
	 * here.
	 */
	private void findViews() {
		scrollView = (MyScrollView) findViewById(R.id.myscrollview);
		aboutToggle = (SlideToggle) findViewById(R.id.userinfocenter_about);
		boundPhoneToggle = (SlideToggle) findViewById(R.id.userinfocenter_boundphone);
		languageToggle = (SlideToggle) findViewById(R.id.userinfocenter_language);// 语言
		bindInfoToggle = (SlideToggle) findViewById(R.id.userinfocenter_bindinfo);// 第三方绑定
		modPwdToggle = (SlideToggle) findViewById(R.id.userinfocenter_modpwd);// 修改密码

		pushToggle = (SlideToggle) findViewById(R.id.userinfocenter_push);// 推送开关

		shakeToggle = (SlideToggle) findViewById(R.id.userinfocenter_shake);// 震动
		soundToggle = (SlideToggle) findViewById(R.id.userinfocenter_sound);// 声音

		strangerMsgToggle = (SlideToggle) findViewById(R.id.userinfocenter_stangermsg);// 陌生人聊天
		groupChatFrontToggle = (SlideToggle) findViewById(R.id.userinfocenter_groupchat_frontv);// 群聊显示
		useDirToggle = (SlideToggle) findViewById(R.id.use_dir);// 使用介绍
		newUserDirToggle = (SlideToggle) findViewById(R.id.new_user_dir);// 新用户使用介绍

		autoStartupToggle = (SlideToggle) findViewById(R.id.userinfocenter_autostartup);

		exitButton = (Button) findViewById(R.id.userinfocenter_exit);// 退出按钮
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Sets each toggle's displayed state and each row's visibility; it runs before bindListeners,
	 * so these setToggleState calls happen while no state listener is attached.
	 */
	private void initSettings() {
		setTitleTextNoColor(getString(R.string.setting), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// A missing key yields the default true; if the read throws, AppConfig.showGroupChatFront
		// keeps whatever value it already had.
		try {// 取群聊设置,默认是群聊显示
			AppConfig.showGroupChatFront = (boolean) SharedPreferencesHelper.INSTANCE.getValue(
					getApplicationContext(),
					SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG,
					"tag_show_cirgroup_frontv",
					new mObject<>(true)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (AppConfig.soundEnabled) {
			soundToggle.setToggleState(true);
		} else {
			soundToggle.setToggleState(false);
		}

		if (AppConfig.vibrateEnabled) {
			shakeToggle.setToggleState(true);
		} else {
			shakeToggle.setToggleState(false);
		}

		// stanger_chat and allow_push use 1 for on; any other value shows the toggle as off.
		strangerMsgToggle
				.setToggleState((UserInfo.getInstance().stanger_chat == 1) ? true
						: false);

		pushToggle.setToggleState((UserInfo.getInstance().allow_push == 1) ? true
				: false);

		// The sound and vibration rows are shown only while push is allowed; togglePush repeats
		// this rule after a confirmed change.
		if (UserInfo.getInstance().allow_push == 1) {
			soundToggle.setVisibility(View.VISIBLE);
			shakeToggle.setVisibility(View.VISIBLE);
		} else {
			soundToggle.setVisibility(View.GONE);
			shakeToggle.setVisibility(View.GONE);
		}

		bindInfoToggle.setVisibility(View.VISIBLE);// 第三方登录显示 true
		// Password change is offered only when the user name passes ImageViewUtils.isPhoneNumber.
		if (ImageViewUtils.isPhoneNumber(UserInfo.getInstance().user_name)) {
			modPwdToggle.setVisibility(View.VISIBLE);
		} else {
			modPwdToggle.setVisibility(View.GONE);
		}

		// The bound-phone row is hidden here, so its onClick branch runs only if the row is made
		// visible elsewhere.
		boundPhoneToggle.setVisibility(View.GONE);
		groupChatFrontToggle.setToggleState(AppConfig.showGroupChatFront);
	}

	/**
	 * Navigation rows send clicks to onClick, while the five stateful toggles get
	 * StateChangeListeners; three of those listeners are kept in fields so they can be swapped out
	 * later.
	 */
	private void bindListeners() {
		scrollView.setOnTouchUpListener(this);
		aboutToggle.setOnClickListener(this);
		languageToggle.setOnClickListener(this);
		bindInfoToggle.setOnClickListener(this);
		modPwdToggle.setOnClickListener(this);
		boundPhoneToggle.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		autoStartupToggle.setOnClickListener(this);
		useDirToggle.setOnClickListener(this);
		newUserDirToggle.setOnClickListener(this);
		// 新朋友声音
		soundToggle.setOnToggleStateChangedListener(new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				// The state argument is ignored; toggleSound flips the stored flag instead, so the
				// result follows the preference rather than what the toggle reports.
				toggleSound();
			}
		});

		// 消息震动
		shakeToggle.setOnToggleStateChangedListener(new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				toggleVibrate();
			}
		});
		// 接受消息推送
		pushListener = new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				togglePush();
			}
		};
		pushToggle.setOnToggleStateChangedListener(pushListener);
		// 陌生人聊天
		strangerChatListener = new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				toggleStrangerChat();
			}
		};
		strangerMsgToggle
				.setOnToggleStateChangedListener(strangerChatListener);
		groupChatListener = new StateChangeListener() {

			@Override
			public void onStateChanged(boolean state) {
				try {// 保存群聊设置
					// AppConfig is updated before saving, so the in-memory setting changes even if
					// the save throws.
					AppConfig.showGroupChatFront = state;
					SharedPreferencesHelper.INSTANCE
							.save(UserInfoCenterActivity.this,
									SharedPreferencesHelper.SharedType.WEBCIRCLE_CONFIG,
									"tag_show_cirgroup_frontv",
									new mObject<Boolean>(state));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		groupChatFrontToggle
				.setOnToggleStateChangedListener(groupChatListener);
	}

	/**
	 * The order matters: views are looked up, then seeded from current settings, then listeners
	 * are attached. editor and preferences come from two different App preference stores.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_center);
		this.editor = ((App) getApplication()).getDefaultPreferences().edit();
		this.app = ((App) getApplication());
		preferences = this.app.getConfigPreferences();
		userInfo = UserInfo.getInstance();

		findViews();
		initSettings();
		bindListeners();

		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The language row's right text follows App.getLanguage(): "zh-cn" shows the localized
		// zh_cn string, "en-us" shows English, and anything else blanks it. Running this in
		// onResume refreshes the text each time the screen returns to the foreground, including
		// after LanguageActivity closes.
		refreshLanguage();
		if (App.getLanguage().equals("zh-cn")) {
			languageToggle.setRightText(getString(R.string.zh_cn));
		} else {
			refreshLanguage();
			if (App.getLanguage().equals("en-us")) {
				languageToggle.setRightText("English");
			} else {
				languageToggle.setRightText("");
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/* 语音开关 */
	private void toggleSound() {
		// Flips the stored sound flag (true when unset) and mirrors it into the toggle and
		// AppConfig.soundEnabled. It then installs a new JPush default builder whose defaults
		// always include lights, plus vibrate if AppConfig.vibrateEnabled and sound if sound is
		// now on. Example: with sound on and vibrate on, a tap stores false and sets
		// DEFAULT_LIGHTS | DEFAULT_VIBRATE.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		if (preferences.getBoolean("flag_sound_turn", true)) {// 当前声音可用
			soundToggle.setToggleState(false);
			app.putConfigBoolean("flag_sound_turn", false);// 保存声音设置状态
			AppConfig.soundEnabled = false;
			if (AppConfig.vibrateEnabled) {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_VIBRATE;
			} else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			}
		} else {
			soundToggle.setToggleState(true);
			app.putConfigBoolean("flag_sound_turn", true);
			AppConfig.soundEnabled = true;
			if (AppConfig.vibrateEnabled) {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_SOUND;
			} else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_SOUND;
			}
		}
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/**
	 * Asks the server for the opposite push setting: a current allow_push of 1 sends "2", and any
	 * other value sends "1". allowPush is captured before the request, so the callback flips from
	 * the value that was sent rather than from whatever UserInfo holds later.
	 */
	private void togglePush() {
		final int allowPush = UserInfo.getInstance().allow_push;

		final String url = App.BASE_URL + "/Hyhh/UserCenter/SetPushAllow";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("allow_push", (allowPush == 1) ? "2"
				: "1"));
		new HttpRequester(UserInfoCenterActivity.this, params, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object arg0, int arg1) {
						try {
							// A null response does nothing, which leaves the toggle wherever the
							// user slid it.
							if (arg0 != null) {
								JSONObject jsonObject = new JSONObject(
										(String) arg0);
								String code = jsonObject.getString("code");
								// Only code "0" commits the change: UserInfo flips, the sound and
								// vibration rows follow the new value, and the default preferences
								// are committed. Any other code toasts the server's msg and leaves
								// UserInfo unchanged.
								if (code != null && code.equals("0")) {
									if (allowPush == 1) {
										userInfo.allow_push = 2;
										soundToggle.setVisibility(View.GONE);
										shakeToggle.setVisibility(View.GONE);
									} else {
										userInfo.allow_push = 1;
										soundToggle.setVisibility(View.VISIBLE);
										shakeToggle.setVisibility(View.VISIBLE);
									}
									editor.putInt("allow_push",
											UserInfo.getInstance().allow_push);
									editor.commit();
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(
											UserInfoCenterActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
								// In both branches the toggle is reset to match UserInfo, with
								// pushListener detached during the reset so it cannot re-enter
								// togglePush; after a refusal this snaps the toggle back.
								pushToggle
										.setOnToggleStateChangedListener(null);
								pushToggle
										.setToggleState((UserInfo.getInstance().allow_push == 1) ? true
												: false);
								pushToggle
										.setOnToggleStateChangedListener(pushListener);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this).request(url);
	}

	/**
	 * Uses the same scheme as toggleSound for the vibration flag (true when unset): the new
	 * vibrate state plus AppConfig.soundEnabled decide the defaults. Example: with vibrate off and
	 * sound on, a tap stores true and sets DEFAULT_LIGHTS | DEFAULT_VIBRATE | DEFAULT_SOUND.
	 */
	private void toggleVibrate() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		if (preferences.getBoolean("flag_msgvibrate_turn", true)) {
			shakeToggle.setToggleState(false);
			app.putConfigBoolean("flag_msgvibrate_turn", false);
			AppConfig.vibrateEnabled = false;
			if (AppConfig.soundEnabled) {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_SOUND;
			} else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			}
		} else {
			shakeToggle.setToggleState(true);
			app.putConfigBoolean("flag_msgvibrate_turn", true);
			AppConfig.vibrateEnabled = true;
			if (AppConfig.soundEnabled) {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_SOUND;
			} else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS
						| Notification.DEFAULT_VIBRATE;
			}
		}
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/**
	 * Uses the same request-and-confirm flow as togglePush for the stranger-chat flag (1 sends
	 * "2", otherwise "1"), but changes no row visibility.
	 */
	private void toggleStrangerChat() {
		final int strangerChat = UserInfo.getInstance().stanger_chat;

		final String url = App.BASE_URL + "/Hyhh/UserCenter/SetStrangerChat";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("stanger_chat",
				(strangerChat == 1) ? "2" : "1"));
		new HttpRequester(UserInfoCenterActivity.this, params, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object arg0, int arg1) {
						try {
							if (arg0 != null) {
								JSONObject jsonObject = new JSONObject(
										(String) arg0);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									if (strangerChat == 1) {
										userInfo.stanger_chat = 2;
									} else {
										userInfo.stanger_chat = 1;
									}
									editor.putInt(
											"stanger_chat",
											UserInfo.getInstance().stanger_chat);
									editor.commit();
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(
											UserInfoCenterActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
								// Resynced with strangerChatListener detached, so a refused change
								// puts the toggle back on the stored value without sending a
								// second request.
								strangerMsgToggle
										.setOnToggleStateChangedListener(null);
								strangerMsgToggle
										.setToggleState((UserInfo.getInstance().stanger_chat == 1) ? true
												: false);
								strangerMsgToggle
										.setOnToggleStateChangedListener(strangerChatListener);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, this).request(url);
	}

	/**
	 * The loading indicator is hidden at the start of the callback, so it also goes away on a null
	 * response or a parse error. logout runs only when the server returns code "0".
	 */
	private void logOut() {
		showLoading(true, R.string.connecting);

		final String url = App.BASE_URL + "/Hyhh/UserCenter/LogOut";
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The log-out request carries no parameters.
		new HttpRequester(this, params, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object arg0, int arg1) {
						showLoading(false, R.string.connecting);
						if (arg0 != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										(String) arg0);
								String code = jsonObject.getString("code");
								if (code != null && code.equals("0")) {
									((App) getApplication()).logout();
								} else {
									String msg = jsonObject.getString("msg");
									ToastUtils.showTextToast(UserInfoCenterActivity.this, msg, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this).request(url);
	}

	/**
	 * When a touch ends on the scroll view, toggle() is called on each of the five stateful
	 * toggles; what that does to each one depends on SlideToggle.
	 */
	@Override
	public void onTouchUp(MotionEvent event) {
		strangerMsgToggle.toggle();
		soundToggle.toggle();
		shakeToggle.toggle();
		pushToggle.toggle();
		groupChatFrontToggle.toggle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the navigation rows, the exit button and the two choices of the exit dialog, which
	 * is created with this activity passed as its listener argument.
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.titleleft:
			finish();
			break;
		// Reached only from the exit dialog, so exitDialog is already built; the dialog is
		// dismissed before logging out or quitting.
		case R.id.dialog_tv_exitaccount:
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			//退出基本账户
 			logOut();
			break;
		case R.id.dialog_tv_exitwq:
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			exitApp();
			break;
		case R.id.use_dir:
			// Help pages open in mWebview with a url extra and a numeric model extra (9 here, 12
			// and 8 below).
			Intent intent = new Intent(this, mWebview.class);
			intent.putExtra("url", "http://www.app.example/www/qB.html");
			intent.putExtra("model", 9);
			startActivity(intent);
			break;
		case R.id.new_user_dir:
			intent = new Intent(this, mWebview.class);
			intent.putExtra("url", "http://www.app.example/www/hyhh/guide.html");
			intent.putExtra("model", 12);
			startActivity(intent);
			break;
		case R.id.userinfocenter_language:
			startActivityOf(LanguageActivity.class);
			break;
		case R.id.userinfocenter_bindinfo:
			startActivityOf(AccountBindInfoActivity.class);
			break;
		case R.id.userinfocenter_boundphone:
			// Users whose name is a phone number go to ModPhoneBindActivity, and all others go to
			// ModPhoneBindNextActivity.
			if (ImageViewUtils.isPhoneNumber(UserInfo.getInstance().user_name)){
				startActivityOf(ModPhoneBindActivity.class);
			} else {
				startActivityOf(ModPhoneBindNextActivity.class);
			}
			break;
		case R.id.userinfocenter_modpwd:
			startActivityOf(ModpwdActivity.class);
			break;
		case R.id.userinfocenter_autostartup:
			intent = new Intent(this, mWebview.class);
			intent.putExtra("url",
					"http://www.app.example/www/help/autostartup.html");
			intent.putExtra("model", 8);
			startActivity(intent);
			break;
		case R.id.userinfocenter_about:
			startActivity(new Intent(this, AboutAndVersionActivity.class));
			break;
		case R.id.userinfocenter_exit:// 退出
			// The same tap both opens and closes the dialog.
			if (exitDialog == null) {
				exitDialog = DialogUtils.createExitDialog(this, this);
			}

			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			} else {
				exitDialog.show();
			}
			break;
		default:
			break;
		}

	}
}
