/*
 * Runs the wallet settings screen. It shows either a set-password entry or forgot/alter-password
 * entries, depending on whether a payment password exists, and shows how many orders are pending.
 * onCreate reads the Is_setpsw extra, binds the views, picks which entries to show and requests
 * the pending orders. Setting a password takes two six-digit entries in one dialog, tracked by
 * settingNewPwd; a matching pair goes to submitSetPwd. Altering a password moves through
 * alterPwdStep 1, 2 and 3: the old password is checked by the server, then the new one is entered
 * and confirmed, then changePayPwd sends both. Leaving through the back key or the title icon
 * returns isPwdSet with result code 110.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UntreatedData;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.PasswordDialog;
import lww.wecircle.view.SlideToggle;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 钱包设置页面界面的处理
 */
public class WalletSetActivity extends BaseActivity implements View.OnClickListener {

	private SlideToggle forgotPwdToggle;
	private SlideToggle alterPwdToggle;
	private SlideToggle setPwdToggle;
	private RelativeLayout untreatedLayout;
	private TextView untreatedNotText;
	private View untreatedIv;
	private TextView untreatedNumText;
	private View noticeIv;

	/**
	 * Read from the Is_setpsw extra in onCreate and set to 1 after a successful submit.
	 * finishWithResult hands it back to the caller. updateToggleVisibility treats only 1 as set,
	 * so any other value shows the set-password entry.
	 */
	private int isPwdSet; // 0:未设置，1：已经设置
	/**
	 * Stage of the change-password dialog: 1 expects the old password, 2 the new one, 3 its
	 * confirmation. onClick resets it to 1, and only a server-accepted old password moves it to 2.
	 */
	private int alterPwdStep;
	/**
	 * True while the set-password dialog waits for the first entry and false while it waits for
	 * the confirmation. A mismatch sets it back to true.
	 */
	private boolean settingNewPwd;

	/**
	 * First entry of the new password, shared by both dialogs; the confirmation is compared
	 * against it, and it is the value submitSetPwd and changePayPwd send.
	 */
	private String firstPwd;

	private String oldPwd; // 当前修改的旧密码
	private PasswordDialog alterPwdDialog; // 修改钱包支付密码对话框
	private PasswordDialog setPwdDialog; // 设置支付密码对话框

	// 待处理订单列表
	private List<UntreatedData> untreatedList;

	/**
	 * 点击返回时处理
	 * @param resultCode
	 */
	private void finishWithResult(int resultCode) {
		// Passes isPwdSet back under Is_setpsw, so the caller learns whether a password now
		// exists, for example 1 after a successful submit on this screen.
		Intent intent = new Intent();
		intent.putExtra("Is_setpsw", isPwdSet);
		setResult(resultCode, intent);
		finish();
	}

