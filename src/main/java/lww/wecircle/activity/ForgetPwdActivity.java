/*
 * Runs a two-page password reset inside a ViewFlipper: the first page takes a phone number and an
 * SMS code, the second takes a new password typed twice. Text watchers enable the get-code and
 * continue buttons as the input becomes valid. The countdown handler shares the counting flag with
 * the phone watcher, so the get-code button stays disabled for 60 seconds after a code is sent.
 * Clicks drive three server calls in order: send the code, check it (success flips to page two),
 * then reset the password (success finishes the activity). Every request carries the country code,
 * which comes from stored user info or from the area picker.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhone;
	private EditText etCode;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	private Button btnContinue;
	private Button btnConfirm;
	private TextView getCodeButton;
	private View firstPage;
	private View secondPage;
	private ViewFlipper flipper;
	/**
	 * The what value of the only message the timer handler acts on; any other value is ignored.
	 */
	private static final int countdownMessage = 100;
	/**
	 * Seconds left before another code can be requested; reset to 60 on each successful send and
	 * lowered by the timer handler.
	 */
	private int countdown = 60;
	/**
	 * True while the countdown runs; the phone watcher reads it, so a valid number cannot
	 * re-enable the get-code button mid-countdown.
	 */
	private boolean counting;
	private TextView tvCountdown;
	private TextView tvAreaName;
	private TextView tvAreaCode;
	/**
	 * Starts as +86 and is replaced from user info in onCreate or by the area picker result.
	 */
	private String countryCode = "+86";

	/**
	 * Ticks once a second. While countdown is above zero, each message posts the next one 1000 ms
	 * later. At zero it stops rescheduling, clears counting and hides the timer. It re-enables the
	 * get-code button only if the field still holds a valid phone number.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case countdownMessage:
				if (countdown > 0) {
					timerHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
				} else {
					counting = false;
					tvCountdown.setVisibility(View.GONE);
					if (ImageViewUtils.isPhoneNumber(etPhone.getText()
							.toString().trim().replaceAll(" ", ""))) {
						getCodeButton.setEnabled(true);
					}
				}

				// Post-decrement shows the value and then lowers it. Starting from 60, the first
				// tick shows 60s and leaves 59; the tick that sees 0 shows 0s on the now hidden
				// label, leaves -1 and queues nothing further.
				tvCountdown.setText(countdown-- + "s");
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Continue is enabled once the trimmed code has at least four characters: 1234 enables
			// it and 123 disables it. The click still checks the code locally and with the server.
			if (arg0.toString().trim().length() >= 4) {
				btnContinue.setEnabled(true);
			} else {
				btnContinue.setEnabled(false);
			}
		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Spaces are stripped before validation, so 12 34 is tested as 1234. A valid number
			// shows and enables the get-code button unless a countdown runs; an invalid one always
			// disables it.
			if (ImageViewUtils.isPhoneNumber(arg0.toString()
					.trim().replaceAll(" ", ""))) {
				if (!counting) {
					getCodeButton.setEnabled(true);
					getCodeButton.setVisibility(View.VISIBLE);
				}
			} else {
				getCodeButton.setEnabled(false);
			}
		}
	};

	/**
	 * Posts the phone, both passwords and the formatted country code. Loading is hidden as soon as
	 * a response arrives. A JSON code of 0 shows a success toast and closes the activity; any
	 * other code shows the server's msg. A null response or a parse failure leaves the page
	 * unchanged.
	 */
	private void resetPassword(String phone, String password,
			String confirmPassword) {

		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/UserLogin/ResetPassword";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phone));
		pairs.add(new BasicNameValuePair("password", password));
		pairs.add(new BasicNameValuePair("confirm_password", confirmPassword));
		// ---国家代码
		pairs.add(new BasicNameValuePair("code",
				ImageViewUtils.formatCountryCode(countryCode)));
		new HttpRequester(this, pairs, true, false, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				if (obj != null) {
					JSONObject jsStr;
					try {
						jsStr = new JSONObject((String) obj);
						String code = jsStr.getString("code");
						if (code != null && code.equals("0")) {

							ToastUtils.showToast(ForgetPwdActivity.this, R.string.fogot_mod_pwd_suss, Toast.LENGTH_SHORT);
							finish();
						} else {
							String msg = jsStr.getString("msg");
							ToastUtils.showTextToast(
									ForgetPwdActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/**
	 * Makes the view focusable by touch before requesting focus, so the request is not ignored for
	 * a view that was not focusable.
	 */
	private void requestFocusOn(View view) {
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	/**
	 * Focuses the first of the four inputs, checked in this order, that contains the touch point,
	 * then still passes the event on for normal handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (ImageViewUtils.isTouchInView(etPhone, event)) {
			requestFocusOn(etPhone);
		} else if (ImageViewUtils.isTouchInView(etCode, event)) {
			requestFocusOn(etCode);
		} else if (ImageViewUtils.isTouchInView(etNewPwd, event)) {
			requestFocusOn(etNewPwd);
		} else if (ImageViewUtils.isTouchInView(etConfirmPwd, event)) {
			requestFocusOn(etConfirmPwd);

		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Asks the server to text a code to the phone, sending type 2 and the formatted country code.
	 * A response code of 0 or 2411 counts as sent: the button is disabled, counting is set,
	 * countdown goes back to 60 and an immediate message starts the timer. Any other code shows
	 * the server's msg.
	 */
	protected void sendSmsCode(String phone) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Sms/SendSms";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phone));
		pairs.add(new BasicNameValuePair("type", 2 + ""));
		// ---国家代码
		pairs.add(new BasicNameValuePair("code",
				ImageViewUtils.formatCountryCode(countryCode)));
		new HttpRequester(this, pairs, true, false, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				if (obj != null) {
					JSONObject jsStr;
					try {
						jsStr = new JSONObject((String) obj);
						String code = jsStr.getString("code");
						if (code != null
								&& (code.equals("0") || code.equals("2411"))) {
							ToastUtils
									.showTextToast(
											ForgetPwdActivity.this,
											getString(R.string.notice_getcodesuss_activity),
											0);
							getCodeButton.setEnabled(false);
							counting = true;
							countdown = 60;
							tvCountdown.setVisibility(View.VISIBLE);
							timerHandler.sendEmptyMessage(countdownMessage);
						} else {
							String msg = jsStr.getString("msg");
							ToastUtils.showTextToast(
									ForgetPwdActivity.this, msg, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// 101 matches the request code used when AreaListActivity is opened from
		// register_rl_local.
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				String value = data.getExtras().getString("areaname");
				// The area code is stored exactly as returned and passes through formatCountryCode
				// in every later request.
				this.countryCode = data.getExtras().getString("areacode");
				tvAreaName.setText(value);
				tvAreaCode.setText(countryCode);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_rl_local:
			Intent localActivity = new Intent(this, AreaListActivity.class);
			startActivityForResult(localActivity, 101);
			break;
		case R.id.forget_password_rl_back:
			finish();
			break;
		case R.id.forget_password_tv_yanzhengma:
			if (CommonUtils2.isNetworkAvailable(getApplicationContext())) {
				final String phone = etPhone.getText().toString().trim()
						.replaceAll(" ", "");
				if (ImageViewUtils.isPhoneNumber(phone)) {
					sendSmsCode(phone);
				} else {
					ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
				}

			} else {
				ToastUtils.showTextToast(getApplicationContext(),
						getString(R.string.networknotice), Toast.LENGTH_SHORT);
			}
			break;

		// Checks the typed code with the server for the phone and country code as they are at
		// click time. Only a response code of 0 advances the flipper, so the password page is
		// reached only after a verified code.
		case R.id.forget_password_btn_continue:
			if (CommonUtils2.isNetworkAvailable(getApplicationContext())) {
				final String rand_code = etCode.getText().toString().trim();
				final String phone = etPhone.getText().toString().trim()
						.replaceAll(" ", "");
				if (CommonUtils2.isValidVerifyCode(rand_code)) {
					showLoading(true, R.string.connecting);
					String url = App.BASE_URL + "/Hyhh/Sms/CheckValidateCode";
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("mobile", phone));
					pairs.add(new BasicNameValuePair("rand_code", rand_code));
					pairs.add(new BasicNameValuePair("type", 2 + ""));
					// ---国家代码
					pairs.add(new BasicNameValuePair("code",
							ImageViewUtils.formatCountryCode(countryCode)));
					new HttpRequester(this, pairs, true, false,
							new ObjectIntCallback() {

								@Override
								public void onItemEvent(Object obj, int type) {
									showLoading(false, R.string.connecting);
									if (obj != null) {
										JSONObject jsStr;
										try {
											jsStr = new JSONObject((String) obj);
											String code = jsStr.getString("code");
											if (code != null
													&& code.equals("0")) {
												flipper.showNext();
											} else {
												String msg = jsStr.getString("msg");
												ToastUtils.showTextToast(
														ForgetPwdActivity.this, msg, Toast.LENGTH_SHORT);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}, this).request(url);
				} else {
					ToastUtils.showToast(this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtils.showTextToast(getApplicationContext(),
						getString(R.string.networknotice), Toast.LENGTH_SHORT);
			}
			break;

		// The flip back waits for the slide-out animation, because showPrevious runs in its end
		// listener; both password fields are cleared at once.
		case R.id.reset_password_rl_back:
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.fling_out_left2right);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					flipper.showPrevious();
				}
			});
			secondPage.setAnimation(animation);
			etNewPwd.setText("");
			etConfirmPwd.setText("");
			break;
		case R.id.reset_password_btn_confirm:
			if (CommonUtils2.isNetworkAvailable(getApplicationContext())) {
				String newPwd = etNewPwd.getText().toString().trim();
				String confirmPwd = etConfirmPwd.getText().toString().trim();
				// The trimmed length must be from 6 to 16 inclusive: abcde (5) shows the input_pwd
				// toast, while abcdef (6) goes on to the match check against the trimmed
				// confirmation.
				if (newPwd.length() >= 6 && newPwd.length() <= 16) {
					if (newPwd.equals(confirmPwd)) {
						String phone = etPhone.getText().toString().trim()
								.replaceAll(" ", "");
						resetPassword(phone, newPwd, confirmPwd);
					} else {
						ToastUtils.showTextToast(getApplicationContext(),
								getString(R.string.pwdnotthesame), Toast.LENGTH_SHORT);// 两次输入不同
					}
				} else {
					ToastUtils.showTextToast(getApplicationContext(),
							getString(R.string.input_pwd), Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtils.showTextToast(getApplicationContext(),
						getString(R.string.networknotice), Toast.LENGTH_SHORT);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarVisible(false);
		setContentView(R.layout.activity_forget_password);
		String phone = this.getIntent().getStringExtra("phone");

		flipper = (ViewFlipper) findViewById(R.id.forget_password_vp);
		firstPage = flipper.getChildAt(0);
		secondPage = flipper.getChildAt(1);

		etCode = (EditText) findViewById(R.id.forget_password_et_yanzhengma);
		getCodeButton = (TextView) findViewById(R.id.forget_password_tv_yanzhengma);
		tvCountdown = (TextView) findViewById(R.id.forget_password_tv_time);
		btnContinue = (Button) findViewById(R.id.forget_password_btn_continue);

		etNewPwd = (EditText) findViewById(R.id.reset_password_et_new_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.reset_password_et_confirm_new_pwd);
		btnConfirm = (Button) findViewById(R.id.reset_password_btn_confirm);
		etPhone = (EditText) this.findViewById(R.id.forget_password_et_phone);

		// Both buttons start disabled until the watchers find valid input.
		btnContinue.setEnabled(false);
		getCodeButton.setEnabled(false);

		tvAreaName = (TextView) findViewById(R.id.register_tv_local_value);
		tvAreaCode = (TextView) findViewById(R.id.areacode);

		// The watchers are attached before the phone is prefilled, so the setText call runs
		// phoneWatcher and can enable the get-code button for a valid number.
		etCode.addTextChangedListener(codeWatcher);
		etPhone.addTextChangedListener(phoneWatcher);

		etPhone.setText(phone);
		// When there is both a stored code and a phone, countryCode is rebuilt with exactly one
		// leading plus: a stored 86 or +86 both give +86, since every plus is removed first.
		if (!StringUtils.isEmpty(UserInfo.getInstance().country_code) && !StringUtils.isEmpty(phone)) {
			countryCode = "+"
					+ UserInfo.getInstance().country_code.replace("+", "");
			// For example, code 86 and phone 86123456 leave 123456 in the field.
			if (phone.startsWith(UserInfo.getInstance().country_code)) {

				// The stored code is a literal prefix here, so it is cut off by its length.
				String subMobile=phone.substring(UserInfo.getInstance().country_code.length());
				etPhone.setText(subMobile);

				etPhone.setSelection(etPhone.getText().toString().length());

			}

			tvAreaName.setText(ImageViewUtils.getAreaName(this,
					UserInfo.getInstance().country_code));

			tvAreaCode.setText("+"
					+ UserInfo.getInstance().country_code.replace("+", ""));

		}
		etPhone.setSelection(etPhone.getText().length());

		getCodeButton.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		findViewById(R.id.forget_password_rl_back).setOnClickListener(this);
		findViewById(R.id.reset_password_rl_back).setOnClickListener(this);
		findViewById(R.id.register_rl_local).setOnClickListener(this);
	}

}
