/*
 * Shows one request to relate two circles, fetched by the id from the launching intent, and lets
 * the user agree to it or refuse it with a reason. onCreate binds the views, builds the reason
 * dialog and calls requestDetail. requestDetail's callback parses the JSON reply with Gson into
 * relativeDetail and calls showDetail, which fills the views and picks which status area to show.
 * agreeRelate and refuseRelate post their own requests, and on a "0" code each calls requestDetail
 * again, so the screen is redrawn from the server's new status rather than changed locally.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvenex.nearby.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.RelativeDetailData;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.WquanImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RelativeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the intent extra "id" and sent as the "id" parameter by all three requests.
	 */
	private String relateId;

	private WquanImageLoader wquanImageLoader;
	/**
	 * Stays null until the first successful detail reply; showDetail reads it without a check, so
	 * showDetail is only called after this is assigned.
	 */
	private RelativeDetailData relativeDetail;
	/**
	 * Built in onCreate from string resources, so apply time and deal time can use different
	 * patterns.
	 */
	private SimpleDateFormat applyTimeFormat;
	private SimpleDateFormat disposeTimeFormat;

	/**
	 * Created once in onCreate and reused; onClick empties its edit field before each show.
	 */
	private Dialog reasonDialog;

	private LinearLayout disposeTimeLayout;

	private ImageView relativeIcon;
	private ImageView circleIcon;
	private TextView relateNameView;
	private TextView circleNameView;
	private TextView relativeContentView;
	private TextView applyTimeView;
	private TextView payView;
	private TextView deadlineView;
	private TextView refuseButton;
	private TextView agreeButton;

	private LinearLayout resultLayout;
	private LinearLayout chooseLayout;
	private TextView disposeTimeView;
	private TextView resultView;
	private TextView reasonView;

	/**
	 * Loading is hidden whenever the callback fires. A reply whose code is not "0" toasts the
	 * server's "msg". Null data leaves the screen as it was, and parse errors are only printed.
	 */
	private void requestDetail() {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/GetRelateDetail";
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("id", relateId));

		new HttpRequester(this, paras, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object data, int rspCode) {
						showLoading(false, R.string.connecting);
						if (data != null) {
							try {
								JSONObject json = new JSONObject(
										(String) data);
								String code = json.getString("code");
								// org.json's getString turns a numeric 0 into "0" too, so either
								// form of the code counts as success.
								if (code != null && code.equals("0")) {
									String dataString = json.getString("data");
									Gson gson = new Gson();
									// getString on a nested object returns its JSON text, which
									// Gson then maps onto RelativeDetailData by field name.
									relativeDetail = gson.fromJson(dataString, RelativeDetailData.class);
									showDetail();
								} else {
									ToastUtils.showTextToast(
											RelativeDetailActivity.this,
											json.getString("msg"),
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
	 * The reason may be an empty string, since onClick only trims what was typed.
	 */
	private void refuseRelate(String reason) {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/RefuseToBeRelateCircle";
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("id", relateId));
		paras.add(new BasicNameValuePair("reason", reason));

		new HttpRequester(this, paras, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object data, int rspCode) {
						showLoading(false, R.string.connecting);
						if (data != null) {
							try {
								JSONObject json = new JSONObject(
										(String) data);
								String code = json.getString("code");
								if (code != null && code.equals("0")) {
									// The dialog is dismissed only on success, so after a failed
									// refusal it stays open with the typed reason for another try.
									reasonDialog.dismiss();
									requestDetail();
								} else {
									ToastUtils.showTextToast(
											RelativeDetailActivity.this,
											json.getString("msg"),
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
	 * Runs straight from the agree click, with no confirmation step.
	 */
	private void agreeRelate() {
		showLoading(true, R.string.connecting);
		String url = App.BASE_URL + "/Hyhh/RelateCircle/AgreeToBeRelateCircle";
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("id", relateId));

		new HttpRequester(this, paras, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object data, int rspCode) {
						showLoading(false, R.string.connecting);
						if (data != null) {
							try {
								JSONObject json = new JSONObject(
										(String) data);
								String code = json.getString("code");
								if (code != null && code.equals("0")) {
									// As with refusal, success reloads the detail and showDetail
									// then swaps the choose buttons for the result block.
									requestDetail();
								} else {
									ToastUtils.showTextToast(
											RelativeDetailActivity.this,
											json.getString("msg"),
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
	 * Removes this activity through BaseActivity's unregisterActivity.
	 */
	@Override
	protected void releaseResources() {
		unregisterActivity(this);
	}

	protected void showDetail(){
		wquanImageLoader.loadGlideImage(relativeIcon, relativeDetail.relate_circle_pic, R.drawable.default_circle_logo, true);
		wquanImageLoader.loadGlideImage(circleIcon, relativeDetail.circle_pic, R.drawable.default_circle_logo, true);
		relateNameView.setText(relativeDetail.relate_circle_name);
		circleNameView.setText(relativeDetail.circle_name);
		relativeContentView.setText(relativeDetail.relate_circle_name + getString(R.string.with) + relativeDetail.circle_name + getString(R.string.relative));
		// apply_time is in seconds, so it is multiplied by 1000 to get milliseconds. For example,
		// 1500000000 becomes 1500000000000. The long literal keeps the product in long arithmetic.
		applyTimeView.setText(applyTimeFormat.format(new Date(relativeDetail.apply_time*1000l)));
		// The price is shown followed by the currency unit string, with no formatting applied.
		payView.setText(relativeDetail.price+getString(R.string.yuan_unit));
		deadlineView.setText(relativeDetail.expire);
		
		// All three areas are reset first because showDetail runs again after agree or refuse;
		// without the reset, a layout shown for the old status would stay visible.
		resultLayout.setVisibility(View.GONE);
		chooseLayout.setVisibility(View.GONE);
		disposeTimeLayout.setVisibility(View.VISIBLE);

		// Status 0 is pending, with no deal time; the choose buttons appear only when can_agree is
		// 1, otherwise the result block reads "undisposed".
		if(relativeDetail.status == 0){ // 未处理
			disposeTimeLayout.setVisibility(View.GONE);
			if(relativeDetail.can_agree == 1){ // 可以处理
				chooseLayout.setVisibility(View.VISIBLE);
			}else{
				resultLayout.setVisibility(View.VISIBLE);
				resultView.setText(getString(R.string.undisposed));
				resultView.setTextColor(Color.BLACK);
				reasonView.setText("");
			}
		}else if(relativeDetail.status == 1){ // 接受
			resultLayout.setVisibility(View.VISIBLE);
			// The deal time is converted from seconds the same way as apply_time, but uses the
			// second date pattern.
			disposeTimeView.setText(disposeTimeFormat.format(new Date(relativeDetail.deal_time*1000l)));
			resultView.setText(getString(R.string.success_ass));
			resultView.setTextColor(Color.BLACK);
			reasonView.setText("");
		}else if(relativeDetail.status == -1){ // 拒绝
			resultLayout.setVisibility(View.VISIBLE);
			disposeTimeView.setText(disposeTimeFormat.format(new Date(relativeDetail.deal_time*1000l)));
			resultView.setText(getString(R.string.failed_ass));
			// A refused request shows its result text in red instead of black.
			resultView.setTextColor(Color.parseColor("#ff4040"));
			// When the reason is an empty string, the "not" resource is shown after the label
			// instead.
			if(relativeDetail.refuse_reason.length() > 0){
				reasonView.setText(getString(R.string.reason)+":"+relativeDetail.refuse_reason);
			}else{
				reasonView.setText(getString(R.string.reason)+":"+getString(R.string.not));
			}
		}else if(relativeDetail.status == -9){
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Handles the title back icon, the refuse and agree buttons, and the yes click from the
		// reason dialog.
		switch (v.getId()) {
		case R.id.titleleft:
			finish();
			break;
		case R.id.refuse:
			// Emptying the field stops the previous reason from appearing when the dialog is
			// reopened.
			EditText edt = (EditText) reasonDialog.findViewById(R.id.edt);
			edt.setText("");
			reasonDialog.show();
			break;
		case R.id.agree:
			agreeRelate();
			break;
		case R.id.yes:
			EditText reasonEditText = (EditText) reasonDialog
					.findViewById(R.id.edt);
			String reason = reasonEditText.getText().toString().trim();
			// The keyboard is hidden before the request starts, so it does not stay over the
			// screen while loading.
			CommonUtils2.hideSoftInputView(this, reasonEditText);

			refuseRelate(reason);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relative_detail);

		// Assumes the intent carries extras; getExtras() returns null otherwise.
		relateId = getIntent().getExtras().getString("id");

		setTitleTextNoColor(getString(R.string.relative_detail), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);

		// This activity is passed as the second argument, and onClick's yes case reads the
		// dialog's edt field.
		reasonDialog = DialogUtils.createWriteReasonDialog(this, this);

		applyTimeFormat = new SimpleDateFormat(getString(R.string.dateformat));
		disposeTimeFormat = new SimpleDateFormat(getString(R.string.dateformat2));

		wquanImageLoader = WquanImageLoader.getInstance();

		relativeIcon = (ImageView) findViewById(R.id.item_relative_icon);
		relateNameView = (TextView) findViewById(R.id.item_relative_name);

		circleIcon = (ImageView) findViewById(R.id.item_relative_icon2);
		circleNameView = (TextView) findViewById(R.id.item_relative_name2);
		relativeContentView  = (TextView) findViewById(R.id.item_relative_content);
		applyTimeView = (TextView) findViewById(R.id.relative_applytime);
		payView = (TextView) findViewById(R.id.relative_pay);
		deadlineView = (TextView) findViewById(R.id.relative_deadline);
		refuseButton = (TextView) findViewById(R.id.refuse);
		agreeButton = (TextView) findViewById(R.id.agree);

		resultLayout = (LinearLayout) findViewById(R.id.ll_result);
		chooseLayout = (LinearLayout) findViewById(R.id.ll_choose);
		disposeTimeLayout = (LinearLayout) findViewById(R.id.ll_disposetime);
		disposeTimeView = (TextView) findViewById(R.id.relative_disposetime);
		resultView = (TextView) findViewById(R.id.relative_result);
		reasonView = (TextView) findViewById(R.id.ralative_reason);

		// Only refuse and agree are wired here; the back icon gets this listener through
		// setTitleLeftIcon.
		refuseButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		
		// Called last because its callback calls showDetail, which needs every view, format and
		// the image loader already set.
		requestDetail();
	}

}
