/*
 * Edits a circle's key. initViews loads the current key and circle id from the intent into an edit
 * box with a 20-character counter and a clear button, and the title bar's save button calls
 * submitKey. submitKey validates the text and posts only a new, valid key with the root circle id
 * to SetCircleGroupNo. A server code of "0" or an unchanged key ends the screen through
 * finishWithKey with RESULT_OK, while the title's back icon leaves without a result.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ErrorHighlighter;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleKeyActivity extends BaseActivity implements
		View.OnClickListener {
	// UI references.
	private EditText keyEdit;
	private TextView leftCountText;
	private TextView clearIcon;
	private String circleId;
	private String circleKey;
	private int maxLength = 20;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while there is text, and the counter shows 20 minus the
			// length, e.g. a 5-character key leaves 15.
			if (s.toString().length() > 0) {
				clearIcon.setVisibility(View.VISIBLE);
			} else {
				clearIcon.setVisibility(View.GONE);
			}
			leftCountText.setText(String.format(
					getString(R.string.can_input_num),
					maxLength - s.toString().length()));
		}
	};

	/**
	 * Returns RESULT_OK with the key under "ckey" and the id under "circleId"; submitKey uses it
	 * both after a server success and when nothing changed.
	 */
	private void finishWithKey(String key, String circleId) {

		Intent data = new Intent();
		data.putExtra("ckey", key);
		data.putExtra("circleId", circleId);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private void initViews() {
		circleKey = getIntent().getExtras().getString("circlekey");
		setTitleTextNoColor(getString(R.string.edit_circlekey), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);
		clearIcon = (TextView) findViewById(R.id.cancle);
		leftCountText = (TextView) findViewById(R.id.circlekey_leftnum);
		leftCountText.setText(String.format(getString(R.string.can_input_num),
				maxLength));
		clearIcon.setOnClickListener(this);
		keyEdit = (EditText) findViewById(R.id.circlekey);
		// The watcher goes on before the current key is inserted, so the insertion updates the
		// counter and clear button right away.
		keyEdit.addTextChangedListener(textWatcher);
		keyEdit.getText().insert(keyEdit.getSelectionStart(), circleKey);
		circleId = getIntent().getExtras().getString("circleid");
	}

	private void submitKey() {
		final String newKey = keyEdit.getText().toString();

		// Checks run in this order: empty text, then unchanged key, then
		// CommonUtils2.isAlphanumeric4To12. Because the unchanged case comes before the format
		// check, an existing key is returned as is even if it would fail that check.
		if (newKey.equals("")) {
			new ErrorHighlighter(EditCircleKeyActivity.this)
					.highlight(new View[] { keyEdit });
			ToastUtils.showToast(EditCircleKeyActivity.this,
					R.string.cirkeynotnull, Toast.LENGTH_SHORT);
		} else if (newKey.equals(circleKey)) {
			// no change
			finishWithKey(keyEdit.getText().toString(), circleId);
		} else if (CommonUtils2.isAlphanumeric4To12(newKey) == false) {
			new ErrorHighlighter(EditCircleKeyActivity.this)
					.highlight(new View[] { keyEdit });
			ToastUtils.showToast(EditCircleKeyActivity.this,
					R.string.inputrightcirkey, Toast.LENGTH_SHORT);
		} else {
			// 向服务器发送一个更改数据的请求
			showLoading(true, R.string.connecting);
			String url = App.BASE_URL + "/Hyhh/CirclesInCircles/SetCircleGroupNo";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_key", newKey));
			// The circle id read from the intent's "circleid" extra is sent as root_circle_id.
			params.add(new BasicNameValuePair("root_circle_id", circleId));
			HttpRequester requester = new HttpRequester(this, params, true,
					true, new ObjectIntCallback() {
						@Override
						public void onItemEvent(Object result,
								int status) {
							showLoading(false, R.string.connecting);
							if (result != null) {
								try {
									JSONObject jsonObject = new JSONObject((String) result);
									String code = jsonObject.getString("code");
									String msg = jsonObject.getString("msg");
									jsonObject.getString("data");

									if (code != null && code.equals("0")) {
										ToastUtils.showTextToast(
												EditCircleKeyActivity.this,
												getString(R.string.modifysuss),
												Toast.LENGTH_SHORT);
										// Reads the box again rather than newKey, so the returned
										// key is whatever the box holds when the response arrives.
										finishWithKey(keyEdit.getText()
												.toString(), circleId);

									} else {
										// A non-zero code shows the server's msg and keeps the
										// screen open, so the user can change the key and save
										// again.
										ToastUtils.showTextToast(
												EditCircleKeyActivity.this, msg,
												Toast.LENGTH_SHORT);
										AppLog.warn("update...circlename", msg);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}, this);
			requester.request(url);
		}
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			// Finishes without setResult, so the caller gets RESULT_CANCELED and no data.
			finish();
			break;
		case R.id.titleright:
			submitKey();
			break;
		case R.id.cancle:
			keyEdit.setText("");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclekey);
		initViews();
		hideActionButton();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
