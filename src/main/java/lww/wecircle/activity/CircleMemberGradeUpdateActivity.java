/*
 * Lets the user rename a circle's six member level titles and returns the outcome to the caller.
 * The fields start with the names passed in the intent under lv1 to lv6. Confirm checks the
 * trimmed names and posts them with the circle id; only a server code of "0" returns them with
 * is_alter 1 and closes the screen. Cancel and back both close with is_alter 2, so the caller
 * keeps its current names.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class CircleMemberGradeUpdateActivity extends BaseActivity implements View.OnClickListener{

	private ImageView titleImage;
	private String circleId;
	private EditText levelEdit1;
	private EditText levelEdit2;
	private EditText levelEdit3;
	private EditText levelEdit4;
	private EditText levelEdit5;
	private EditText levelEdit6;

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_grade_update_name);
		initViews();
		completeInit();

	}

	/**
	 * The parameters are final because the response callback hands them back to the caller; the
	 * names that were sent, not any server echo, become the new labels.
	 */
	private void saveLevels(final String level1, final String level2, final String level3,
			final String level4, final String level5, final String level6) {
		String url = App.BASE_URL + "/Hyhh/Circles/SetCircleMemberLevels";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("circle_id", circleId));
		list.add(new BasicNameValuePair("lv1", level1));
		list.add(new BasicNameValuePair("lv2", level2));
		list.add(new BasicNameValuePair("lv3", level3));
		list.add(new BasicNameValuePair("lv4", level4));
		list.add(new BasicNameValuePair("lv5", level5));
		list.add(new BasicNameValuePair("lv6", level6));
		new HttpRequester(this, list, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object jsonData, int resultCode) {
				if (jsonData != null) {
					try {
						JSONObject params = new JSONObject(
								((String) jsonData).toString());
						String code = params.getString("code");
						if (code != null && code.equals("0")) {
							Intent intent = new Intent();
							// Both save and cancel use RESULT_OK, so the caller tells them apart
							// by is_alter alone.
							intent.putExtra("is_alter", 1);
							intent.putExtra("lv1", level1);
							intent.putExtra("lv2", level2);
							intent.putExtra("lv3", level3);
							intent.putExtra("lv4", level4);
							intent.putExtra("lv5", level5);
							intent.putExtra("lv6", level6);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							// On rejection the screen stays open with the server's message, so the
							// user can adjust the names and confirm again.
							String msg = params.getString("msg");
							ToastUtils.showTextToast(
									CircleMemberGradeUpdateActivity.this, msg,
									Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, this).request(url);
	}

	/**
	 * 初始化页面控件，设置监听等
	 */
	private void initViews() {
		setTitleTextNoColor(getString(R.string.edit_grade), 9);
		setTitleLeftIcon(R.drawable.cancel_s, true, this);
		setTitleRightDrawableLeft(R.drawable.confirm_s, R.string.confirm, true, this);
		// Throws if the intent has no extras; a missing lv key leaves its field empty.
		circleId = getIntent().getExtras().getString("circle_id");
		levelEdit1 = (EditText) findViewById(R.id.et_lv1);
		levelEdit2 = (EditText) findViewById(R.id.et_lv2);
		levelEdit3 = (EditText) findViewById(R.id.et_lv3);
		levelEdit4 = (EditText) findViewById(R.id.et_lv4);
		levelEdit5 = (EditText) findViewById(R.id.et_lv5);
		levelEdit6 = (EditText) findViewById(R.id.et_lv6);
		levelEdit1.setText(getIntent().getExtras().getString("lv1"));
		levelEdit2.setText(getIntent().getExtras().getString("lv2"));
		levelEdit3.setText(getIntent().getExtras().getString("lv3"));
		levelEdit4.setText(getIntent().getExtras().getString("lv4"));
		levelEdit5.setText(getIntent().getExtras().getString("lv5"));
		levelEdit6.setText(getIntent().getExtras().getString("lv6"));
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// is_alter 2 tells the caller that nothing was saved.
		intent.putExtra("is_alter", 2);
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			Intent intent = new Intent();
			intent.putExtra("is_alter", 2);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.titleright:
			String level1 = levelEdit1.getText().toString().trim();
			String level2 = levelEdit2.getText().toString().trim();
			String level3 = levelEdit3.getText().toString().trim();
			String level4 = levelEdit4.getText().toString().trim();
			String level5 = levelEdit5.getText().toString().trim();
			String level6 = levelEdit6.getText().toString().trim();
			// Each name must be exactly two chars after trimming: "ab" passes, while "a" or " abc
			// " blocks the request and shows a toast. Inner spaces count, so "a b" fails with
			// length 3.
			if(level1.length()==2 && level2.length()==2 && level3.length()==2 && level4.length()==2 && level5.length()==2 && level6.length()==2){
				saveLevels(level1, level2, level3, level4, level5, level6);
			}else{
				ToastUtils.showTextToast(this,getString(R.string.standard),Toast.LENGTH_LONG);
			}
			break;
		
		default:
			break;
		}
	}
}
