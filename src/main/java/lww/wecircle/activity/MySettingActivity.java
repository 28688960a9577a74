/*
 * A settings screen whose five switches fall into two groups. Stranger chat and push permission
 * live on the server: flipping either one sends the opposite value, then records and persists the
 * server's answer in the UserInfo singleton and the default preferences. Contact, sound and
 * vibrate are local: each flip inverts a stored config boolean and the matching AppConfig flag.
 * Sound and vibrate also install a fresh JPush default notification builder. Clicks also open the
 * phone-binding, password and language screens, and an exit dialog offers logout or leaving the
 * app.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.app.Notification;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity implements View.OnClickListener{
	private Dialog exitDialog;
	
	SlideButton spareSwitch;
	private SlideButton pushSwitch;
	SlideButton strangerChatSwitch;
	SlideButton contactSwitch;
	SlideButton noticeSoundSwitch;
	SlideButton vibrateSwitch;
	
	RelativeLayout soundLayout;
	private StateChangeListener strangerChatListener;
	private StateChangeListener pushAllowListener;
	
	/**
	 * The two listeners are kept in fields, not created inline, so the server callbacks can detach
	 * them and put the same instances back after re-syncing a switch.
	 */
	public MySettingActivity(){
		strangerChatListener = new StateChangeListener(){

			@Override
			public void onStateChanged(boolean isChecked) {
				toggleStrangerChat();
			}
			
		};
		pushAllowListener = new StateChangeListener(){
			@Override
			public void onStateChanged(boolean isChecked) {
				togglePushAllow();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mysetting);
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
	
	private void initViews(){
		setTitleTextNoColor(getString(R.string.detail_setting), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		exitDialog = CommonUtils2.showExitDialog(this, this);
		
		findViewById(R.id.btn_modphonebind).setOnClickListener(this);
		findViewById(R.id.language).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		// When user_name is non-empty, the bind button is labelled for changing an existing
		// binding and the password button is shown and wired. Otherwise the password button stays
		// hidden and gets no listener.
		if(ImageViewUtils.isNotEmpty(UserInfo.getInstance().user_name)){
			((Button)findViewById(R.id.btn_modphonebind)).setText(getString(R.string.txt_modphonebind_activity));
			findViewById(R.id.btn_modpwd).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_modpwd).setOnClickListener(this);
		}
		else{
			((Button)findViewById(R.id.btn_modphonebind)).setText(getString(R.string.modphone_bind));
			findViewById(R.id.btn_modpwd).setVisibility(View.GONE);
		}
		
		
		soundLayout = (RelativeLayout)findViewById(R.id.rl_sound);
		
		contactSwitch = (SlideButton)this.findViewById(R.id.img_contact_on);
		noticeSoundSwitch = (SlideButton)this.findViewById(R.id.img_notice_sound);
		strangerChatSwitch = (SlideButton)this.findViewById(R.id.img_strangermsg_on);
		vibrateSwitch = (SlideButton)this.findViewById(R.id.img_notice_vibrate);
		pushSwitch = (SlideButton)this.findViewById(R.id.push_switch);
		
		// Server-backed flags use 1 for on; any other value, such as 2, shows the switch as off.
		strangerChatSwitch.setToggleState(UserInfo.getInstance().stanger_chat == 1);
		pushSwitch.setToggleState(UserInfo.getInstance().allow_push == 1);
		
		if (AppConfig.contactEnabled) {
			contactSwitch.setToggleState(true);
		} else {
			contactSwitch.setToggleState(false);
		}
		
		if (AppConfig.soundEnabled) {
			noticeSoundSwitch.setToggleState(true);
		} else {
			noticeSoundSwitch.setToggleState(false);
		}
		
		if (AppConfig.vibrateEnabled) {
			vibrateSwitch.setToggleState(true);
		} else {
			vibrateSwitch.setToggleState(false);
		}

		// Listeners are attached only after every initial state has been set.
		pushSwitch.setOnToggleStateChangedListener(this.pushAllowListener);
		strangerChatSwitch.setOnToggleStateChangedListener(this.strangerChatListener);
		contactSwitch.setOnToggleStateChangedListener(new StateChangeListener() {
					@Override
					public void onStateChanged(boolean isChecked) {
						toggleContact();
					}
				});
		noticeSoundSwitch.setOnToggleStateChangedListener(new StateChangeListener() {
					@Override
					public void onStateChanged(boolean isChecked) {
						toggleSound();
					}
				});
		vibrateSwitch.setOnToggleStateChangedListener(new StateChangeListener() {

					@Override
					public void onStateChanged(boolean isChecked) {
						toggleVibrate();
					}
				});
	}
	
	/**
	 * Math.random() is in [0,1), so the result runs from 0x3FFFFFFF (1073741823) up to at most
	 * 2147483646 after truncation. It is always positive and never overflows int.
	 */
	private int randomRequestCode(){
		return (int)(0x3FFFFFFF + Math.random() * 0x40000000);
	}
	
	/**
	 * Ignores the switch's reported state and inverts the stored "flag_sound_turn" value, which
	 * defaults to true when absent. The switch is then forced to the new value so the preference
	 * stays the source of truth.
	 */
	private void toggleSound(){
		BasicPushNotificationBuilder b = new BasicPushNotificationBuilder(this);
		if (((App) getApplication()).getConfigPreferences().getBoolean("flag_sound_turn", true)) {
			noticeSoundSwitch.setToggleState(false);
			((App) getApplication()).putConfigBoolean("flag_sound_turn", false);
			AppConfig.soundEnabled = false;
			// Lights are always on and vibration follows the current vibrate flag. Example:
			// turning sound off while vibrate is on yields DEFAULT_LIGHTS | DEFAULT_VIBRATE.
			if(AppConfig.vibrateEnabled) b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
			else b.notificationDefaults = Notification.DEFAULT_LIGHTS;
		} else {
			noticeSoundSwitch.setToggleState(true);
			((App) getApplication()).putConfigBoolean("flag_sound_turn", true);
			AppConfig.soundEnabled = true;
			if(AppConfig.vibrateEnabled) b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			else b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		}
		// A new builder replaces the previous default each time, so the defaults must always be
		// rebuilt from both the sound and vibrate flags, not just the one that changed.
		JPushInterface.setDefaultPushNotificationBuilder(b);
	}
	/**
	 * Mirrors toggleSound for "flag_msgvibrate_turn". Example: turning vibrate on while sound is
	 * off yields DEFAULT_LIGHTS | DEFAULT_VIBRATE.
	 */
	private void toggleVibrate(){
		BasicPushNotificationBuilder b = new BasicPushNotificationBuilder(this);
		if (((App) getApplication()).getConfigPreferences().getBoolean("flag_msgvibrate_turn", true)) {
			vibrateSwitch.setToggleState(false);
			((App) getApplication()).putConfigBoolean("flag_msgvibrate_turn", false);
			AppConfig.vibrateEnabled = false;
			if(AppConfig.soundEnabled) b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
			else b.notificationDefaults = Notification.DEFAULT_LIGHTS;
		} else {
			vibrateSwitch.setToggleState(true);
			((App) getApplication()).putConfigBoolean("flag_msgvibrate_turn", true);
			AppConfig.vibrateEnabled = true;
			if(AppConfig.soundEnabled) b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			else b.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
		}
		JPushInterface.setDefaultPushNotificationBuilder(b);
	}
	
	/**
	 * Local-only flag: no notification builder is touched, only the "flag_contact_turn" preference
	 * (default true) and AppConfig.contactEnabled.
	 */
	private void toggleContact(){
		if (((App) getApplication()).getConfigPreferences().getBoolean("flag_contact_turn", true)) {
			contactSwitch.setToggleState(false);
			((App) getApplication()).putConfigBoolean("flag_contact_turn", false);
			AppConfig.contactEnabled = false;
		} else {
			contactSwitch.setToggleState(true);
			((App) getApplication()).putConfigBoolean("flag_contact_turn", true);
			AppConfig.contactEnabled = true;
		}
	}
	
	/**
	 * Sends no parameters. The loading indicator is hidden on every callback, including a null
	 * response.
	 */
	private void logOut(){
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/UserCenter/LogOut";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		new HttpRequester(this, params, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object item, int type) {
				showLoading(false, R.string.connecting);
				try{
					if(item!=null){
						JSONObject json = new JSONObject((String)item);
						String code = json.getString("code");
						// Only code "0" logs the user out; any other code shows the server's msg
						// as a toast. A missing key makes getString throw, which lands in the
						// catch below.
						if(code!=null && code.equals("0")){
							((App)getApplication()).logout();
						}
						else{
							String msg = json.getString("msg");
							ToastUtils.showTextToast(MySettingActivity.this, msg, Toast.LENGTH_SHORT);
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}}, MySettingActivity.this).request(url);
	}
	
	private void toggleStrangerChat(){
		// Captured before the request so the callback derives the new value from the state the
		// request was based on. Example: old 1 sends "2", and success stores 2.
		final int oldValue = UserInfo.getInstance().stanger_chat;
		String url = App.BASE_URL + "/Hyhh/UserCenter/SetStrangerChat";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("stanger_chat", oldValue==1?"2":"1"));
		
		// The switch has already moved on the user's side. Until the response arrives, UserInfo
		// still holds the old value.
		new HttpRequester(this, params, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object item, int type) {
				try{
					if(item!=null){
						JSONObject json = new JSONObject((String)item);
						
						String code = json.getString("code");
						// On failure UserInfo is left unchanged, so the re-sync below moves the
						// switch back to its old position.
						if(code!=null && code.equals("0")){
							if(oldValue==1)UserInfo.getInstance().stanger_chat = 2;
							else UserInfo.getInstance().stanger_chat = 1;
							
							SharedPreferences.Editor editor = ((App)getApplication()).getDefaultPreferences().edit();
							editor.putInt("stanger_chat", UserInfo.getInstance().stanger_chat);
							editor.commit();
						}
						else{
							String msg = json.getString("msg");
							ToastUtils.showTextToast(MySettingActivity.this, msg, Toast.LENGTH_SHORT);
						}
						
						// The listener is detached so that setting the state here cannot start
						// another SetStrangerChat request through strangerChatListener.
						strangerChatSwitch.setOnToggleStateChangedListener(null);
						strangerChatSwitch.setToggleState(UserInfo.getInstance().stanger_chat == 1);
						strangerChatSwitch.setOnToggleStateChangedListener(strangerChatListener);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}}, MySettingActivity.this).request(url);
	}
	
	/**
	 * Same flow as toggleStrangerChat for allow_push: send the opposite of the captured value,
	 * store and persist it only on code "0", then re-sync the switch.
	 */
	private void togglePushAllow(){
		final int oldValue = UserInfo.getInstance().allow_push;
		String url = App.BASE_URL + "/Hyhh/UserCenter/SetPushAllow";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("allow_push", oldValue==1?"2":"1"));
		
		new HttpRequester(this, params, true, true, new ObjectIntCallback(){

			@Override
			public void onItemEvent(Object item, int type) {
				try{
					if(item!=null){
						JSONObject json = new JSONObject((String)item);
						
						String code = json.getString("code");
						if(code!=null && code.equals("0")){
							if(oldValue==1)UserInfo.getInstance().allow_push = 2;
							else UserInfo.getInstance().allow_push = 1;
							
							SharedPreferences.Editor editor = ((App)getApplication()).getDefaultPreferences().edit();
							editor.putInt("allow_push", UserInfo.getInstance().allow_push);
							editor.commit();
						}
						else{
							String msg = json.getString("msg");
							ToastUtils.showTextToast(MySettingActivity.this, msg, Toast.LENGTH_SHORT);
						}
						
						// The listener is detached while re-syncing so the state change cannot
						// send another SetPushAllow request.
						pushSwitch.setOnToggleStateChangedListener(null);
						pushSwitch.setToggleState(UserInfo.getInstance().allow_push == 1);
						pushSwitch.setOnToggleStateChangedListener(pushAllowListener);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}}, MySettingActivity.this).request(url);
	}

	@Override
	public void onClick(View v) {
		// The ids exit_system, no and exit_account are not wired in initViews; the activity is
		// passed as the listener when the exit dialog is created.
		switch(v.getId()){
		case R.id.titleleft:
			finish();
			break;
		case R.id.exit_system:
			if(exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			((App)getApplication()).exitApp();
			break;
		case R.id.no:
			if(exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			break;
		// The exit button toggles the dialog: it hides the dialog if showing and shows it
		// otherwise.
		case R.id.exit:
			if(exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			else{
				exitDialog.show();
			}
			break;
		case R.id.btn_modphonebind:
			// Same user_name test as in initViews, so the target screen matches the button's
			// label.
			if(ImageViewUtils.isNotEmpty(UserInfo.getInstance().user_name)) startActivityOf(ModPhoneBindActivity.class);
			else startActivityOf(ModPhoneBindNextActivity.class);
			break;
		case R.id.btn_modpwd:
			startActivityOf(ModpwdActivity.class);
			break;
		case R.id.exit_account:
			// The dialog is dismissed before the logout request starts; the request then shows its
			// own loading indicator.
			if(exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			logOut();
			break;
		case R.id.language:
			startActivityOf(LanguageActivity.class);
			break;
		}
	}
}
