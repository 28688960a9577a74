/*
 * Takes a new password typed twice and, depending on the "title" extra, either passes it on to the
 * user-info screen or posts a reset request for the "mobile" extra. The title extra both sets the
 * heading and picks the branch in onClick. Both fields must pass the password check and match
 * before either path runs.
 */
package lww.wecircle.activity;

import android.content.Intent;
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
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 设置/忘记密码的页面
 */

public class SetOrResetPwdActivity extends BaseActivity implements
		View.OnClickListener {
	private String mobile;
	private String title;

	private void resetPassword(String mobile, String pwd, String pwdcom) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/UserLogin/ResetPassword";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("confirm_password", pwdcom));

		// The "code" parameter is the user's country code from the UserInfo singleton, formatted
		// by ImageViewUtils.
		params.add(new BasicNameValuePair("code",ImageViewUtils.formatCountryCode(UserInfo
				.getInstance().country_code)));
		new HttpRequester(this, params, true, false, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object o, int i) {
				showLoading(false, R.string.connecting);
				if (o != null) {
					try {
						JSONObject dataJson = new JSONObject((String) o);
						String code = dataJson.getString("code");
						// Code "0" shows the success toast and closes the screen. Any other code
						// shows the server's msg, and parse errors are only printed.
						if (code != null && code.equals("0")) {

							ToastUtils.showToast(
									SetOrResetPwdActivity.this,
									R.string.fogot_mod_pwd_suss, Toast.LENGTH_SHORT);
							finish();
							
						} else {
							String msgJson = dataJson.getString("msg");
							ToastUtils.showTextToast(
									SetOrResetPwdActivity.this, msgJson,
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, this).request(url);
	}

	private void initViews() {

		// Both extras are required. title is later compared in onClick, so it must not be null.
		mobile = getIntent().getExtras().getString("mobile");
		title = getIntent().getExtras().getString("title");
		setTitleTextNoColor(title, 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		findViewById(R.id.btn_go).setOnClickListener(this);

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
		case R.id.btn_go:
			// 检测合法性
			String pwd = ((EditText) findViewById(R.id.pwd_et)).getText()
					.toString();
			String pwdcom = ((EditText) findViewById(R.id.pwd_et_again))
					.getText().toString();
			// Both fields are validated before they are compared, so an invalid password is
			// reported before a mismatch.
			if (!CommonUtils2.isValidPassword(pwd)
					|| !CommonUtils2.isValidPassword(pwdcom)) {
				ToastUtils.showToast(this, R.string.pwdwrong, 2000);
				return;
			}
			if (!pwd.equals(pwdcom)) {
				ToastUtils.showToast(this, R.string.pwdnotthesame, 2000);
				return;
			}
			// The branch depends on the title text equalling the setpwd string; any other title
			// takes the reset path. This screen stays open after starting InputUserInfoActivity.
			if(title.equals(getString(R.string.setpwd))){//设置密码
				Intent intent=new Intent(SetOrResetPwdActivity.this,InputUserInfoActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("pwdstr", pwd);
				intent.putExtra("pwdcomstr", pwdcom);
				startActivity(intent);
			}else{
				//忘记密码,提交参数
				resetPassword(mobile, pwd, pwdcom);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpwd);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
