package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Changes the login password: the old password and the new one typed twice go to
 * /Hyhh/UserCenter/ChangePassword; success closes the screen, else the server's message shows.
 */
public class ModpwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;

	private void changePassword(String oldPwd, String newPwd, String confirmPwd) {
		if (oldPwd.length() == 0 || newPwd.length() < 6) {
			ToastUtils.showToast(this, R.string.pwd_hint, Toast.LENGTH_SHORT);
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			ToastUtils.showToast(this, R.string.pwdnotthesame, Toast.LENGTH_SHORT);
			return;
		}
		showLoading(true, R.string.connecting);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", oldPwd));
		params.add(new BasicNameValuePair("new_password", newPwd));
		params.add(new BasicNameValuePair("confirm_new_password", confirmPwd));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object obj, int type) {
				showLoading(false, R.string.connecting);
				try {
					JSONObject json = new JSONObject((String) obj);
					if ("0".equals(json.getString("code"))) {
						ToastUtils.showToast(ModpwdActivity.this, R.string.action_suess, Toast.LENGTH_SHORT);
						finish();
					} else {
						ToastUtils.showTextToast(ModpwdActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/UserCenter/ChangePassword");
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
			case R.id.modpwd_btn_save:
				changePassword(oldPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim(),
						confirmPwdInput.getText().toString().trim());
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modpwd);
		setTitleTextNoColor(getString(R.string.setpwd), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		oldPwdInput = (EditText) findViewById(R.id.modpwd_edt_old);
		newPwdInput = (EditText) findViewById(R.id.modpwd_edt_new);
		confirmPwdInput = (EditText) findViewById(R.id.modpwd_edt_confirm);
		findViewById(R.id.modpwd_btn_save).setOnClickListener(this);
	}
}