	// 设置支付密码对话框输入密码监听器
	GridPasswordView.PasswordInputListener setPwdListener = new GridPasswordView.PasswordInputListener() {

		@Override
		public void onInputFinish(String password) {
		}

		@Override
		public void onPasswordChanged(String password) {

			// Acts only once exactly six digits are present; shorter values are ignored, so each
			// complete entry advances the flow once.
			if (password.length() == 6) {
				if (settingNewPwd) {
					settingNewPwd = false;
					firstPwd = password;
					setPwdDialog.setTitleText(getResources().getString(
							R.string.confirm_pay_pwd));
					// Clearing the field sets its length back to zero, so the confirmation entry
					// starts from empty.
					setPwdDialog.setPassword("");
				} else {
					if (!password.equals(firstPwd)) {
						ToastUtils.showToast(getApplicationContext(),
								R.string.pwdnotthesame, Toast.LENGTH_SHORT);

						// A mismatch restarts at the first entry with the original title, and the
						// dialog stays open.
						settingNewPwd = true;
						setPwdDialog.setTitleText(getResources().getString(
								R.string.set_pay_pwd));
						setPwdDialog.setPassword("");
					} else {
						submitSetPwd();
						// 延迟关闭对话框
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (setPwdDialog.isShowing()) {
									setPwdDialog.dismiss();
								}
								setPwdDialog.setPassword("");
							}
						}, 300);
					}

				}
			}
		}
	};

	// 修改支付密码对话框输入密码监听器
	GridPasswordView.PasswordInputListener alterPwdListener = new GridPasswordView.PasswordInputListener() {

		@Override
		public void onInputFinish(String password) {
		}

		@Override
		public void onPasswordChanged(String password) {

			if (password.length() == 6) {
				// The old password is not checked here; verifyOldPwd verifies it with the server and
				// advances to step 2 only on success.
				if (alterPwdStep == 1) {
					oldPwd = password;
					alterPwdDialog.setPassword("");
					verifyOldPwd();
				} else if (alterPwdStep == 2) {
					alterPwdStep = 3;
					firstPwd = password;
					alterPwdDialog.setTitleText(getResources().getString(
							R.string.confirm_pay_pwd));
					alterPwdDialog.setPassword("");
				} else {
					// Reached in step 3 or any other step value. On a mismatch it falls back to
					// step 2 with firstPwd cleared, so the new password must be typed twice again.
					if (!password.equals(firstPwd)) {

						ToastUtils.showToast(getApplicationContext(),
								R.string.pwdnotthesame, Toast.LENGTH_SHORT);

						alterPwdStep = 2;
						firstPwd = "";
						alterPwdDialog.setTitleText(getResources().getString(
								R.string.set_pay_newpwd));
						alterPwdDialog.setPassword("");
					} else {
						changePayPwd();
						// 延迟关闭对话框
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								if (alterPwdDialog.isShowing()) {
									alterPwdDialog.dismiss();
								}
								alterPwdDialog.setPassword("");
							}
						}, 300);
					}
				}
			}
		}
	};

	/**
	 * Reuses one dialog instance across clicks, re-attaching the listener, clearing input and
	 * retitling it each time. The caller sets alterPwdStep before showing it.
	 */
	private PasswordDialog createAlterPwdDialog(int id) {
		if (alterPwdDialog == null) {
			alterPwdDialog = new PasswordDialog(WalletSetActivity.this, "0");

		}
		alterPwdDialog.setOnPasswordChangedListener(alterPwdListener);
		alterPwdDialog.setPassword("");
		alterPwdDialog.setTitleText(getResources().getString(id));
		return alterPwdDialog;
	}

	/**
	 * Same reuse pattern as createAlterPwdDialog, with settingNewPwd set by the caller beforehand.
	 */
	private Dialog createSetPwdDialog(int id) {
		if (setPwdDialog == null) {
			setPwdDialog = new PasswordDialog(WalletSetActivity.this, "0");

		}
		setPwdDialog.setOnPasswordChangedListener(setPwdListener);
		setPwdDialog.setPassword("");
		setPwdDialog.setTitleText(getResources().getString(id));
		return setPwdDialog;
	}

	private void initViews() {
		forgotPwdToggle = (SlideToggle) findViewById(R.id.walletset_forgotpwd);
		alterPwdToggle = (SlideToggle) findViewById(R.id.walletset_alterpwd);
		setPwdToggle = (SlideToggle) findViewById(R.id.walletset_setpwd);
		untreatedLayout = (RelativeLayout) findViewById(R.id.walletset_untreated);
		untreatedNotText = (TextView) findViewById(R.id.slidetoggle_untreated_not);
		untreatedIv = findViewById(R.id.slidetoggle_untreated_iv);
		untreatedNumText = (TextView) findViewById(R.id.slidetoggle_untreated_num);
		noticeIv = findViewById(R.id.slidetoggle_notice_iv);

		// Stays disabled until refreshUntreatedView finds at least one pending order, so tapping
		// the row does nothing while the list is empty.
		untreatedLayout.setEnabled(false);

		// 设置点击监听器
		findViewById(R.id.walletset_agreement).setOnClickListener(this);
		findViewById(R.id.walletset_list).setOnClickListener(this);
		findViewById(R.id.walletset_contact).setOnClickListener(this);
		untreatedLayout.setOnClickListener(this);
		forgotPwdToggle.setOnClickListener(this);
		alterPwdToggle.setOnClickListener(this);
		setPwdToggle.setOnClickListener(this);
	}

	/**
	 * 根据是否设置密码更改图标的显示
	 */
	private void updateToggleVisibility() {
		if (isPwdSet != 1) {
			setPwdToggle.setVisibility(View.VISIBLE);
			forgotPwdToggle.setVisibility(View.GONE);
			alterPwdToggle.setVisibility(View.GONE);
		} else {
			setPwdToggle.setVisibility(View.GONE);
			forgotPwdToggle.setVisibility(View.VISIBLE);
			alterPwdToggle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交设置支付密码
	 */
	private void submitSetPwd() {
		Map<String, Object> params = ApiParams.setWalletPswParams(firstPwd);

		new HttpRequester(this, true, params, new ResponseParser(String.class),
				new ResponseCallback(){

					@Override
					public void onResult(SparseArray<Object> resultMap, int taskId) {
						// The first key carries the outcome: key 0 means success, and any other
						// key maps to an error message string shown as a toast.
						if (resultMap != null) {
							int key = resultMap.keyAt(0);

							if (key == 0) {
								ToastUtils.showToast(getApplicationContext(), R.string.action_suess, Toast.LENGTH_SHORT);
								
								// Switching to 1 swaps the set entry for the forgot and alter
								// entries and is the value finishWithResult reports back.
								isPwdSet = 1;
								updateToggleVisibility();
							} else {
								String errorMsg = (String) resultMap
										.get(key);
								ToastUtils.showTextToast(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT);
							}

						}
					}}, this).request(null);
	}

	/**
	 * 获取待处理的订单
	 */
	private void loadUntreatedOrders() {
		String REST_URL = App.BASE_URL
				+ "/Hyhh/Wallet/GetOrdersWaitingForPay";
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		HttpRequester itemReq = new HttpRequester(this, nvps, true, true,
				new ObjectIntCallback() {

					@Override
					public void onItemEvent(Object arg1, int arg2) {
						if (arg1 != null) {
							try {

								JSONObject object = new JSONObject(
										(String) arg1);
								// Code "0" replaces the list with the data array decoded by Gson.
								// Code "2500" empties it. Any other code leaves the view
								// unchanged, and parse errors are printed and otherwise ignored.
								String codeString = object.getString("code");
								if (codeString != null
										&& codeString.equals("0")) {
									String dataString = object
											.getString("data");
									Gson gson = new Gson();
									untreatedList = gson
											.fromJson(
													dataString,
													new TypeToken<List<UntreatedData>>() {
													}.getType());
									refreshUntreatedView();
								} else {
									if (codeString != null
											&& codeString
													.equals("2500")) {
										// 表示没有满足条件的列表
										untreatedList.clear();
										refreshUntreatedView();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, this);
		itemReq.request(REST_URL);
	}

	/**
	 * 释放此Activity相关资源
	 */
	@Override
	protected void releaseResources() {

		unregisterActivity(this);
	}

	/**
	 * 修改钱包支付密码，对原密码进行验证
	 */
	protected void verifyOldPwd() {
		// The loading indicator shown here is hidden in the callback before the result is
		// examined.
		showLoading(true, R.string.connecting);

		Map<String, Object> params = ApiParams.checkWalletPswParams(oldPwd);

		new HttpRequester(this, true, params, new ResponseParser(String.class),
				new ResponseCallback(){

					@Override
					public void onResult(SparseArray<Object> resultMap, int taskId) {
						showLoading(false, R.string.connecting);
						if (resultMap != null) {

							int key = resultMap.keyAt(0);

							// Only an accepted old password advances to step 2. Otherwise the step
							// stays 1 and oldPwd is cleared, so the next six digits are verified
							// again.
							if (key == 0) {
								alterPwdStep = 2;
								alterPwdDialog.setTitleText(getResources().getString(R.string.set_pay_newpwd));
								alterPwdDialog.setPassword("");

							} else {

								String errorMsg = (String) resultMap.get(key);
								ToastUtils.showTextToast(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT);
								alterPwdStep = 1;
								oldPwd = "";
								alterPwdDialog.setTitleText(getResources()
										.getString(R.string.input_pay_password));

							}

						}
					}}, this).request(null);
	}

	/**
	 * 修改钱包支付密码
	 */
	protected void changePayPwd() {
		showLoading(true, R.string.connecting);

		// Sends the server-verified oldPwd together with the confirmed firstPwd. isPwdSet is left
		// alone because a password already exists on this path.
		Map<String, Object> params = ApiParams.modifyWalletPswParams(oldPwd, firstPwd);
		new HttpRequester(this, true, params, new ResponseParser(String.class),
				new ResponseCallback(){

					@Override
					public void onResult(SparseArray<Object> resultMap, int taskId) {
						showLoading(false, R.string.connecting);
						if (resultMap != null) {
							int key = resultMap.keyAt(0);

							if (key == 0) {
								ToastUtils.showToast(getApplicationContext(), R.string.action_suess, Toast.LENGTH_SHORT);
							} else {
								String errorMsg = (String) resultMap.get(key);
								ToastUtils.showTextToast(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT);
							}
						}
					}}, this).request(null);
		
	}

	// 从待处理订单页面返回时刷新待处理订单
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 110 is the request code used when opening the pending-orders screen, so returning from
		// it reloads the count.
		switch (requestCode) {
		case 110:
			loadUntreatedOrders();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击返回键时执行
	 */
	@Override
	public void onBackPressed() {
		// Sets the result before the default back handling runs, so the caller receives isPwdSet.
		finishWithResult(110);
		super.onBackPressed();
	}

	/**
	 * 按钮点击时进行处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back icon is registered with this listener in onCreate and returns the same
		// result as the back key.
		case R.id.titleleft:
			finishWithResult(110);
			break;

		case R.id.walletset_forgotpwd:
			startActivity(new Intent(WalletSetActivity.this,
					ForgetWalletPwdActivity.class));
			break;
		case R.id.walletset_alterpwd:
			// Each open restarts the change flow at step 1, whatever step a previous attempt
			// reached.
			alterPwdStep = 1;
			createAlterPwdDialog(R.string.input_pay_password).show();
			break;
		case R.id.walletset_setpwd:
			// Each open starts at the first entry even if an earlier attempt stopped at
			// confirmation.
			settingNewPwd = true;
			createSetPwdDialog(R.string.set_pay_pwd).show();
			break;
		case R.id.walletset_list:
			startActivity(new Intent(WalletSetActivity.this,
					DealListActivity.class));
			break;
		case R.id.walletset_untreated:
			startActivityForResult(new Intent(WalletSetActivity.this,
					UntreatedIndentActivity.class),
					110);
			break;
		case R.id.walletset_agreement: {
			Intent intent = new Intent(WalletSetActivity.this, mWebview.class);
			intent.putExtra("url", "http://www.appsite.example/www/agreement/user.html");
			intent.putExtra("model", 4);
			startActivity(intent);
		}
			break;
		case R.id.walletset_contact:
			Intent intent = new Intent(WalletSetActivity.this, mWebview.class);
			intent.putExtra("url", "http://www.appsite.example/Web/App/AboutUs/t/1");
			intent.putExtra("model", 4);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Activity生命周期相关--创建时 从外部传过来是否设置支付密码，1表示已经设置，
	 * 其他表示还没有设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walletset);

		setTitleTextNoColor(getString(R.string.wallet),
				9);// 设置标题
		setTitleLeftIcon(R.drawable.title_back, true, this);// 设置返回图标

		Bundle bundle = getIntent().getExtras();
		// The launching intent is expected to carry extras; a missing Is_setpsw key reads as 0,
		// which counts as not set.
		isPwdSet = bundle.getInt("Is_setpsw");
		untreatedList = new ArrayList<UntreatedData>();

		// Views must be bound before updateToggleVisibility runs and before the load callback
		// touches them.
		initViews();
		updateToggleVisibility();
		loadUntreatedOrders();
	}

	// 刷新待处理的界面
	protected void refreshUntreatedView() {
		// With 3 pending orders, for example, the count text becomes 3 followed by the unit string
		// and the row is enabled. A null or empty list shows the none text and disables the row.
		if (untreatedList != null && untreatedList.size() > 0) {
			untreatedIv.setVisibility(View.VISIBLE);
			untreatedNumText.setVisibility(View.VISIBLE);
			untreatedNumText.setText(untreatedList.size()
					+ getString(R.string.indent_untreated_num));
			untreatedNotText.setVisibility(View.GONE);
			noticeIv.setVisibility(View.VISIBLE);
			untreatedLayout.setEnabled(true);
		} else {
			untreatedIv.setVisibility(View.GONE);
			untreatedNumText.setVisibility(View.GONE);
			untreatedNumText.setText("");
			untreatedNotText.setVisibility(View.VISIBLE);
			noticeIv.setVisibility(View.GONE);
			untreatedLayout.setEnabled(false);
		}
	}

}
