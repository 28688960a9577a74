package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 注册第一步：手机号和短信验证码（type 1）。验证通过后到设置密码页（SetOrResetPwdActivity，标题为设置密码），
 * 再到填写昵称和性别的页面（InputUserInfoActivity）完成注册。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final int countdownMessage = 100;

	private EditText etPhone;
	private EditText etCode;
	private TextView getCodeButton;
	private TextView tvCountdown;
	private Button btnNext;
	private TextView tvAreaName;
	private TextView tvAreaCode;
	private String countryCode = "+86";
	private int countdown = 60;
	private boolean counting;

	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == countdownMessage) {
				if (countdown > 0) {
					tvCountdown.setText(countdown-- + "s");
					timerHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
				} else {
					counting = false;
					tvCountdown.setVisibility(View.GONE);
					getCodeButton.setEnabled(ImageViewUtils.isPhoneNumber(getPhone()));
				}
			}
		}
	};

	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!counting) {
				getCodeButton.setEnabled(ImageViewUtils.isPhoneNumber(getPhone()));
			}
		}
	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitleBarVisible(false);

		etPhone = (EditText) findViewById(R.id.register_et_phone);
		etCode = (EditText) findViewById(R.id.register_et_code);
		getCodeButton = (TextView) findViewById(R.id.register_tv_getcode);
		tvCountdown = (TextView) findViewById(R.id.register_tv_time);
		btnNext = (Button) findViewById(R.id.register_btn_next);
		tvAreaName = (TextView) findViewById(R.id.register_tv_local_value);
		tvAreaCode = (TextView) findViewById(R.id.areacode);

		getCodeButton.setEnabled(false);
		etPhone.addTextChangedListener(phoneWatcher);

		getCodeButton.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		findViewById(R.id.register_rl_local).setOnClickListener(this);
		findViewById(R.id.register_rl_back).setOnClickListener(this);
	}

	private String getPhone() {
		return etPhone.getText().toString().trim().replaceAll(" ", "");
	}

	/** 发送注册验证码（type 1），成功后倒计时60秒才能再发。 */
	private void sendSmsCode(String phone) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Sms/SendSms";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phone));
		pairs.add(new BasicNameValuePair("type", "1"));
		pairs.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(countryCode)));
		new HttpRequester(this, pairs, true, false, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				if (obj != null) {
					try {
						JSONObject json = new JSONObject((String) obj);
						String code = json.getString("code");
						if ("0".equals(code)) {
							ToastUtils.showTextToast(RegisterActivity.this,
									getString(R.string.notice_getcodesuss_activity), Toast.LENGTH_SHORT);
							getCodeButton.setEnabled(false);
							counting = true;
							countdown = 60;
							tvCountdown.setVisibility(View.VISIBLE);
							timerHandler.sendEmptyMessage(countdownMessage);
						} else {
							ToastUtils.showTextToast(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/** 校验验证码，通过后去设置密码。 */
	private void checkCode(final String phone, String randCode) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Sms/CheckValidateCode";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("mobile", phone));
		pairs.add(new BasicNameValuePair("rand_code", randCode));
		pairs.add(new BasicNameValuePair("type", "1"));
		pairs.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(countryCode)));
		new HttpRequester(this, pairs, true, false, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				if (obj != null) {
					try {
						JSONObject json = new JSONObject((String) obj);
						if ("0".equals(json.getString("code"))) {
							// 设置密码页和填写资料页从这里取国家码
							UserInfo.getInstance().country_code = ImageViewUtils.formatCountryCode(countryCode);
							Intent intent = new Intent(RegisterActivity.this, SetOrResetPwdActivity.class);
							intent.putExtra("mobile", phone);
							intent.putExtra("title", getString(R.string.setpwd));
							startActivity(intent);
						} else {
							ToastUtils.showTextToast(RegisterActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			countryCode = data.getExtras().getString("areacode");
			tvAreaName.setText(data.getExtras().getString("areaname"));
			tvAreaCode.setText(countryCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_rl_back:
			onBackPressed();
			break;
		case R.id.register_rl_local:
			startActivityForResult(new Intent(this, AreaListActivity.class), 101);
			break;
		case R.id.register_tv_getcode:
			if (ImageViewUtils.isPhoneNumber(getPhone())) {
				sendSmsCode(getPhone());
			} else {
				ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.register_btn_next: {
			String randCode = etCode.getText().toString().trim();
			if (!ImageViewUtils.isPhoneNumber(getPhone())) {
				ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			} else if (!CommonUtils2.isValidVerifyCode(randCode)) {
				ToastUtils.showToast(this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
			} else {
				checkCode(getPhone(), randCode);
			}
			break;
		}
		default:
			break;
		}
	}
}
