package lww.wecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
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
 * Places a location note ("Lei") at the current position. Started with the address text in the
 * "location_str" extra (IndexMapFragment with request code 300, LeiMainMenuActivity); the
 * coordinates are the app's last fix. Sends /Hyhh/Lei/AddLeiNews and answers RESULT_OK once the
 * note is stored, so the map reloads.
 */
public class SetlandmineActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEt;
	private CheckBox anonymousCb;
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setlandmine);
		location = getIntent().getStringExtra("location_str");
		setTitleTextNoColor(getString(R.string.set_lei), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.send), true, this);
		contentEt = (EditText) findViewById(R.id.lei_content);
		anonymousCb = (CheckBox) findViewById(R.id.lei_anonymous);
		((TextView) findViewById(R.id.lei_location)).setText(location);
		hideActionButton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.titleright:
			sendLei();
			break;
		}
	}

	private void sendLei() {
		String content = contentEt.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.showToast(this, R.string.lei_content_empty, Toast.LENGTH_SHORT);
			return;
		}
		App app = (App) getApplication();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("longitude", String.valueOf(app.longitude)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(app.latitude)));
		params.add(new BasicNameValuePair("localtion", location == null ? "" : location));
		params.add(new BasicNameValuePair("is_anonymous", anonymousCb.isChecked() ? "1" : "0"));
		params.add(new BasicNameValuePair("lang", App.getLanguage()));
		showLoading(true, R.string.connecting);
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object event, int code) {
				showLoading(false, R.string.connecting);
				if (event == null) {
					return;
				}
				try {
					JSONObject temp = new JSONObject((String) event);
					if ("0".equals(temp.getString("code"))) {
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showTextToast(SetlandmineActivity.this, temp.getString("msg"),
								Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(App.BASE_URL + "/Hyhh/Lei/AddLeiNews");
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}
}
