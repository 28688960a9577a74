/*
 * Runs the wallet screen. Pull-to-refresh loads the wallet from the server into `wallet`, and the
 * click handlers read that field to choose a path: bind a mobile number, set a pay password, bind
 * an account, withdraw, or recharge. A recharge is validated in a dialog, and the server's reply
 * opens a web page. Child screens report back through onActivityResult by request code, which
 * usually starts a new refresh. A separate request loads the orders waiting for payment and shows
 * how many there are in a badge in the title bar.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.UntreatedData;
import lww.wecircle.datamodel.Wallet;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.PasswordDialog;
import lww.wecircle.view.XListView;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * The activity handles its own clicks and list callbacks, so every view and dialog button in this
 * class registers `this`, and onClick separates them by view id.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener
{
	// 钱包首页
	private TextView tvBinding;

	private TextView tvMoney;

	/**
	 * Shows no data rows, only a header view that holds the wallet UI; it exists for its
	 * pull-to-refresh gesture, which drives onRefresh2.
	 */
	private XListView listWallet;

	// 提现对话框
	private Dialog getMoneyDialog;

	private TextView tvAccount;

	private TextView tvAll;

	private TextView tvBalance;

	private EditText etMoneyValue;

	// 充值对话框
	private Dialog putMoneyDialog;

	private EditText etPutMoney;

	// 输入支付密码
	private Dialog passwordDialog;

	/**
	 * Its text is rewritten with withdrawAmount each time getPayPasswordDialog is called, not only
	 * when the dialog is built.
	 */
	private TextView tvPasswordMoney;

	private GridPasswordView passwordView;

	// 在未处理消息布局中显示未处理数
	private TextView tvUnreadCount;

	// 进入钱包的来源，由 Intent 的 "from" 传入
	private int launchSource = 0;

	// 未处理的数据
	private List<UntreatedData> untreatedList;

	/**
	 * Stays null until the first successful loadWalletInfo; most click branches check it for null
	 * before reading it.
	 */
	private Wallet wallet;

	/**
	 * Request code for the mobile-binding screen; the other request codes (100, 110, 120, 121) are
	 * written as literals in the callers and in onActivityResult.
	 */
	private static final int REQUEST_BIND_MOBILE = 1000;

	/**
	 * Loaded lazily the first time a click finds no bound mobile number, and kept for later
	 * clicks.
	 */
	private String bindNotice;

	// 设置支付密码
	private PasswordDialog payPasswordDialog;

	/**
	 * True while the set-password dialog waits for the first entry, false while it waits for the
	 * confirmation; the withdraw click sets it to true before showing the dialog.
	 */
	private boolean settingPayPassword;

	// 第一次输入的支付密码
	private String firstPayPassword;

	// 提现时输入的支付密码
	private String payPassword;

	/** 提现金额 **/
	private double withdrawAmount;

	/**
	 * Format string read from resources in onCreate and applied to double amounts for the balance
	 * and the password-dialog label.
	 */
	private String balanceFormat;

	/**
	 * Handles the six-digit grid in the withdrawal password dialog: it keeps the entry in
	 * payPassword, closes and clears the dialog, and only when the network is connected schedules
	 * requestWithdraw.
	 */
	private GridPasswordView.PasswordInputListener payPasswordListener = new GridPasswordView.PasswordInputListener()
	{
		@Override
		public void onInputFinish(String passwordStr)
		{
			if (passwordStr != null && passwordStr.length() == 6)
			{
				payPassword = passwordStr;
				if (passwordDialog.isShowing())
				{
					passwordDialog.dismiss();
				}
				passwordView.setPassword("");
				// When offline the dialog still closes and the password is kept, but no request is
				// sent and no message is shown.
				if (lww.wecircle.utils.CommonUtils2.isNetworkConnected(getApplicationContext()))
				{
					// The Handler is created on the UI thread, so the toast and the request run
					// there 300 ms after the dialog is dismissed.
					new Handler().postDelayed(new Runnable()
					{
						public void run()
						{
							ToastUtils.showToast(getApplicationContext(), R.string.notice_money_getting, Toast.LENGTH_SHORT);
							requestWithdraw();
						}
					}, 300);
				}
			}
		}

		@Override
		public void onPasswordChanged(String psw)
		{
		}
	};

	/**
	 * Two-step pay-password setup: the first six-digit entry is stored, the second must match it,
	 * and only a match sends the request.
	 */
	GridPasswordView.PasswordInputListener setPasswordListener = new GridPasswordView.PasswordInputListener()
	{
		@Override
		public void onInputFinish(String psw)
		{
			// Partial entries are ignored; the listener acts only once all six digits are in.
			if (psw.length() == 6)
			{
				// First pass: keep the entry, retitle the same dialog for confirmation and clear
				// the grid for the second entry.
				if (settingPayPassword)
				{
					settingPayPassword = false;
					firstPayPassword = psw;
					payPasswordDialog.setTitleText(getResources().getString(R.string.confirm_pay_pwd));
					payPasswordDialog.setPassword("");
				}
				else
				{
					// On a mismatch the flow goes back to the first step and the stored first
					// entry is replaced on the next pass.
					if (!psw.equals(firstPayPassword))
					{
						ToastUtils.showToast(getApplicationContext(), R.string.pwdnotthesame, Toast.LENGTH_SHORT);
						settingPayPassword = true;
						payPasswordDialog.setTitleText(getResources().getString(R.string.set_pay_pwd));
						payPasswordDialog.setPassword("");
					}
					else
					{
						// The request is sent with firstPayPassword, and the dialog closes 300 ms
						// later whether or not the server accepts it.
						requestSetPayPassword();
						new Handler().postDelayed(new Runnable()
						{
							public void run()
							{
								if (payPasswordDialog.isShowing())
								{
									payPasswordDialog.dismiss();
								}
								payPasswordDialog.setPassword("");
							}
						}, 300);
					}
				}
			}
		}

		@Override
		public void onPasswordChanged(String psw)
		{
		}
	};

	// 金额输入方框的文字改变的监听器，第一是输入框的内容不能超过余额，第二是输入框只能有小数点后两位
	private TextWatcher moneyTextWatcher = new TextWatcher()
	{
		// Calling setText here runs this method again with the new text before the outer call
		// continues. Example with balance 50: typing "60" is replaced by the balance as
		// String.valueOf prints it, and "3.456" is cut to "3.45".
		@Override
		public void afterTextChanged(Editable s)
		{
			if (s.length() > 0)
			{
				String value = s.toString();
				// A lone "." would make Double.valueOf fail, so it becomes "0.", which parses as
				// 0.0.
				if (value.length() == 1 && ".".equals(value))
				{
					value = "0.";
					etMoneyValue.setText("0.");
					// Moves the caret to the end, because setText would otherwise leave it at the
					// start.
					etMoneyValue.setSelection(etMoneyValue.getText().length());
				}
				if (Double.valueOf(value) > wallet.getBalances())
				{
					etMoneyValue.setText(String.valueOf(wallet.getBalances()));
					etMoneyValue.setSelection(etMoneyValue.getText().length());
				}
				else
				{
					int pointIndex = value.indexOf(".");
					if (pointIndex != -1)
					{
						// Only the last character is removed, which is enough because each
						// keystroke adds one digit past the second decimal.
						if (value.substring(pointIndex + 1).length() > 2)
						{
							String newValue = value.substring(0, value.length() - 1);
							etMoneyValue.setText(newValue);
							etMoneyValue.setSelection(etMoneyValue.getText().length());
						}
					}
				}
				// Entered amounts use large text; the empty field falls back to size 14 for the
				// hint.
				etMoneyValue.setTextSize(30);
			}
			else
			{
				etMoneyValue.setTextSize(14);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	/**
	 * 请求设置支付密码
	 */
	private void requestSetPayPassword()
	{
		// The result array holds one entry: key 0 means success, and any other key carries an
		// error string as its value. On success, wallet.setIs_setpsw(1) makes the next withdraw
		// click skip setup.
		new HttpRequester(WalletActivity.this, true, ApiParams.setWalletPswParams(firstPayPassword), new ResponseParser(String.class),
				new ResponseCallback()
				{
					@Override
					public void onResult(SparseArray<Object> result, int requestId)
					{
						if (result != null)
						{
							// The single key in the result is the status, and its value is either
							// the payload or the error message.
							int messageType = result.keyAt(0);
							if (messageType == 0)
							{
								ToastUtils.showToast(getApplicationContext(), R.string.action_suess, Toast.LENGTH_SHORT);
								wallet.setIs_setpsw(1);
							}
							else
							{
								String errorMsg = (String) result.get(messageType);
								ToastUtils.showTextToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
							}
						}
					}
				}, WalletActivity.this).request(null);
	}

	// 服务端获取未处理订单数量的接口
	private void loadUntreatedOrders()
	{
		// Posts with no parameters; the callback receives the raw body as a String, which org.json
		// parses before Gson reads the "data" array into untreatedList.
		String url = App.BASE_URL + "/Hyhh/Wallet/GetOrdersWaitingForPay";
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		new HttpRequester(WalletActivity.this, params, true, true, new ObjectIntCallback()
		{
			@Override
			public void onItemEvent(Object object, int id)
			{
				if (object != null)
				{
					try
					{
						JSONObject jsonBody = new JSONObject((String) object);
						String resultCode = jsonBody.getString("code");
						if (resultCode != null && resultCode.equals("0"))
						{
							String resultData = jsonBody.getString("data");

							Gson gson = new Gson();
							untreatedList = gson.fromJson(resultData, new TypeToken<List<UntreatedData>>()
							{
							}.getType());
							refreshUnreadBadge();
						}
						else
						{
							// Code "2500" empties the list and hides the badge; any other nonzero
							// code leaves the previous count showing. Parse errors are only
							// printed.
							if (resultCode != null && resultCode.equals("2500"))
							{
								untreatedList.clear();
								refreshUnreadBadge();
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}, WalletActivity.this).request(url);
	}

	/**
	 * 设置支付密码对话框
	 */
	private Dialog getSetPasswordDialog(int titleResId)
	{
		// The dialog is built once and reused, but on every call its listener, grid and title are
		// reset so each opening starts clean.
		if (payPasswordDialog == null)
		{
			payPasswordDialog = new PasswordDialog(this, "0");
		}
		payPasswordDialog.setOnPasswordChangedListener(setPasswordListener);
		payPasswordDialog.setPassword("");
		payPasswordDialog.setTitleText(getResources().getString(titleResId));
		return payPasswordDialog;
	}

	private void requestPayment(String value)
	{
		// A success payload is parsed with fastjson into a map, and its "id" and "url" are passed
		// to mWebview under request code 100. That screen's result is handled in onActivityResult,
		// which either finishes this screen or refreshes it.
		new HttpRequester(WalletActivity.this, true, ApiParams.chargeParams(value), new ResponseParser(Object.class), new ResponseCallback()
		{
			@Override
			public void onResult(SparseArray<Object> result, int requestId)
			{
				if (result != null)
				{
					int messageType = result.keyAt(0);
					if (messageType == 0)
					{
						try
						{
							Map<String, String> map = (Map<String, String>) JSON.parseObject(result.get(messageType).toString(),
									new TypeReference<Map<String, String>>()
									{
									}.getType());
							String id = map.get("id");
							String url = map.get("url");
							Intent intent = new Intent(WalletActivity.this, mWebview.class);
							intent.putExtra("id", id);
							intent.putExtra("url", url);
							intent.putExtra("model", 6);
							startActivityForResult(intent, 100);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						String errorMsg = result.get(messageType).toString();
						ToastUtils.showTextToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
					}
				}
			}
		}, WalletActivity.this).request(null);
	}

	/**
	 * Sends back an empty Intent with the given code; onActivityResult uses it when the screen was
	 * opened with launchSource 1.
	 */
	private void finishWithResult(int resultCode)
	{
		Intent data = new Intent();
		setResult(resultCode, data);
		finish();
	}

	/** 加载钱包信息 **/
	private void loadWalletInfo()
	{
		// loadWalletInfo is called only from onRefresh2, so every wallet reload goes through the
		// list's refresh listener.
		new HttpRequester(WalletActivity.this, true, ApiParams.myWalletParams(), new ResponseParser(new TypeReference<Wallet>()
		{
		}.getType()), new ResponseCallback()
		{
			public void onResult(SparseArray<Object> result, int requestedId)
			{
				// The refresh indicator stops first, so it also stops on a null result or a server
				// error.
				listWallet.stopRefresh();
				if (result != null)
				{
					int messageType = result.keyAt(0);
					Object message = result.get(messageType);
					if (messageType == 0)
					{
						// A wallet is stored only when the payload really is a Wallet; otherwise
						// the previous wallet and labels stay.
						if (message != null && message instanceof Wallet)
						{
							wallet = (Wallet) message;
							tvMoney.setText(String.format(balanceFormat, wallet.getBalances()));

							// Is_bindzfb 1 shows the bound account masked through maskAccount; any
							// other value shows the "do binding" prompt.
							if (wallet.getIs_bindzfb() == 1)
							{
								tvBinding.setText(maskAccount(wallet.getZfbaccount()));
							}
							else
							{
								tvBinding.setText(R.string.do_binding);
							}
						}
					}
					else
					{
						String errorMsg = (String) message;
						ToastUtils.showTextToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
					}
				}
			}
		}, WalletActivity.this).request(null);
	}

	/**
	 * 发送提现请求
	 */
	private void requestWithdraw()
	{
		// The account is read before the request so the detail screen shows the account used at
		// submit time. The amount is sent as the double concatenated to a string, so 12.5 becomes
		// "12.5".
		final String account = wallet.getZfbaccount();
		new HttpRequester(WalletActivity.this, true, ApiParams.cashOutParams(withdrawAmount + "", payPassword),
				new ResponseParser(String.class), new ResponseCallback()
				{
					@Override
					public void onResult(SparseArray<Object> result, int requestId)
					{
						if (result != null)
						{
							int messageType = result.keyAt(0);
							if (messageType == 0)
							{
								// On success the detail screen opens one second later with the
								// amount and account; failures show the server's message as a long
								// toast.
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										Intent intent = new Intent(WalletActivity.this, GetMoneyDetailActivity.class);
										intent.putExtra("money", Double.toString(withdrawAmount));
										intent.putExtra("account", account);
										startActivity(intent);
									}
								}, 1000);
							}
							else
							{
								String errorMsg = (String) result.get(messageType);
								ToastUtils.showTextToast(getApplicationContext(), errorMsg, Toast.LENGTH_LONG);
							}
						}
					}
				}, WalletActivity.this).request(null);
	}

	/**
	 * 输入支付密码
	 */
	private Dialog getPayPasswordDialog()
	{
		// Built once and then reused. The window takes the shorter screen side as its width, and
		// the soft keyboard is kept visible so the grid can take input at once.
		if (passwordDialog == null)
		{
			passwordDialog = new Dialog(this, R.style.Theme_Dialog);
			passwordDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(R.layout.view_wallet_password, null);
			passwordDialog.setContentView(view);
			Window dialogWindow = passwordDialog.getWindow();
			dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialogWindow.setWindowAnimations(R.style.animation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = App.instance.getMinScreenSide();
			lp.gravity = Gravity.CENTER;

			tvPasswordMoney = ((TextView) view.findViewById(R.id.wallet_tv_money));// 输入密码框里面的金额
			// The amount label's height is a sixth of the shorter side minus 120 dp. For example,
			// a 1080 px side with 120 dp = 360 px gives 720 / 6 = 120 px.
			int psMoneyHeight = (App.instance.getMinScreenSide() - CommonUtils2.dpToPx(getApplicationContext(), 120.0)) / 6;
			tvPasswordMoney.getLayoutParams().height = psMoneyHeight;
			passwordView = ((GridPasswordView) view.findViewById(R.id.wallet_password));
			passwordView.setOnPasswordChangedListener(payPasswordListener);
			view.findViewById(R.id.wallet_iv_close).setOnClickListener(this);
		}
		tvPasswordMoney.setText(String.format(balanceFormat, withdrawAmount));
		return passwordDialog;
	}

	/**
	 * Built once, but the account and balance labels are refreshed from wallet on every call, so
	 * wallet must already be loaded.
	 */
	private Dialog getWithdrawDialog()
	{
		if (getMoneyDialog == null)
		{
			getMoneyDialog = new Dialog(this, R.style.Theme_Dialog);
			getMoneyDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(R.layout.view_get_money, null);
			getMoneyDialog.setContentView(view);
			Window dialogWindow = getMoneyDialog.getWindow();
			dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialogWindow.setWindowAnimations(R.style.animation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = App.instance.getMinScreenSide();
			lp.gravity = Gravity.CENTER;

			tvAccount = ((TextView) view.findViewById(R.id.get_money_tv_account));// 收款账号
			tvAll = ((TextView) view.findViewById(R.id.get_money_tv_all));// 全部
			tvBalance = ((TextView) view.findViewById(R.id.get_money_tv_balance));// 余额
			etMoneyValue = ((EditText) view.findViewById(R.id.get_money_et_value));// 提现金额
			etMoneyValue.addTextChangedListener(moneyTextWatcher);
			tvAll.setOnClickListener(this);
			view.findViewById(R.id.get_money_iv_close).setOnClickListener(this);
			view.findViewById(R.id.get_money_tv_submit).setOnClickListener(this);
		}
		tvAccount.setText(maskAccount(wallet.getZfbaccount()));
		tvBalance.setText(String.format(balanceFormat, wallet.getBalances()));
		return getMoneyDialog;
	}

	/**
	 * Same build-once pattern as the withdrawal dialog, but its amount watcher only fixes a lone
	 * "." and trims past two decimals; it has no balance cap.
	 */
	private Dialog getPutMoneyDialog()
	{
		if (putMoneyDialog == null)
		{
			putMoneyDialog = new Dialog(this, R.style.Theme_Dialog);
			putMoneyDialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(this).inflate(R.layout.view_put_money, null);
			putMoneyDialog.setContentView(view);
			Window dialogWindow = putMoneyDialog.getWindow();
			dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialogWindow.setWindowAnimations(R.style.animation);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = App.instance.getMinScreenSide();

			etPutMoney = (EditText) view.findViewById(R.id.put_money_et_money);
			etPutMoney.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(final Editable s)
				{
					String value = s.toString();
					// After "." becomes "0.", the nested call checks the new text; the outer call
					// then checks "." itself, which has no decimals and so is left unchanged.
					if (value.length() == 1 && value.equals("."))
					{
						etPutMoney.setText("0.");
						etPutMoney.setSelection(etPutMoney.getText().length());
					}
					int pointIndex = value.indexOf(".");
					if (pointIndex != -1)
					{
						if (value.substring(pointIndex + 1).length() > 2)
						{
							String newValue = value.substring(0, value.length() - 1);
							etPutMoney.setText(newValue);
							etPutMoney.setSelection(etPutMoney.getText().length());
						}
					}
				}
			});

			view.findViewById(R.id.put_money_iv_close).setOnClickListener(this);
			view.findViewById(R.id.put_money_tv_confirm).setOnClickListener(this);
		}
		return putMoneyDialog;
	}

	@Override
	protected void releaseResources()
	{
		unregisterActivity(this);
	}

	/**
	 * Pull-to-refresh and every startRefresh call in this class end up here to reload the wallet.
	 */
	@Override
	public void onRefresh2()
	{
		loadWalletInfo();
	}

	/**
	 * Left empty because onCreate turns off pull-to-load.
	 */
	@Override
	public void onLoadMore()
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 100 comes back from the recharge web page, 110 from wallet settings, 120 from the
		// withdrawal detail screen, 121 from account binding, and REQUEST_BIND_MOBILE from mobile
		// binding.
		switch (requestCode)
		{
			case 100:
				if (RESULT_OK == resultCode)
				{
					// Callers that open the wallet with "from" set to 1 get RESULT_OK and the
					// screen closes; otherwise the wallet reloads to show the new balance.
					if (launchSource == 1)
					{
						finishWithResult(RESULT_OK);
					}
					else
					{
						listWallet.startRefresh();
					}
				}
				break;
			case 110:
				// The unpaid-order count is reloaded whatever the result. Only result code 110
				// carries an "Is_setpsw" extra, which is copied into the local wallet without a
				// new fetch.
				loadUntreatedOrders();
				if (resultCode == 110)
				{
					Bundle bundle = data.getExtras();
					int value = bundle.getInt("Is_setpsw");
					wallet.setIs_setpsw(value);
				}
				break;
			case 120:
				if (RESULT_OK == resultCode)
				{
					listWallet.startRefresh();
				}
				break;
			case 121:
				if (RESULT_OK == resultCode)
				{
					listWallet.startRefresh();
				}
				break;
			case REQUEST_BIND_MOBILE:
				if (RESULT_OK == resultCode)
				{
					// Only the local flag changes; the next click sees the mobile number as bound
					// without a reload.
					if (wallet != null)
					{
						wallet.setIs_bindmobile(1);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.titleleft:
				finish();
				break;
			case R.id.titleright:// 钱包设置
				// Without a bound mobile number the user is first sent to binding; otherwise
				// settings open with the current pay-password flag.
				if (wallet != null)
				{
					if (wallet.getIs_bindmobile() != 1)
					{
						if (bindNotice == null)
						{
							bindNotice = getString(R.string.beforebind_phone);
						}
						DialogHelper.getInstance().showConfirmDialog(WalletActivity.this, bindNotice, new DialogHelper.ConfirmListener()
						{

							@Override
							public void onConfirm()
							{
								Intent intent = new Intent(WalletActivity.this, ModPhoneBindNextActivity.class);
								intent.putExtra("from_wallet", true);
								startActivityForResult(intent, REQUEST_BIND_MOBILE);
							}

							@Override
							public void onCancel()
							{
							}
						});
					}
					else
					{
						Intent intent = new Intent(this, WalletSetActivity.class);
						intent.putExtra("Is_setpsw", wallet.getIs_setpsw());
						startActivityForResult(intent, 110);
					}
				}
				break;
			case R.id.wallet_rl_get:// 提现
			case R.id.wallet_rl_put:// 充值
				// Withdraw and recharge share the mobile-binding check, and the branch below
				// separates them by id.
				if (wallet != null)
				{
					if (wallet.getIs_bindmobile() != 1)
					{
						if (bindNotice == null)
						{
							bindNotice = getString(R.string.notice_unbind);
						}
						DialogHelper.getInstance().showConfirmDialog(WalletActivity.this, bindNotice, new DialogHelper.ConfirmListener()
						{
							@Override
							public void onConfirm()
							{
								Intent intent = new Intent(WalletActivity.this, ModPhoneBindNextActivity.class);
								intent.putExtra("from_wallet", true);
								startActivityForResult(intent, REQUEST_BIND_MOBILE);
							}

							@Override
							public void onCancel()
							{
							}
						});
					}
					else
					{
						// 已绑定手机号码
						if (R.id.wallet_rl_get == id)
						{
							// Withdrawal gates in order: pay password set, then account bound,
							// then a balance above zero. Each failed gate opens its own screen or
							// message instead of the withdrawal.
							if (wallet.getIs_setpsw() != 1)
							{
								settingPayPassword = true;
								getSetPasswordDialog(R.string.set_pay_pwd).show();
							}
							else
							{
								// 未绑定支付宝账号
								if (wallet.getIs_bindzfb() != 1)
								{
									ToastUtils.showToast(getApplicationContext(), R.string.notice_bind_account, Toast.LENGTH_SHORT);
									Intent intent = new Intent(this, AccountActivity.class);
									intent.putExtra("account", wallet.getZfbaccount());
									intent.putExtra("isFinishBack", true);
									startActivityForResult(intent, 121);
								}
								else if (Double.valueOf(wallet.getBalances()) > 0)
								{
									// Withdrawal continues on a separate screen with the account
									// and balance; its RESULT_OK reloads the wallet through case
									// 120.
									final String account = wallet.getZfbaccount();
									Intent intent = new Intent(this, GetMoneyDetailActivity2.class);
									intent.putExtra("account", account);
									intent.putExtra("balances", wallet.getBalances());
									startActivityForResult(intent, 120);
								}
								else
								{
									ToastUtils.showTextToast(WalletActivity.this,
											getString(R.string.wallet_zero), Toast.LENGTH_SHORT);
								}
							}
						}
						else
						{
							getPutMoneyDialog().show();
						}
					}
				}
				break;
			case R.id.put_money_iv_close:
				if (putMoneyDialog.isShowing())
				{
					putMoneyDialog.dismiss();
				}
				etPutMoney.setText("");
				break;
			case R.id.put_money_tv_confirm:
				// 确认充值
				String value = etPutMoney.getText().toString();
				// A trailing "." is completed, so "5." is sent as "5.0". An empty field is caught
				// next, and amounts below 0.01 are rejected.
				if (value.endsWith("."))
				{
					value += "0";
				}
				if (value.length() == 0)
				{
					ToastUtils.showToast(getApplicationContext(), R.string.hint_put_money, Toast.LENGTH_SHORT);
					break;
				}
				if (Double.valueOf(value) < 0.01)
				{
					ToastUtils.showToast(getApplicationContext(), R.string.money_less, Toast.LENGTH_SHORT);
					break;
				}
				if (putMoneyDialog.isShowing())
				{
					putMoneyDialog.dismiss();
				}
				// The field is cleared before the request so the reused dialog opens empty next
				// time.
				etPutMoney.setText("");
				requestPayment(value);
				break;
			case R.id.rl_do_binding:// 绑定账户
				if (wallet != null)
				{
					Intent intent = new Intent(this, AccountActivity.class);
					intent.putExtra("account", wallet.getZfbaccount());
					startActivityForResult(intent, 121);
				}
				break;
			case R.id.get_money_tv_all:
				// 余额
				if (wallet != null)
				{
					// Fills in the whole balance; the text watcher then applies its balance and
					// decimal rules to it.
					etMoneyValue.setText(String.valueOf(wallet.getBalances()));
					etMoneyValue.setSelection(etMoneyValue.getText().length());
				}
				break;
			case R.id.get_money_tv_submit:
				// 确定
				String inputValue = etMoneyValue.getText().toString();
				if (inputValue.length() == 0)
				{
					ToastUtils.showToast(getApplicationContext(), R.string.hint_balance, Toast.LENGTH_SHORT);
					break;
				}
				// Same completion as the recharge path, so "8." becomes "8.0" before parsing.
				if (inputValue.endsWith("."))
				{
					//如果最后一位是小数点加0
					inputValue += "0";
				}
				double inputMoney = Double.valueOf(inputValue);
				if (inputMoney < 0.01)
				{
					ToastUtils.showToast(getApplicationContext(), R.string.money_less, Toast.LENGTH_SHORT);
					break;
				}

				// 输入密码对话框
				if (getMoneyDialog.isShowing())
				{
					getMoneyDialog.dismiss();
				}
				etMoneyValue.setText("");
				// The amount must be stored before getPayPasswordDialog runs, because that method
				// reads withdrawAmount into the dialog's label.
				withdrawAmount = inputMoney;
				getPayPasswordDialog().show();
				break;
			case R.id.wallet_iv_close:
				if (passwordDialog.isShowing())
				{
					passwordDialog.dismiss();
				}
				// Clearing the grid makes the next opening start with no digits.
				passwordView.setPassword("");
				break;
			case R.id.set_password_iv_close:
				if (payPasswordDialog.isShowing())
				{
					payPasswordDialog.dismiss();
				}
				payPasswordDialog.setPassword("");
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		// balanceFormat must be read before the first refresh, because loadWalletInfo applies it
		// to the balance.
		balanceFormat = getResources().getString(R.string.balance_value);
		setTitleTextNoColor(getString(R.string.wallet), 9);
		setTitleLeftIcon(R.drawable.title_back, true, this);
		setTitleRightDrawablesVisible(R.string.setting, R.drawable.title_more_down_s, 0, 0, 0, true, this);

		tvUnreadCount = (TextView) findViewById(R.id.tv_unread_count);
		// The unpaid-orders count sits in the title bar, by the settings button that leads to them.
		((ViewGroup) tvUnreadCount.getParent()).removeView(tvUnreadCount);
		addTitleRightMenu(tvUnreadCount);

		listWallet = (XListView) findViewById(R.id.wallet_lv_content);
		listWallet.setPullLoadEnable(false);
		listWallet.setPullRefreshEnable(true);
		listWallet.setXListViewListener(this);

		View view = LayoutInflater.from(this).inflate(R.layout.view_wallet, null);
		listWallet.addHeaderView(view);
		// An empty adapter lets the list show only its header while keeping pull-to-refresh.
		listWallet.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item, new Object[0]));

		tvBinding = (TextView) view.findViewById(R.id.tv_do_binding);
		view.findViewById(R.id.rl_do_binding).setOnClickListener(this);

		tvMoney = (TextView) view.findViewById(R.id.wallet_tv_money);

		tvBinding.setOnClickListener(this);
		view.findViewById(R.id.wallet_rl_get).setOnClickListener(this);
		view.findViewById(R.id.wallet_rl_put).setOnClickListener(this);
		untreatedList = new ArrayList<UntreatedData>();
		if (getIntent().hasExtra("from"))
		{
			// launchSource keeps 0 unless the caller passes "from"; only the value 1 changes
			// behaviour, in onActivityResult case 100.
			launchSource = getIntent().getExtras().getInt("from");
		}
		// Starts the first wallet load through the refresh listener and fetches the unpaid-order
		// count in parallel.
		listWallet.startRefresh();
		loadUntreatedOrders();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// 显示未处理订单的数量
	protected void refreshUnreadBadge()
	{
		// An empty or null list hides the badge and clears its text; otherwise it shows the count.
		if (untreatedList != null && untreatedList.size() > 0)
		{
			tvUnreadCount.setVisibility(View.VISIBLE);
			tvUnreadCount.setText("" + untreatedList.size());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvUnreadCount.getLayoutParams();
			// Integer size unit from the shorter screen side. For example, 1080 * 6 / 750 = 8, so
			// counts below 10 get a 48×48 oval and larger counts a 64×48 rectangle.
			int width = App.getInstance().getMinScreenSide() * 6 / 750;

			if (untreatedList.size() < 10)
			{
				tvUnreadCount.setBackgroundResource(R.drawable.unread_msg_oval);
				params.width = params.height = width * 6;
			}
			else
			{
				tvUnreadCount.setBackgroundResource(R.drawable.unread_msg_rectangle);
				params.height = width * 6;
				params.width = width * 8;
			}
		}
		else
		{
			tvUnreadCount.setVisibility(View.GONE);
			tvUnreadCount.setText("");
		}
	}
}
