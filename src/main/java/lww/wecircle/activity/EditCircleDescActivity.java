/*
 * Lets the user view or edit a circle's description (mode 1) or its join reminder (mode 2), using
 * the circle id, current text, mode and an edit-permission flag from the launching intent.
 * onCreate sets the layout, then initViews wires the title bar, character counter, clear button
 * and edit box. Title clicks go through onClick to submitDesc or finishWithResult. submitDesc
 * posts only a changed text to UpdateCircleInfo and finishes with RESULT_OK when the server
 * answers code "0"; an unchanged text finishes at once with RESULT_CANCELED. The box is given to
 * SharedPreferencesHelper in initViews and again in onPause under one key per circle and user.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleDescActivity extends BaseActivity implements
		View.OnClickListener {
	// UI references.
	private EditText descEdit;
	private TextView leftCountText;
	private TextView clearIcon;
	private String circleId;
	private String originalDesc;
	// 是否有修改圈子描述的权限
	private int canModify;
	/**
	 * Pixel distance a finger may move between down and up on the edit box and still count as a
	 * tap; set in initViews from CommonUtils2.dpToPx(this, 10.0).
	 */
	private int touchSlop;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the edit box, kept between touch events so
	 * ACTION_UP can measure how far the finger travelled.
	 */
	private int downX;
	private int downY;
	private int maxLength = 300;
	private final String descPrefix = "desc";
	/**
	 * Built in initViews as descPrefix + circleId + user id, so "desc" + "12" + "7" gives
	 * "desc127"; restoring in initViews and saving in onPause both use this key.
	 */
	private String cacheKey;

	// 1 编辑圈子简介, 2 编辑加圈提醒
	private int model = 1;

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
			if (s.toString().length() > 0) {
				clearIcon.setVisibility(View.GONE);
			} else {
				clearIcon.setVisibility(View.GONE);
			}
			// The counter shows what is left of maxLength, e.g. 42 typed characters give 300 - 42
			// = 258.
			leftCountText.setText(String.format(
					getString(R.string.can_input_num),
					maxLength - s.toString().length()));
		}
	};

	private void initViews() {
		circleId = getIntent().getExtras().getString("circleid");
		originalDesc = getIntent().getExtras().getString("cicledesc", "");
		// model stays 1 (description) unless the caller passes a "model" extra, and can_modify
		// defaults to 1 when absent, so an intent with only the circle id opens an editable
		// description screen.
		boolean hasModel = getIntent().hasExtra("model");
		if (hasModel)
			model = getIntent().getExtras().getInt("model");
		touchSlop = CommonUtils2.dpToPx(this, 10.0);
		if (getIntent().hasExtra("can_modify"))
			canModify = getIntent().getExtras().getInt("can_modify");
		else
			canModify = 1;

		cacheKey = descPrefix + circleId + UserInfo.getInstance().user_id;
		if (model == 1) {
			setTitleTextNoColor(
					getString(canModify == 1 ? R.string.editcircledesc
							: R.string.circle_intro), 9);
		} else if (model == 2) {
			setTitleText(getString(R.string.edit_hyhh_addcir_notice));
		}
		setTitleLeftIcon(R.drawable.title_back, true, this);
		// Save is shown only when canModify is 1, so a read-only screen can only be left through
		// back or the title's back icon, both returning RESULT_CANCELED.
		setTitleRightTextVisible(getString(R.string.save), canModify == 1, this);
		clearIcon = (TextView) findViewById(R.id.cancle_inputdesc);
		leftCountText = (TextView) findViewById(R.id.circledesc_leftnum);
		leftCountText.setText(String.format(getString(R.string.can_input_num),
				maxLength));
		clearIcon.setOnClickListener(this);

		descEdit = (EditText) findViewById(R.id.circledesc);
		// The watcher is attached before the original text is inserted, so the insertion itself
		// fires afterTextChanged and the counter starts at the real remaining count instead of
		// 300. In read-only mode no watcher is attached, and the counter is hidden below.
		if (canModify == 1) {
			descEdit.addTextChangedListener(textWatcher);
			descEdit.getText().insert(descEdit.getSelectionStart(),
					originalDesc);
		} else {
			descEdit.setFocusable(false);
			descEdit.setFocusableInTouchMode(false);
			descEdit.setText(originalDesc);
		}
		leftCountText.setVisibility(canModify == 1 ? View.VISIBLE : View.GONE);
		// Runs after the original text is in place, with the same cacheKey that onPause saves
		// under; any exception is only printed so the screen still opens.
		try {
			SharedPreferencesHelper.INSTANCE.setTextCache(this, descEdit,
					cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		descEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					int upX = (int) event.getRawX();
					int upY = (int) event.getRawY();
					int distX = Math.abs(upX - downX);
					int distY = Math.abs(upY - downY);
					// Movement beyond touchSlop on either axis counts as a drag: the keyboard is
					// hidden and the up event consumed. With touchSlop 30, down at (100, 200) and
					// up at (100, 260) gives distY 60 > 30 and hides the keyboard; up at (110,
					// 210) stays a tap and falls through to return false.
					if (distX > touchSlop || distY > touchSlop) {
						CommonUtils2.hideSoftInputView(
								EditCircleDescActivity.this, v);
						return true;
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	private void submitDesc() {
		final String desc = descEdit.getText().toString();
		// Comparing with the intent's text means that editing and then returning to the same text
		// also skips the request.
		if (desc.equals(originalDesc)) {
			// no change
			finishWithResult(Activity.RESULT_CANCELED);
		} else {
			// 向服务器发送一个更改数据的请求
			showLoading(true, R.string.connecting);
			String url = App.BASE_URL + "/Hyhh/Circles/UpdateCircleInfo";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both modes use the same endpoint and differ only in the parameter name; a model
			// other than 1 or 2 sends just circle_id.
			if (model == 1) {
				params.add(new BasicNameValuePair("circle_description", desc));
			} else if (model == 2) {
				params.add(new BasicNameValuePair("circle_remind", desc));
			}
			params.add(new BasicNameValuePair("circle_id", circleId));
			HttpRequester requester = new HttpRequester(this, params, true,
					true, new ObjectIntCallback() {
						@Override
						public void onItemEvent(Object result, int flag) {

							// The loading indicator is cleared before parsing, so it also goes
							// away when the result is null or the JSON fails to parse; in those
							// cases the screen stays open with no message.
							showLoading(false, R.string.connecting);
							if (result != null) {
								try {
									JSONObject jsonObject = new JSONObject((String) result);
									String code = jsonObject.getString("code");
									String msg = jsonObject.getString("msg");
									// getString throws when "data" is missing, so such a reply
									// lands in the catch block and nothing happens, even if code
									// is "0".
									jsonObject.getString("data");

									if (code != null && code.equals("0")) {
										ToastUtils.showTextToast(
												EditCircleDescActivity.this,
												getString(R.string.modifysuss),
												Toast.LENGTH_SHORT);
										finishWithResult(Activity.RESULT_OK);
									} else {
										ToastUtils.showTextToast(
												EditCircleDescActivity.this,
												msg, Toast.LENGTH_SHORT);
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

	/**
	 * Returns the current box text under "circle_description" in both modes and for both OK and
	 * canceled results.
	 */
	private void finishWithResult(int resultCode) {
		Intent data = new Intent();
		data.putExtra("circle_description", descEdit.getText().toString());
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleleft:
			finishWithResult(Activity.RESULT_CANCELED);
			break;
		case R.id.titleright:
			submitDesc();
			break;
		case R.id.cancle_inputdesc:
			descEdit.setText("");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view with findViewById.
		setContentView(R.layout.editcircledesc);
		initViews();
		hideActionButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(Activity.RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including just after a successful save, so the box's content is
		// passed on under cacheKey whenever the screen is left; failures are only printed.
		super.onPause();
		try {
			SharedPreferencesHelper.INSTANCE.saveTextCache(this, descEdit,
					cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
