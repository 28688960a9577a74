package lww.wecircle.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Resets the wallet pay password: an SMS code sent to the bound phone (UserInfo.user_name) is
 * checked first, then the new six-digit password is typed twice and sent to
 * /Hyhh/Wallet/ResetPsw. Success returns RESULT_OK (PasswordDialog opens this for result 110).
 */
public class ForgetWalletPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView phoneText;
	private EditText codeInput;
	private View codeStep;
	private View pwdStep;
	private TextView pwdTitle;
	private GridPasswordView passwordView;
	/** The first entry of the new password; null while the first entry is awaited. */
	private String firstPwd;

	private GridPasswordView.PasswordInputListener passwordListener = new GridPasswordView.PasswordInputListener() {
		@Override
		public void onPasswordChanged(String password) {
		}

		@Override
		public void onInputFinish(String password) {
			if (firstPwd == null) {
				firstPwd = password;
				pwdTitle.setText(R.string.confirm_pay_pwd);
				passwordView.clearPassword();
			} else if (firstPwd.equals(password)) {
				resetPwd(password);
			} else {
				ToastUtils.showToast(ForgetWalletPwdActivity.this, R.string.pwdnotthesame, Toast.LENGTH_SHORT);
				firstPwd = null;
				pwdTitle.setText(R.string.set_pay_newpwd);
				passwordView.clearPassword();
			}
		}
	};

	/** The SMS code goes to the bound phone (type 3: the signed-in user's phone). */
	private List<NameValuePair> smsParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", UserInfo.getInstance().user_name));
		params.add(new BasicNameValuePair("type", "3"));
		params.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(UserInfo.getInstance().country_code)));
		return params;
	}

	private void sendSmsCode() {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, smsParams(), true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				String msg = replyError(obj);
				ToastUtils.showTextToast(ForgetWalletPwdActivity.this,
						msg == null ? getString(R.string.notice_getcodesuss_activity) : msg, Toast.LENGTH_SHORT);
			}
		}, this).request(App.BASE_URL + "/Hyhh/Sms/SendSms");
	}

	private void checkSmsCode(String randCode) {
		if (randCode.length() < 4) {
			ToastUtils.showToast(this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
			return;
		}
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = smsParams();
		params.add(new BasicNameValuePair("rand_code", randCode));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				String msg = replyError(obj);
				if (msg == null) {
					codeStep.setVisibility(View.GONE);
					pwdStep.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.showTextToast(ForgetWalletPwdActivity.this, msg, Toast.LENGTH_SHORT);
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Sms/CheckValidateCode");
	}

	/** null for a reply with code "0", else the reply's message. */
	private String replyError(Object obj) {
		try {
			JSONObject json = new JSONObject((String) obj);
			return "0".equals(json.getString("code")) ? null : json.getString("msg");
		} catch (Exception e) {
			return getString(R.string.networknotice);
		}
	}

	private void resetPwd(String pwd) {
		showLoading(true, R.string.connecting);
		new HttpRequester(this, true, ApiParams.resetWalletPswParams(pwd), new ResponseParser(String.class),
				new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> resultMap, int taskId) {
						showLoading(false, R.string.connecting);
						if (resultMap != null) {
							int key = resultMap.keyAt(0);
							if (key == 0) {
								ToastUtils.showToast(getApplicationContext(), R.string.action_suess, Toast.LENGTH_SHORT);
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.showTextToast(getApplicationContext(), (String) resultMap.get(key), Toast.LENGTH_SHORT);
								firstPwd = null;
								pwdTitle.setText(R.string.set_pay_newpwd);
								passwordView.clearPassword();
							}
						}
					}
				}, this).request(null);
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
			case R.id.forgetwalletpwd_getcode:
				sendSmsCode();
				break;
			case R.id.forgetwalletpwd_next:
				checkSmsCode(codeInput.getText().toString().trim());
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetwalletpwd);
		setTitleTextNoColor(getString(R.string.forget_pwd), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		phoneText = (TextView) findViewById(R.id.forgetwalletpwd_phone);
		codeInput = (EditText) findViewById(R.id.forgetwalletpwd_code);
		codeStep = findViewById(R.id.forgetwalletpwd_codestep);
		pwdStep = findViewById(R.id.forgetwalletpwd_pwdstep);
		pwdTitle = (TextView) findViewById(R.id.forgetwalletpwd_pwdtitle);
		passwordView = (GridPasswordView) findViewById(R.id.forgetwalletpwd_password);
		passwordView.setOnPasswordChangedListener(passwordListener);
		findViewById(R.id.forgetwalletpwd_getcode).setOnClickListener(this);
		findViewById(R.id.forgetwalletpwd_next).setOnClickListener(this);
		phoneText.setText(UserInfo.getInstance().user_name);
	}
}
