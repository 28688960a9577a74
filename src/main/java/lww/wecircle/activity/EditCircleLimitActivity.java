/*
 * Sets who may join a circle. The launching intent supplies the circle id, current limit type,
 * join code, send_news, can_see and a mode; initViews ticks the current option and wires three
 * option rows, a code switch and a confirm button. limitType is the shared state: rows set 1, 2 or
 * 4 through selectLimitType, the switch sets 3 or 2 through setCodeMode, and onConfirm turns it
 * into the permission string. submitPermission posts that to UpdateCircleInfo and, on code "0",
 * returns the new settings with RESULT_OK.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.MyScrollView;
import lww.wecircle.view.SlideButton;
import lww.wecircle.view.StateChangeListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCircleLimitActivity extends BaseActivity implements
		View.OnClickListener {
	// UI references.
	private ImageView option1Icon;
	private ImageView option2Icon;
	private ImageView option3Icon;
	private SlideButton openCodeSwitch;
	private MyScrollView scrollView;
	private EditText anhaoEdit;
	private RelativeLayout option1Row, option2Row, option3Row, anhaoRow;
	private String circleId;
	private String anhaoCode;
	private String tempCode = "";
	private String permission;
	/**
	 * sendNews and canSee are read from the intent and sent to the server and back to the caller
	 * unchanged; nothing on this screen edits them.
	 */
	private int sendNews;
	private int canSee = 1;
	/**
	 * Holds 1, 2, 3 or 4: 3 is the second option with a join code and is reached only through
	 * setCodeMode, while the third row stores 4.
	 */
	private int limitType;
	private int model;

	private Dialog confirmDialog;

	private void initViews() {
		circleId = getIntent().getExtras().getString("circleid");
		limitType = getIntent().getExtras().getInt("circlelimit");
		anhaoCode = getIntent().getExtras().getString("anhao");
		sendNews = getIntent().getExtras().getInt("send_news");
		canSee = getIntent().getExtras().getInt("can_see");
		model = getIntent().getExtras().getInt("model");
		String title = "";
		if(model == 1){
			title = getString(R.string.circle_authority);
		}else if(model == 2){
			title = getString(R.string.circle_code_setting);
		}
		setTitleTextNoColor(title, 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) findViewById(
				R.id.step2_image).getLayoutParams();
		// keep the image at a 751:302 aspect ratio
		margin.width = ((App) getApplication()).getMinScreenSide();
		// Integer arithmetic, e.g. a 1080-pixel side gives 1080 * 302 / 751 = 434.
		margin.height = margin.width * 302 / 751;

		option1Icon = (ImageView) findViewById(R.id.img_limit1);
		option2Icon = (ImageView) findViewById(R.id.img_limit2);
		option3Icon = (ImageView) findViewById(R.id.img_limit3);
		anhaoEdit = (EditText) findViewById(R.id.et_anhao);

		option1Row = (RelativeLayout) findViewById(R.id.rl_limit1);
		option2Row = (RelativeLayout) findViewById(R.id.rl_limit2);
		option3Row = (RelativeLayout) findViewById(R.id.rl_limit3);
		anhaoRow = (RelativeLayout) findViewById(R.id.rl_anhao);
		Button btn = (Button)findViewById(R.id.btn_go);
		// Mode 0 labels the button as a next step and any other mode as confirm; both call
		// onConfirm.
		btn.setText(model == 0?getResources().getString(R.string.next):getResources().getString(R.string.confirm));
		btn.setOnClickListener(this);
		
		// Types 2 and 3 both tick the second option and show its row; only 3 also fills and shows
		// the code box.
		switch (limitType) {
		case 1:
			option1Icon.setImageResource(R.drawable.checked);
			break;
		case 2:
			option2Icon.setImageResource(R.drawable.checked);
			anhaoRow.setVisibility(View.VISIBLE);
			break;
		case 3:
			option2Icon.setImageResource(R.drawable.checked);
			anhaoEdit.setText(anhaoCode);
			anhaoRow.setVisibility(View.VISIBLE);
			anhaoEdit.setVisibility(View.VISIBLE);
			break;
		case 4:
			option3Icon.setImageResource(R.drawable.checked);
			break;
		default:
			break;
		}
		option1Row.setOnClickListener(this);
		option2Row.setOnClickListener(this);
		option3Row.setOnClickListener(this);

		openCodeSwitch = (SlideButton) findViewById(R.id.opencode);
		openCodeSwitch
				.setOnToggleStateChangedListener(new StateChangeListener() {
					@Override
					public void onStateChanged(boolean active) {
						setCodeMode(active);

					}
				});
		scrollView = (MyScrollView) findViewById(R.id.mysl);
		// Each touch-up reported by the scroll view calls finishToggle on the switch.
		scrollView.setOnTouchUpListener(new MyScrollView.OnTouchUpListener() {
			@Override
			public void onTouchUp(MotionEvent event) {
				openCodeSwitch.finishToggle();
			}
		});

		// Must follow the switch; setCodeMode(false) sets limitType to 2, so the type the screen
		// opened with is put back: it holds until a row or the switch is tapped.
		int opened = limitType;
		setCodeMode(3 == limitType);
		openCodeSwitch.setToggleState(3 == limitType);
		limitType = opened;
		// Mode 2 leaves only the second option, so the screen then sets just whether a join code
		// is used.
		if(model == 2){
			option1Row.setVisibility(View.GONE);
			option3Row.setVisibility(View.GONE);
		}
	}

	private void onConfirm() {
		// permission is rebuilt from limitType on each confirm; for type 3 an empty code stops
		// here with a toast and nothing is sent.
		permission = String.valueOf(limitType);
		if (limitType == 3) {
			permission = "3";
			anhaoCode = anhaoEdit.getText().toString();
			if (anhaoCode.equals("")) {
				// 暗号为空时
				ToastUtils.showToast(EditCircleLimitActivity.this,
						R.string.empty_input_anhao, Toast.LENGTH_SHORT);
				return;
			}
		}
		// Type 4 needs confirmation: the dialog is built once and reused, confirming while it
		// shows dismisses it, and its own confirm button calls submitPermission.
		if (limitType == 4) {
			if (confirmDialog == null) {
				confirmDialog = DialogUtils.createConfirmDialog(this,
						R.string.setcircletype_notice, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								submitPermission();

							}
						}, 2);
			}
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			} else {
				confirmDialog.show();
			}
		} else {
			submitPermission();
		}
	}

	/**
	 * Called by the switch listener and once from initViews. On sets limitType to 3, shows the
	 * code box and ends the label with a colon; off sets 2, hides the box and empties it, so a
	 * later submit returns an empty anhao.
	 */
	private void setCodeMode(boolean enable) {
		TextView tvAnhao = (TextView) findViewById(R.id.txt_anhao);
		if (enable == true) {
			limitType = 3;
			anhaoEdit.setVisibility(View.VISIBLE);
			tvAnhao.setText(new StringBuilder(getResources().getString(
					R.string.start_code)).append(":"));
		} else {
			tvAnhao.setText(new StringBuilder(getResources().getString(
					R.string.start_code)).append("?").append(
					getResources().getString(R.string.join_cir_by_seclitcode)));
			anhaoEdit.setVisibility(View.GONE);
			anhaoEdit.setText("");
			limitType = 2;
		}
	}

	/**
	 * Rows 1, 2 and 3 map to types 1, 2 and 4; row 2 sets 2 regardless of the switch, and rows 1
	 * and 3 hide the code row.
	 */
	private void selectLimitType(int type) {

		switch (type) {
		case 1:
			option1Icon.setImageResource(R.drawable.checked);
			option2Icon.setImageResource(R.drawable.unchecked);
			option3Icon.setImageResource(R.drawable.unchecked);
			anhaoRow.setVisibility(View.GONE);
			limitType = 1;
			break;
		case 2:
			option2Icon.setImageResource(R.drawable.checked);
			option1Icon.setImageResource(R.drawable.unchecked);
			option3Icon.setImageResource(R.drawable.unchecked);
			anhaoRow.setVisibility(View.VISIBLE);
			limitType = 2;
			break;
		case 3:
			option3Icon.setImageResource(R.drawable.checked);
			option1Icon.setImageResource(R.drawable.unchecked);
			option2Icon.setImageResource(R.drawable.unchecked);
			anhaoRow.setVisibility(View.GONE);
			limitType = 4;
			break;
		default:
			break;
		}
	}

	private void submitPermission() {
		// 向服务器发送一个更改数据的请求
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/Circles/UpdateCircleInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("permission", permission));
		params.add(new BasicNameValuePair("circle_id", circleId));
		params.add(new BasicNameValuePair("send_news", String.valueOf(sendNews)));
		params.add(new BasicNameValuePair("can_see", String.valueOf(canSee)));
		// anhao is sent only for permission "3", using the value onConfirm read from the box.
		if (permission.equals("3")) {
			params.add(new BasicNameValuePair("anhao", anhaoCode));
		}
		HttpRequester requester = new HttpRequester(this, params, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object result, int type) {
						// Cleared before parsing, so a null or malformed reply still hides the
						// indicator; the screen then stays open with no message.
						showLoading(false, R.string.connecting);
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject((String) result);
								String code = jsonObject.getString("code");
								String msg = jsonObject.getString("msg");
								// A reply without "data" throws here and is handled like a parse
								// error.
								jsonObject.getString("data");

								if (code != null && code.equals("0")) {
									// The caller gets the permission string, a flag that is true
									// only for "3", the code box's text, and the unchanged can_see
									// and send_news.
									Intent data = new Intent();
									data.putExtra("circleId", circleId);
									data.putExtra("permission", permission);
									data.putExtra("isUseAnhao", permission
											.equals("3") ? true : false);
									data.putExtra("anhao", anhaoEdit.getText()
											.toString());
									data.putExtra("can_see", canSee);
									data.putExtra("send_news", sendNews);
									EditCircleLimitActivity.this.setResult(
											RESULT_OK, data);
									ToastUtils.showTextToast(
											EditCircleLimitActivity.this,
											getString(R.string.modifysuss),
											Toast.LENGTH_SHORT);
									finish();

								} else {
									ToastUtils.showTextToast(
											EditCircleLimitActivity.this, msg,
											Toast.LENGTH_SHORT);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}, this);
		requester.request(url);
	}

	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	@Override
	public void onClick(View view) {
		// Ids without a case are ignored.
		switch (view.getId()) {
		case R.id.titleleft:
			finish();// 退出
			break;
		case R.id.btn_go:
			onConfirm();
			break;
		case R.id.rl_limit1:
			selectLimitType(1);
			break;
		case R.id.rl_limit2:
			selectLimitType(2);
			break;
		case R.id.rl_limit3:
			selectLimitType(3);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcirclelimit);
		initViews();
		hideActionButton();
	}

}
