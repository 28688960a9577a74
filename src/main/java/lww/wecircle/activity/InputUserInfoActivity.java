package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册最后一步：填写昵称和性别，连同前面验证过的手机号和设置的密码提交注册（/Hyhh/UserReg/Reg）。
 * 注册成功即登录，进入引导页（选标签、推荐圈子）。
 */
public class InputUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private String mobile;
	private String pwd;
	private String pwdcom;
	private EditText etNickname;
	private RadioButton rbMan;

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_userinfo);
		mobile = getIntent().getStringExtra("mobile");
		pwd = getIntent().getStringExtra("pwdstr");
		pwdcom = getIntent().getStringExtra("pwdcomstr");

		setTitleTextNoColor(getString(R.string.input_userinfo), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		etNickname = (EditText) findViewById(R.id.input_et_nickname);
		rbMan = (RadioButton) findViewById(R.id.input_rb_man);
		findViewById(R.id.input_btn_done).setOnClickListener(this);
	}

	private void register(String nickname, String sex) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/UserReg/Reg";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", pwd));
		params.add(new BasicNameValuePair("confirm_password", pwdcom));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("sex", sex));
		params.add(new BasicNameValuePair("device_id", UserInfo.getInstance().UUID));
		params.add(new BasicNameValuePair("p", "1"));
		params.add(new BasicNameValuePair("v", ((App) getApplication()).getVersionName()));
		params.add(new BasicNameValuePair("code", ImageViewUtils.formatCountryCode(UserInfo.getInstance().country_code)));

		new HttpRequester(this, params, true, false, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int flag) {
				showLoading(false, R.string.connecting);
				if (obj != null) {
					try {
						JSONObject object = new JSONObject((String) obj);
						if ("0".equals(object.getString("code"))) {
							saveUserInfo(object);
							ChatManager.getInstance().startSession();
							// 关闭登录、注册相关的页面，进入引导页
							finishActivitiesExcept(GuideCompleteActivity.class, handler);
							startActivityOf(GuideCompleteActivity.class);
						} else {
							ToastUtils.showTextToast(InputUserInfoActivity.this, object.getString("msg"),
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.input_btn_done: {
			String nickname = etNickname.getText().toString().trim();
			if (nickname.length() == 0) {
				ToastUtils.showToast(this, R.string.input_nickname, 2000);
				return;
			}
			register(nickname, rbMan.isChecked() ? "1" : "2");
			break;
		}
		default:
			break;
		}
	}
}
