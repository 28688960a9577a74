/*
 * Lets the user edit a signature, preloaded from the launching intent's "signnature" extra, while
 * a counter shows how many of 50 characters remain. Saving posts the text to the UpdateUserInfo
 * endpoint. When the server answers with code "0", the callback stores the value locally and sends
 * message 201 to finishHandler. That handler returns the edited text to the caller with RESULT_OK.
 * Back and the left title icon return RESULT_CANCELED without sending anything. initViews looks up
 * views, so it must run after setContentView.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserInfoUpdateSignatureActivity extends BaseActivity implements View.OnClickListener {
	private EditText editSignature;
	private TextView clearButton;
	private TextView leftNumText;
	/**
	 * Used only for the counter text, which shows this limit minus the current length, for example
	 * 50 - 12 = 38 when 12 characters are present.
	 */
	private int maxLength = 50;

	private void initViews() {
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle; getExtras() is dereferenced directly.
		String string = intent.getExtras().getString("signnature");
		setTitleTextNoColor(getString(R.string.signnature), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightTextVisible(getString(R.string.save), true, this);

		clearButton = (TextView) findViewById(R.id.cancle_inputsignnature);
		leftNumText = (TextView) findViewById(R.id.signnature_leftnum);
		leftNumText.setText(String.format(getString(R.string.can_input_num), maxLength));
		clearButton.setOnClickListener(this);

		editSignature = (EditText) findViewById(R.id.new_signnature);
		// The watcher is attached before the insert below, so inserting the preloaded text fires
		// afterTextChanged and sets the clear button and counter for it.
		editSignature.addTextChangedListener(textWatcher);
		Editable editable = editSignature.getText();
		int index = editSignature.getSelectionStart();
		// Inserts at the cursor position, which is 0 in the still-empty field.
		editable.insert(index, string);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible only while there is text to clear.
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
			leftNumText.setText(String.format(getString(R.string.can_input_num), maxLength
					- s.toString().length()));

		}
	};

	/**
	 * 发送新的签名内容到服务器端
	 */
	private void updateSignature(final String signature) {

		String url = App.BASE_URL + "/Hyhh/UserCenter/UpdateUserInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("signa_ture", signature));

		new HttpRequester(this, params, true, true, new ObjectIntCallback() {
			@Override
			public void onItemEvent(Object object, int sort) {
				if (null != object) {
					try {
						JSONObject jsonObject = new JSONObject((String) object);
						String code = jsonObject.getString("code");
						// Only code "0" stores the new value under "signa_ture" in the app's
						// default strings and in UserInfo and closes the screen with RESULT_OK. Any other
						// code shows the server's msg and leaves the screen open. Parse errors and
						// missing keys are only logged.
						if (null != code && code.equals("0")) {
							((App) getApplication()).putDefaultString("signa_ture", signature);
							UserInfo.getInstance().signa_ture = signature;
							// The success path finishes the screen through finishHandler's message
							// 201 instead of finishing directly inside the network callback.
							finishHandler.sendEmptyMessage(201);
						} else {
							String msg = jsonObject.getString("msg");
							ToastUtils.showTextToast(UserInfoUpdateSignatureActivity.this, msg,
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
	protected void releaseResources() {
		unregisterActivity(this);


	}

	/**
	 * 设置返回值 进行返回
	 */
	private void setResultAndFinish(int code) {
		// Only an OK result carries the text back; a canceled result returns an intent with no
		// extras.
		Intent intent = new Intent();
		if (code == RESULT_OK) {
			intent.putExtra("signnature", editSignature.getText().toString());
		}
		setResult(code, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Sets the canceled result and finishes before the default back handling runs.
		setResultAndFinish(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleleft:
			// Hides the soft keyboard before leaving the screen.
			CommonUtils2.hideSoftInputView(this, editSignature);
			onBackPressed();
			break;
		case R.id.titleright:
			CommonUtils2.hideSoftInputView(this, editSignature);
			if ((editSignature.getText().toString()).equals("")) {

			}
			// Sends whatever text is present, including an empty string.
			updateSignature(editSignature.getText().toString());
			break;
		case R.id.cancle_inputsignnature:
			// Clearing the text fires the watcher, which hides this button and resets the counter
			// to 50.
			editSignature.setText("");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_updatesignnature);
		initViews();
		hideActionButton();

	}


	/**
	 * Handles only what 201 means: the save succeeded, so return the text with RESULT_OK. Any
	 * other message is ignored.
	 */
	private Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 201:
				setResultAndFinish(RESULT_OK);
				break;
			default:
				break;
			}
		}
	};
}
