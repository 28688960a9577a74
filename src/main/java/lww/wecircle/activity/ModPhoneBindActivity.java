/*
 * First step of changing the bound phone number: shows the signed-in user's number partly masked
 * and asks for the account password. onCreate binds the views, fills the title and number, then
 * sets the listeners, in that order because the later steps use the fields initViews assigns. The
 * next button sends the stored number, country code and trimmed password to the CheckPassword
 * endpoint. On code "0" it closes this screen and opens ModPhoneBindNextActivity, while the
 * forgot-password link opens ForgetPwdActivity with the number.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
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
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.ImageViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ModPhoneBindActivity extends BaseActivity implements View.OnClickListener {
	
	private Button nextButton;
	private EditText pwdInput;
	private TextView phoneText;
	private View forgetPwdView;


	
	/**
	 * The phone format is checked before the password, so each failure shows its own toast and
	 * returns without a request.
	 */
	private void checkPasswordThenNext(final String phone, String pwd) {
		if (!ImageViewUtils.isPhoneValid(phone)) {
			ToastUtils.showToast(this, R.string.input_phone_wrong, Toast.LENGTH_SHORT);
			return;
		}
		if (pwd.equals("")) {
			ToastUtils.showTextToast(this, getString(R.string.input_pwd_modbind), Toast.LENGTH_SHORT);
			return;
		}
		String token = UserInfo.getInstance().local_token;

		showLoading(true, R.string.connecting);

		String url = App.BASE_URL + "/Hyhh/UserCenter/CheckPassword";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		// The country code stored on UserInfo is formatted by ImageViewUtils before sending.
		params.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(UserInfo.getInstance().country_code)));
		params.add(new BasicNameValuePair("password", pwd));

		HttpRequester request = new HttpRequester(ModPhoneBindActivity.this, params, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object data, int iFlag) {
						showLoading(false, R.string.connecting);

						try {
							if (data != null) {
								JSONObject json = new JSONObject((String) data);
								String code = json.getString("code");
								String msg = json.getString("msg");

								// On code "0" this screen is finished before the next one starts,
								// so going back from the next screen does not return here; other
								// codes show the server's msg.
								if (code != null && code.equals("0")) {

									finish();

									startActivityOf(ModPhoneBindNextActivity.class);

								} else {
									ToastUtils.showTextToast(ModPhoneBindActivity.this, msg, Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, ModPhoneBindActivity.this);
		request.request(url);
	}

	private void initViews() {
		nextButton = (Button) findViewById(R.id.modphonebind_btn_next);
		pwdInput = (EditText) findViewById(R.id.modphonebind_edt_pwd);
		phoneText = (TextView) findViewById(R.id.modphonebind_tv_userphone);
		forgetPwdView = findViewById(R.id.modphonebind_forget_password);
	}

	/**
	 * 隐藏手机号
	 */
	private void showMaskedPhone() {
		setTitleTextNoColor(getString(R.string.txt_modphonebind_activity), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// A null user_name is treated as empty. Numbers of 11 or more characters keep the first
		// three and last four, e.g. 13812345678 becomes 138****5678, and shorter ones are shown as
		// they are.
		String phone = UserInfo.getInstance().user_name == null ? "" : UserInfo.getInstance().user_name;
		if (phone.length() >= 11) {
			String newPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
			phoneText.setText(newPhone);
		} else {
			phoneText.setText(phone);
		}
	}

	private void setListeners() {
		nextButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titleleft:
				finish();
				break;
			case R.id.modphonebind_btn_next:
				// The password is trimmed, so one made only of spaces counts as empty.
				checkPasswordThenNext(UserInfo.getInstance().user_name, pwdInput.getText()
						.toString().trim());
				break;
			case R.id.modphonebind_forget_password:
				Intent intent = new Intent(ModPhoneBindActivity.this, ForgetPwdActivity.class);
				intent.putExtra("phone", UserInfo.getInstance().user_name);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modphonebind);
		initViews();
		showMaskedPhone();
		setListeners();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
