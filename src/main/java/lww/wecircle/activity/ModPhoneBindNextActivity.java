package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Binds a new phone number: an SMS code (type 5) is sent to the typed number, then the number and
 * code go to /Hyhh/UserCenter/changeMobile when the account already has a phone, or to
 * /Hyhh/UserCenter/BindMobile with a login password when it has none (a third-party account). The
 * reply's profile is saved and the screen returns RESULT_OK (WalletActivity opens it for result with
 * "from_wallet").
 */
public class ModPhoneBindNextActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	private EditText pwdInput;
	private boolean hasPhone;

	private List<NameValuePair> phoneParams(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("type", "5"));
		params.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(UserInfo.getInstance().country_code)));
		return params;
	}

	private void sendSmsCode(String phone) {
		if (!ImageViewUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}
		showLoading(true, R.string.connecting);
		new HttpRequester(this, phoneParams(phone), true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				JSONObject json = reply(obj);
				if (json != null) {
					ToastUtils.showTextToast(ModPhoneBindNextActivity.this, "0".equals(json.optString("code"))
							? getString(R.string.notice_getcodesuss_activity) : json.optString("msg"), Toast.LENGTH_SHORT);
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Sms/SendSms");
	}

	private void bindPhone(String phone, String randCode, String pwd) {
		if (!ImageViewUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}
		if (randCode.length() < 4) {
			ToastUtils.showToast(this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
			return;
		}
		if (!hasPhone && pwd.length() < 6) {
			ToastUtils.showToast(this, R.string.pwd_hint, Toast.LENGTH_SHORT);
			return;
		}
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("new_mobile", phone));
		params.add(new BasicNameValuePair("rand_code", randCode));
		if (!hasPhone) {
			params.add(new BasicNameValuePair("psw", pwd));
		}
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				JSONObject json = reply(obj);
				if (json == null) {
					return;
				}
				if ("0".equals(json.optString("code"))) {
					saveUserInfo(json);
					ToastUtils.showToast(ModPhoneBindNextActivity.this, R.string.action_suess, Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.showTextToast(ModPhoneBindNextActivity.this, json.optString("msg"), Toast.LENGTH_SHORT);
				}
			}
		}, this).request(App.BASE_URL + (hasPhone ? "/Hyhh/UserCenter/changeMobile" : "/Hyhh/UserCenter/BindMobile"));
	}

	private JSONObject reply(Object obj) {
		try {
			return new JSONObject((String) obj);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneInput.getText().toString().trim().replaceAll(" ", "");
		switch (v.getId()) {
			case R.id.titleleft:
				finish();
				break;
			case R.id.modphonebindnext_getcode:
				sendSmsCode(phone);
				break;
			case R.id.modphonebindnext_btn_bind:
				bindPhone(phone, codeInput.getText().toString().trim(), pwdInput.getText().toString().trim());
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modphonebindnext);
		setTitleTextNoColor(getString(R.string.txt_modphonebind_activity), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		hasPhone = ImageViewUtils.isPhoneNumber(UserInfo.getInstance().user_name);
		phoneInput = (EditText) findViewById(R.id.modphonebindnext_edt_phone);
		codeInput = (EditText) findViewById(R.id.modphonebindnext_edt_code);
		pwdInput = (EditText) findViewById(R.id.modphonebindnext_edt_pwd);
		pwdInput.setVisibility(hasPhone ? View.GONE : View.VISIBLE);
		findViewById(R.id.modphonebindnext_getcode).setOnClickListener(this);
		findViewById(R.id.modphonebindnext_btn_bind).setOnClickListener(this);
	}
}
