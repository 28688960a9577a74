/*
 * Confirms a circle handover to the user chosen on the previous screen by means of an SMS code.
 * initViews reads the circleId and user_id extras, sends the SMS at once and starts a 60-second
 * countdown, during which the resend button is disabled. A Timer posts message 1003 each second to
 * countdownHandler, which updates countdownSeconds and the label on the UI thread. stopCountdown
 * runs before each new timer starts and when the screen is destroyed. confirmTransfer posts the
 * entered code and on success broadcasts and returns a "feedback" intent with moble set to "1",
 * which the calling screen checks.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.view.ResizeLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MakeOverCircleSafeValidateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left before the resend button comes back; counted down by countdownHandler and reset
	 * to 60 once it reaches 0.
	 */
	private int countdownSeconds = 60;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	private Button sendCodeButton;
	private TextView countdownText;
	private String circleId;
	private String userId;

	int offsetY;
	ScrollView scrollView;
	ResizeLayout resizeLayout;
	EditText passcodeInput;

	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1003: {
					// Starting from 60, the ticks show 59 down to 0, and the tick after 0, about
					// 61 seconds after the start, stops the timer and restores the button.
					if (countdownSeconds == 0) {
						stopCountdown();
						sendCodeButton.setEnabled(true);
						sendCodeButton.setVisibility(View.VISIBLE);
						countdownText.setVisibility(View.GONE);
						// 复位数值
						countdownSeconds = 60;
					} else {
						countdownSeconds -= 1;
						countdownText.setText(Html.fromHtml(String.format(getString(R.string.leftminis),
								countdownSeconds)));
					}
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void initViews() {
		// The extras must be read before sendSmsCode, which sends circleId and userId in its
		// request.
		circleId = getIntent().getExtras().getString("circleId");
		userId = getIntent().getExtras().getString("user_id");

		sendSmsCode();

		setTitleTextNoColor(getString(R.string.safe_validate), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		sendCodeButton = (Button) findViewById(R.id.mosv_getpasscode_bt);
		countdownText = (TextView) findViewById(R.id.mosv_leftminis);
		countdownText.setVisibility(View.VISIBLE);
		sendCodeButton.setOnClickListener(this);
		// The button stays disabled until the countdown ends, since a code was just requested.
		sendCodeButton.setEnabled(false);

		countdownText.setText(Html.fromHtml(String.format(getString(R.string.leftminis), countdownSeconds)));
		findViewById(R.id.mosv_btn_next).setOnClickListener(this);
		passcodeInput = (EditText) findViewById(R.id.mosv_passcode_et);
		passcodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning false leaves the keyboard action to the default handling.
				return false;
			}
		});


		startCountdown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				EditText edtInputTest = (EditText) findViewById(R.id.mosv_passcode_et);
				CommonUtils2.hideSoftInput(this, edtInputTest);
				break;
		}

		return super.onTouchEvent(event);
	}

	private void startCountdown() {
		// Cancelling first keeps a restart from leaving two timers posting ticks, which would
		// count down twice per second.
		stopCountdown();
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1003;
				countdownHandler.sendMessage(msg);
			}
		};

		// The first tick comes after one second, then one each second. TimerTask runs off the UI
		// thread, so it only posts a message and countdownHandler changes the views.
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	private void stopCountdown() {
		// Does nothing when no countdown is running; both references are nulled so a later call
		// also does nothing.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	private void confirmTransfer() {
		// isNumeric4Plus checks the code text, and both ids must also be present; otherwise
		// nothing is sent and the wrong-code toast is shown.
		if (CommonUtils2.isNumeric4Plus(passcodeInput.getText().toString()) && userId != null && circleId != null) {

			showLoading(true, R.string.connecting);

			String url = App.BASE_URL + "/Hyhh/Circles/ConfirmCircleTranfer";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("circle_id", circleId));
			params.add(new BasicNameValuePair("user_id_transfer", userId));
			params.add(new BasicNameValuePair("rand_code", passcodeInput.getText().toString()));

			HttpRequester request = new HttpRequester(MakeOverCircleSafeValidateActivity.this, params, true, true,
					new ObjectIntCallback() {
						@Override
						public void onItemEvent(Object data, int iFlag) {
							showLoading(false, R.string.connecting);

							try {
								if (data != null) {
									// 微圈成员的详细信息
									JSONObject json = new JSONObject((String) data);
									String code = json.getString("code");
									String msg = json.getString("msg");

									// On code "0" the same intent is both broadcast under the
									// action "feedback" and set as this screen's result; the
									// caller's onActivityResult looks for moble "1". Any other
									// code shows a fixed failure message instead of the server's.
									if (code != null && code.equals("0")) {

										ToastUtils.showTextToast(MakeOverCircleSafeValidateActivity.this,
												getString(R.string.make_over_circle_success), Toast.LENGTH_SHORT);

										Intent intent = new Intent("feedback");

										intent.putExtra("circle_id", circleId);
										intent.putExtra("moble", "1");
										sendBroadcast(intent);

										setResult(RESULT_OK, intent);
										finish();
									} else {
										ToastUtils.showTextToast(MakeOverCircleSafeValidateActivity.this,
												getString(R.string.make_over_circle_fail), Toast.LENGTH_SHORT);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, MakeOverCircleSafeValidateActivity.this);
			request.request(url);

		} else {
			ToastUtils.showToast(MakeOverCircleSafeValidateActivity.this, R.string.input_passcode_wrong, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 发送短信到手机
	 */
	private void sendSmsCode() {
		showLoading(true, R.string.connecting);

		String url = App.BASE_URL + "/Hyhh/Sms/SendSms";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "4"));
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("user_id", userId));

		HttpRequester request = new HttpRequester(MakeOverCircleSafeValidateActivity.this, params, true, true,
				new ObjectIntCallback() {
					@Override
					public void onItemEvent(Object data, int iFlag) {
						showLoading(false, R.string.connecting);

						try {
							if (data != null) {
								JSONObject json = new JSONObject((String) data);
								String code = json.getString("code");
								String msg = json.getString("msg");

								// Success needs no action; any other code shows the server's
								// message and closes the screen.
								if (code.equals("0")) {

								} else {
									ToastUtils.showTextToast(MakeOverCircleSafeValidateActivity.this, msg, Toast.LENGTH_SHORT);

									finish();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, MakeOverCircleSafeValidateActivity.this);
		request.request(url);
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
			case R.id.mosv_getpasscode_bt:
				// countdownSeconds is back to 60 here, because the button only becomes visible
				// again after the handler has reset it.
				sendCodeButton.setEnabled(false);
				countdownText
						.setText(Html.fromHtml(String.format(getString(R.string.leftminis), countdownSeconds)));
				countdownText.setVisibility(View.VISIBLE);
				startCountdown();
				sendSmsCode();
				sendCodeButton.setVisibility(View.GONE);
				break;
			case R.id.mosv_btn_next:
				// Checked here for the longer toast; confirmTransfer repeats the check along with
				// the id checks.
				if (CommonUtils2.isNumeric4Plus(passcodeInput.getText().toString())) {
					confirmTransfer();
				} else {
					ToastUtils.showTextToast(MakeOverCircleSafeValidateActivity.this,
							getString(R.string.input_passcode_wrong), Toast.LENGTH_LONG);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_make_over_safe_validate);
		initViews();

	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no tick is posted to the handler after the views are gone.
		stopCountdown();
		super.onDestroy();
	}
}
