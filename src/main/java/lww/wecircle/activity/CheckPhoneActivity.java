/*
 * Confirms the phone number passed in the "phone" extra through an SMS code. A code is requested
 * as soon as the screen opens, and again from a button that a 60-second countdown keeps disabled.
 * Exactly four typed characters enable the check button. Sending the code to the server ends the
 * activity with RESULT_OK on success, or shows the server message otherwise.
 */
package lww.wecircle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

public class CheckPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView noticeText;
	private EditText codeInput;
	private Button getCodeButton, checkButton;
	private String phone;
	
	// Requests an SMS verification code for the phone number.
	private void requestSmsCode() {
		String getCodeUrl = App.BASE_URL + "/Hyhh/Sms/SendSms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("type", "3"));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int arg) {
				
			}
		}, this).request(getCodeUrl);
	}

	// Sends the typed code to be checked; a right one closes the screen with RESULT_OK, a wrong
	// one shows the server's msg.
	private void checkSmsCode(String randCode) {
		String checkUrl = App.BASE_URL + "/Hyhh/Sms/CheckValidateCode";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", phone));
		params.add(new BasicNameValuePair("rand_code", randCode));
		params.add(new BasicNameValuePair("type", "3"));
		new HttpRequester(this, params, true, true, new ObjectIntCallback() {

			@Override
			public void onItemEvent(Object obj, int arg) {
				try {
					JSONObject json = new JSONObject((String) obj);
					if ("0".equals(json.getString("code"))) {
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showTextToast(CheckPhoneActivity.this, json.getString("msg"), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this).request(checkUrl);
	}
	
	private String countdownFormat;
	/**
	 * Seconds left before the get-code button is re-enabled. It is reset to 60 before each
	 * countdown starts.
	 */
	private int countdownSeconds = 60;
	
	private static final int COUNTDOWN_WHAT = 100;
	
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case COUNTDOWN_WHAT: {
				if (countdownSeconds > 0) {
					countdownHandler.sendEmptyMessageDelayed(COUNTDOWN_WHAT,
							1000);
					getCodeButton.setText(String.format(countdownFormat,
							(countdownSeconds--) + "s"));
				} else {
					getCodeButton.setText(String.format(countdownFormat, ""));
					getCodeButton.setEnabled(true);
				}
				break;
			}
			default:
				break;
			}
		}

	};

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code: {
			requestSmsCode();

			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(COUNTDOWN_WHAT);
			getCodeButton.setEnabled(false);
			break;
		}
		case R.id.btn_check_phone: {
			checkSmsCode(codeInput.getText().toString());
			break;
		}
		default:
			break;
		}
	}
	
	private TextWatcher codeWatcher = new TextWatcher() {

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
			// Only a code of exactly four characters can be submitted.
			if (s.length() == 4) {
				checkButton.setEnabled(true);
			} else {
				checkButton.setEnabled(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		phone = getIntent().getStringExtra("phone");
		countdownFormat = getResources().getString(R.string.get_code_time);
		
		noticeText = (TextView)findViewById(R.id.tv_notice);
		codeInput = (EditText)findViewById(R.id.et_code);
		getCodeButton = (Button)findViewById(R.id.btn_get_code);
		checkButton = (Button)findViewById(R.id.btn_check_phone);
		checkButton.setEnabled(false);
		codeInput.addTextChangedListener(codeWatcher);
		checkButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Masks the number as its first three characters, "***" and its last two, so "13812345678"
		// shows as "138***78". The extra must be non-null and at least three characters long.
		StringBuffer phoneBuffer = new StringBuffer(phone.substring(0, 3));
		phoneBuffer.append("***").append(phone.substring(phone.length() - 2));
		noticeText.setText(String.format(getString(R.string.bind_phone_notice), phoneBuffer.toString()));
		
		// Sends a code right away and starts the countdown, the same steps as a get-code click.
		requestSmsCode();

		countdownSeconds = 60;
		countdownHandler.sendEmptyMessage(COUNTDOWN_WHAT);
		getCodeButton.setEnabled(false);
	}
}
