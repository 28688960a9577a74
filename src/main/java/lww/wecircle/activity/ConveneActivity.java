/*
 * Creates a circle on the server, either from a typed name and optional password or from one
 * picked in ChooseCircleActivity. Both paths fill the circle field and then call createCircle,
 * which sends the resource id, title, key and the app-wide latitude and longitude. On success the
 * server's ids are copied into circle, which is returned with result 0. LocationHelper is created
 * once in onCreate and runs between onStart and onStop, feeding locationHandler.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.Circle;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.LocationHelper;
import lww.wecircle.utils.ToastUtils;

public class ConveneActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = ConveneActivity.class.getSimpleName();
	private LocationHelper locator;
	private EditText circleNameEdit, circlePwdEdit;
	private Button confirmButton, chooseButton;
	/**
	 * Set before each createCircle call; the success callback writes the server ids into it and
	 * returns it.
	 */
	private Circle circle;

	/**
	 * Message 0 only logs the current app-wide coordinates; other messages are ignored.
	 */
	private Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppLog.debug(TAG, "经度 ：" + App.instance.longitude + ", 纬度："
						+ App.instance.latitude);
				break;
			}
		}
	};

	private void createCircle(String resourse_id, String title, String key) {
		showLoading(true, R.string.connecting);
		
		// A null title or key becomes an empty string before the request parameters are built.
		if(title == null)
			title = "";
		if(key == null)
			key = "";
		
		new HttpRequester(this, true,
				ApiParams.addCircleCallParams(resourse_id, title, key,
						String.valueOf(App.instance.latitude), String
								.valueOf(App.instance.longitude)),
				new ResponseParser(Circle.class), new ResponseCallback() {
					@Override
					public void onResult(SparseArray<Object> responseData,
							int userInfo) {
						showLoading(false, R.string.connecting);
						// The loading indicator is hidden first, so it clears even when there is
						// no response.
						if (responseData == null) {
							return;
						}

						// Only key 0 is handled; a String value there, or any other key, leaves
						// the screen open.
						switch (responseData.keyAt(0)) {
						case 0:
							Object obj = responseData.get(0);
							if (obj != null) {
								if (!(obj instanceof String)) {
									Circle c = (Circle) obj;
									if (c != null) {
										circle.setId(c.getId());
										circle.setCircle_id(c.getCircle_id());
										circle.setCircle_key(c
												.getCircle_key());
									}
									Intent intent = new Intent();
									intent.putExtra("circle", circle);
									setResult(0, intent);
									finish();
								}
							}
							break;
						}
					}
				}, this).request(null);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; 100 means a circle was chosen.
		if (data == null) {
			return;
		}
		switch (resultCode) {
		case 100:
			circle = (Circle) data.getSerializableExtra("circle");

			// The chosen circle gets distance "0" and the current user's avatar, id and nickname.
			// It is then sent with its own id, an empty title and its key.
			circle.setDistance("0");
			circle.setAvatar(UserInfo.getInstance().avatar);
			circle.setUser_id(UserInfo.getInstance().user_id);
			circle.setNick_name(UserInfo.getInstance().nick_name);

			String title = "";
			String key = circle.getCircle_key();

			createCircle(circle.getCircle_id(), title, key);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_convene_btn_confirm:
			String circleName = circleNameEdit.getText().toString().trim();
			// A name that is empty after trimming shows a toast and sends nothing.
			if (TextUtils.isEmpty(circleName)) {
				ToastUtils.showToast(getApplicationContext(),
						R.string.input_circle_name, Toast.LENGTH_SHORT);
				break;
			}

			String circlePwd = circlePwdEdit.getText().toString().trim();

			// The last argument is 1 without a password and 3 with one; resource id "0" is used
			// for a newly named circle.
			circle = new Circle("0", null, circleName, 1, UserInfo
					.getInstance().user_id,
					UserInfo.getInstance().nick_name,
					UserInfo.getInstance().sex, UserInfo.getInstance().avatar,
					"0", TextUtils.isEmpty(circlePwd) ? 1 : 3);

			createCircle("0", circleName, TextUtils.isEmpty(circlePwd) ? ""
					: circlePwd);
			break;
		case R.id.activity_convene_btn_choose:
			startActivityForResult(new Intent(this, ChooseCircleActivity.class),
					0);
			break;
		case R.id.titleleft:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convene);
		setTitleTextFromRes(R.string.write_conversation);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		circleNameEdit = (EditText) findViewById(R.id.activity_convene_et_circle_name);
		circlePwdEdit = (EditText) findViewById(R.id.activity_convene_et_circle_pwd);
		confirmButton = (Button) findViewById(R.id.activity_convene_btn_confirm);
		chooseButton = (Button) findViewById(R.id.activity_convene_btn_choose);
		confirmButton.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		
		// Built only once; onStart and onStop call it unconditionally, so it must exist before
		// they run.
		if (locator == null) {
			locator = new LocationHelper(this, locationHandler, 1);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		locator.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		locator.stop();
	}
}
