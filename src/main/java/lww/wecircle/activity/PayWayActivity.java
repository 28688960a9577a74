/*
 * Lets the user pay an order, whose type, amount and number come from the intent extras, with
 * wallet balance, Alipay or WeChat. initViews reads the extras, styles the header for the order
 * type, keeps the pay button disabled and calls loadPayInfo; its callback runs bindPayWayResult,
 * which fills in the screen, picks balance or Alipay as the default and enables paying. The pay
 * button dispatches on payType: balance runs a six-digit password set-up when none exists and then
 * a wallet password dialog that calls payWithWallet; Alipay opens mWebview for request 100; WeChat
 * fetches a prepay order and sends it through the SDK. A "wxpay_request" broadcast with ERR_OK
 * leads to a server-side check. A confirmed success from any method ends with RESULT_OK, and going
 * back ends with RESULT_CANCELED.
 */
package lww.wecircle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.datamodel.PayTypeForUse;
import lww.wecircle.datamodel.PayTypeForUse.PayTypeForName;
import lww.wecircle.datamodel.PayWayResult;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.PasswordDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    private IWXAPI wxApi;
    private int setPswState = 2;//1:已经设置，2：还未设置
    private PasswordDialog walletDialog;
    private PasswordDialog setPwdDialog;
    private CheckBox balanceCheck;
    private CheckBox wechatCheck;
    private CheckBox alipayCheck;
    private View wechatRow;
    private View payButton;
    /**
     * Set only by selectPayType; the pay button switches on it.
     */
    private PayType payType;
    private TextView typeText;
    private TextView sumText;
    private ImageView hongbaoIcon;
    /**
     * Starts as the "sum" extra and is replaced by the server total in bindPayWayResult.
     */
    private String sum;
    private boolean balanceEnough;
    private String orderNo;
    /**
     * Chooses both the header styling and, through PayTypeForUse, the endpoint name used by every
     * payment request.
     */
    private PayTypeForName hbaoType;
    /**
     * Server-supplied page address that is handed to mWebview for Alipay payment.
     */
    private String alipayUrl;
    private PayResultReceiver payResultReceiver;
    private View balanceRow;

    /**
     * 填充支付数据
     *
     * @param array
     * @param what
     */
    private void bindPayWayResult(SparseArray<Object> array, int what) {
        // The caller passes the result code as what, and only does so for code 0, so the entry
        // under that key is the parsed PayWayResult.
        PayWayResult pResult = (PayWayResult) array.get(what);
        alipayUrl = pResult.getAlipay_url();
        // The server value overwrites the default of 2, which decides whether paying by balance
        // first asks for a new password.
        setPswState = pResult.getIs_setpsw();

        typeText.setText(pResult.getTitle());
        sumText.setText("￥" + pResult.getTotalfee());
        sum = pResult.getTotalfee();
        // Both strings must parse as numbers or this throws and the caller's catch swallows it,
        // leaving the screen half filled (on a first load, with the pay button still disabled).
        // Example: balance "5.00" and total "5.00" count as enough.
        balanceEnough = Double.parseDouble(pResult.getBalance()) >= Double.parseDouble(sum);

        selectPayType(balanceEnough ? R.id.pay_lingqian_cbox : R.id.pay_zfb_cbox);
        // The pay button stays disabled until the pay info has parsed, so payType and alipayUrl
        // are set before any payment can start.
        payButton.setEnabled(true);
        // When the balance is short, the balance row loses its click handler and its checkbox is
        // hidden, so balance cannot be chosen; the default was already set to Alipay above.
        balanceRow.setOnClickListener(balanceEnough ? this : null);
        balanceCheck.setVisibility(balanceEnough ? View.VISIBLE : View.GONE);
        TextView tView = (TextView) findViewById(R.id.pay_lingqian_name);
        String baStr = getResources().getString(R.string.pay_way_lingqian) + "(" + String
                .format(getResources().getString(R.string.yuan_s), pResult.getBalance()) + ")";
        String chargeStr = getResources().getString(R.string.no_enough_money);
        tView.setText(balanceEnough ? baStr : (baStr + "  " + chargeStr));
        // chargeStr is handed to highlightText together with rechargeListener, the handler that
        // opens the wallet for a recharge.
        CommonUtils2.highlightText(this, tView, chargeStr, Color.parseColor("#34a0fb"), -1, -1, false, rechargeListener);

        // The WeChat row is shown only when show_wxpay is exactly 1.
        if (pResult.getShow_wxpay() == 1) {
            wechatRow.setVisibility(View.VISIBLE);
        } else {
            wechatRow.setVisibility(View.GONE);
        }
    }

    /**
     * 钱包余额支付
     *
     * @param orderno
     * @param psw
     */
    private void payWithWallet(String orderno, final String psw) {
        showLoading(true, -1);
        new HttpRequester(this, true,
                ApiParams.payOrderPathPswParams(orderno, psw, PayTypeForUse.PayTypeForWallet.getName(hbaoType.getValue())),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int what) {
                showLoading(false, -1);
                if (result != null) {
                    try {
                        // The server code is the first key of the result array, and a failure
                        // message is stored under that same key.
                        int code = result.keyAt(0);
                        if (code == 0) {
                            finishWithResult(RESULT_OK);
                        } else {
                            ToastUtils.showTextToast(PayWayActivity.this, (String) result.get(code), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this).request(null);
    }

    private void initViews() {
        // getExtras() must be non-null and must carry "hbaoType", "sum" and "order_number".
        hbaoType = (PayTypeForName) getIntent().getExtras().getSerializable("hbaoType");
        sum = getIntent().getExtras().getString("sum");
        orderNo = getIntent().getExtras().getString("order_number");
        setTitleTextNoColor(getResources().getString(R.string.pay_way), 10);
        setTitleLeft(R.drawable.title_back, R.string.goback, true, this);

        typeText = (TextView) findViewById(R.id.hongbao_type);
        sumText = (TextView) findViewById(R.id.hongbao_sum);
        hongbaoIcon = (ImageView) findViewById(R.id.order_hongbao_iv);
        TextView yuan = (TextView) findViewById(R.id.yuan);// 元

        balanceCheck = (CheckBox) findViewById(R.id.pay_lingqian_cbox);
        alipayCheck = (CheckBox) findViewById(R.id.pay_zfb_cbox);
        wechatCheck = (CheckBox) findViewById(R.id.pay_wechat_cbox);
        balanceRow = findViewById(R.id.pay_lingqian_rl);
        View zfbRow = findViewById(R.id.pay_zfb_rl);
        wechatRow = findViewById(R.id.pay_wechat_rl);

        balanceRow.setOnClickListener(this);
        zfbRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
        balanceCheck.setOnClickListener(payTypeListener);
        alipayCheck.setOnClickListener(payTypeListener);
        wechatCheck.setOnClickListener(payTypeListener);

        payButton = findViewById(R.id.pay);
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);

        // Types other than these four keep the layout's default icon and colours.
        if (hbaoType == PayTypeForName.VOTE_Type) {// 投票
            hongbaoIcon.setImageResource(R.drawable.vote_use_bg);
            typeText.setTextColor(Color.parseColor("#000000"));
            sumText.setTextColor(Color.parseColor("#000000"));
            yuan.setTextColor(Color.parseColor("#000000"));
        } else if (hbaoType == PayTypeForName.QUESTION_Type) {//问答
            hongbaoIcon.setImageResource(R.drawable.question_use_bg);
            typeText.setTextColor(Color.parseColor("#000000"));
            sumText.setTextColor(Color.parseColor("#000000"));
            yuan.setTextColor(Color.parseColor("#000000"));
        } else if (hbaoType == PayTypeForName.DEE_Type
                || hbaoType == PayTypeForName.RP_Type) {// dee支付和红包
            hongbaoIcon.setImageResource(R.drawable.order_hongbao_logo);
            typeText.setTextColor(Color.parseColor("#3b5889"));
            sumText.setTextColor(Color.parseColor("#ce3932"));
            yuan.setTextColor(Color.parseColor("#ce3932"));
        }
        // loadPayInfo runs last because its callback writes into the views found above.
        loadPayInfo(orderNo);
    }

    /**
     * Checkbox taps go through selectPayType like row taps, so exactly one box ends up checked
     * whichever control was touched.
     */
    View.OnClickListener payTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectPayType(view.getId());
        }
    };

    private void showWalletPwdDialog() {
        if (walletDialog == null) {
            // Built once with the sum current at that moment and reused on later calls.
            walletDialog = new PasswordDialog(this, sum);
            walletDialog.setTitleText(getResources().getString(R.string.inputwalletpwd));
            walletDialog.setOnPasswordChangedListener(walletPwdListener);
        }
        // Clears any earlier entry so each opening starts with empty cells.
        walletDialog.getPasswordView().clearPassword();
        walletDialog.show();
        // The simulated tap on the password view is posted to the UI thread to run later, instead
        // of running directly after show().
        payButton.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                walletDialog.getPasswordView().callOnClick();
            }
        });
    }

    /**
     * Both the checkbox id and the row id of a method select it, and any other id falls back to
     * Alipay; pay_wechat_rl, for example, checks only wechatCheck and sets WCHAT_Type.
     */
    private void selectPayType(int id) {
        balanceCheck.setChecked(id == R.id.pay_lingqian_cbox || id == R.id.pay_lingqian_rl);
        alipayCheck.setChecked(id == R.id.pay_zfb_cbox || id == R.id.pay_zfb_rl);
        wechatCheck.setChecked(id == R.id.pay_wechat_cbox || id == R.id.pay_wechat_rl);
        if (id == R.id.pay_lingqian_cbox || id == R.id.pay_lingqian_rl) {
            payType = PayType.LQ_Type;
        } else if (id == R.id.pay_wechat_cbox || id == R.id.pay_wechat_rl) {
            payType = PayType.WCHAT_Type;
        } else {
            payType = PayType.ZFB_Type;
        }
    }

    /**
     * 加载支付数据
     *
     * @param orderno
     */
    private void loadPayInfo(String orderno) {
        // Only a code-0 response reaches bindPayWayResult; other codes are ignored, so on a first
        // load the pay button stays disabled. This also runs again after a successful recharge.
        showLoading(true, -1);
        new HttpRequester(PayWayActivity.this, true,
                ApiParams.payOrderPathParams(orderno, PayTypeForUse.PayTypeForZFB.getName(hbaoType.getValue())), new ResponseParser(
                new TypeReference<PayWayResult>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int what) {
                showLoading(false, -1);
                if (result != null) {
                    try {
                        int code = result.keyAt(0);
                        if (code == 0) {
                            bindPayWayResult(result, code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, PayWayActivity.this).request(null);
    }

    /**
     * 微信支付
     *
     * @param orderno
     */
    private void payWithWechat(String orderno) {
        // Stops with a toast before any request when WeChat is not installed.
        if (!ImageViewUtils.isWechatInstalled(this)) {
            ToastUtils.showTextToast(this, getResources().getString(R.string.not_wx), Toast.LENGTH_SHORT);
            return;
        }
        showLoading(true, R.string.connecting);
        // The endpoint is BASE_URL, then "/Hyhh", then the WeChat path name for hbaoType.
        String URL_BASE = App.BASE_URL + "/Hyhh"
                + PayTypeForUse.PayTypeForWX.getName(hbaoType.getValue());
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("orderno", orderno));
        HttpRequester requester = new HttpRequester(this, paramsList, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object result, int id) {
                if (result != null) {
                    try {
                        showLoading(false, R.string.connecting);
                        JSONObject resJson = new JSONObject((String) result);
                        // The code is compared as the string "0", and "data" holds a JSON string
                        // that is parsed a second time below.
                        String returncode = resJson.getString("code");// 返回成功码
                        if (returncode != null && returncode.equals("0")) {
                            String msg = resJson.getString("data");
                            JSONObject wJson = new JSONObject(msg);
                            PayReq weChatPayReq = new PayReq();//步骤2：获得PayReq
                            weChatPayReq.appId = wJson.getString("appid");
                            weChatPayReq.partnerId = wJson.getString("mch_id");
                            weChatPayReq.prepayId = wJson.getString("prepay_id");
                            weChatPayReq.nonceStr = wJson.getString("nonce_str");
                            weChatPayReq.timeStamp = wJson.getString("timestamp");
                            weChatPayReq.packageValue = wJson.getString("package");
                            weChatPayReq.sign = wJson.getString("sign");
                            weChatPayReq.extData = "app data"; // optional
                            // The payment outcome does not come back here; this screen reacts to
                            // it through the "wxpay_request" broadcast handled by
                            // PayResultReceiver.
                            wxApi.sendReq(weChatPayReq);//步骤3：调用微信支付SDK发送支付请求
                        } else {
                            String msg = resJson.getString("msg");
                            ToastUtils.showTextToast(PayWayActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, this);
        requester.request(URL_BASE);
    }

    private void finishWithResult(int result) {
        // An empty Intent is returned as data, so callers get only the result code.
        setResult(result, new Intent());
        finish();
    }

    /**
     * 设置钱包支付密码
     *
     * @param pwd
     */
    private void setPayPassword(String pwd) {
        // Unlike the other requests, this one shows no loading indicator of its own.
        new HttpRequester(this, true,
                ApiParams.setWalletPswParams(pwd), new ResponseParser(String.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> result, int what) {
                if (result != null) {
                    int code = result.keyAt(0);
                    if (code == 0) {
                        ToastUtils.showToast(getApplicationContext(), R.string.action_suess, Toast.LENGTH_SHORT);
                        // Marking the password as set makes the next pay tap skip set-up; the
                        // wallet dialog then opens at once so the user can pay with the new
                        // password.
                        setPswState = 1;
                        showWalletPwdDialog();
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) result.get(code), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, this).request(null);
    }

    GridPasswordView.PasswordInputListener walletPwdListener = new GridPasswordView.PasswordInputListener() {
        @Override
        public void onPasswordChanged(String password) {

        }

        @Override
        public void onInputFinish(String password) {
            // The payment request is sent with the completed password before the dialog is
            // dismissed; onPasswordChanged is left empty, so only a finished entry triggers
            // payment.
            payWithWallet(orderNo, password);
            if (walletDialog.isShowing()) {
                walletDialog.dismiss();
            }
        }
    };

    /**
     * True while the next full entry is the first of the two set-up entries; firstPwd keeps that
     * entry for comparison.
     */
    private boolean firstInput = true;
    private String firstPwd;// 第一次输入的支付密码

    /**
     * The dialog is created once with amount "0"; each call re-attaches the listener, clears the
     * cells and sets the title.
     */
    private Dialog createSetPwdDialog(int title) {
        if (setPwdDialog == null) {
            setPwdDialog = new PasswordDialog(this, "0");
        }
        setPwdDialog.setOnPasswordChangedListener(setPwdListener);
        setPwdDialog.setPassword("");
        setPwdDialog.setTitleText(getResources().getString(title));
        return setPwdDialog;
    }

    GridPasswordView.PasswordInputListener setPwdListener = new GridPasswordView.PasswordInputListener() {
        @Override
        public void onPasswordChanged(String password) {
            // Set-up acts on the change callback once six digits are present. Entering 123456
            // stores it and asks for confirmation; 123456 again sends it, while 654321 shows a
            // mismatch toast and returns to the first step.
            if (password.length() == 6) {
                if (firstInput) {
                    firstInput = false;
                    firstPwd = password;
                    setPwdDialog.setTitleText(getResources().getString(R.string.confirm_pay_pwd));
                    setPwdDialog.setPassword("");
                } else {
                    if (!password.equals(firstPwd)) {
                        ToastUtils.showToast(getApplicationContext(), R.string.pwdnotthesame, Toast.LENGTH_SHORT);
                        firstInput = true;
                        setPwdDialog.setTitleText(getResources().getString(R.string.set_pay_pwd));
                        setPwdDialog.setPassword("");
                    } else {
                        setPayPassword(firstPwd);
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

        @Override
        public void onInputFinish(String password) {

        }
    };

    View.OnClickListener rechargeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PayWayActivity.this, WalletActivity.class);
            intent.putExtra("from", 1);//1:在支付时跳转到钱包界面
            // Request code 101 is handled in onActivityResult, which reloads the pay info on
            // RESULT_OK so the new balance and enough-balance state show.
            startActivityForResult(intent, 101);
        }
    };

    /**
     * 开始微信支付
     */
    private void startWechatPay() {
        // The API object is created and registered on the first WeChat payment and then reused.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        payWithWechat(orderNo);
    }

    /**
     * 检查是否微信支付成功
     */
    private void checkWechatPayResult() {
        // Asks the server to confirm the WeChat payment; the server message is shown either way,
        // and only code "0" ends the screen with RESULT_OK.
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh"
                + PayTypeForUse.PayTypeForWXCheck.getName(hbaoType.getValue());
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new BasicNameValuePair("orderno", orderNo));
        new HttpRequester(this, paramsList, true, true, new ObjectIntCallback() {
            @Override
            public void onItemEvent(Object result, int id) {
                if (result != null) {
                    try {
                        showLoading(false, R.string.connecting);
                        JSONObject resJson = new JSONObject((String) result);
                        String returncode = resJson.getString("code");// 返回成功码
                        if (returncode != null && returncode.equals("0")) {
                            String msg = resJson.getString("msg");
                            ToastUtils.showTextToast(PayWayActivity.this, msg, Toast.LENGTH_SHORT);
                            finishWithResult(RESULT_OK);
                        } else {
                            String msg = resJson.getString("msg");
                            ToastUtils.showTextToast(PayWayActivity.this, msg, Toast.LENGTH_SHORT);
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

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 100 is the Alipay page and 101 the wallet recharge; any other code is ignored.
        switch (requestCode) {
            case 100:
                if (RESULT_OK == resultCode) {
                    finishWithResult(RESULT_OK);
                }
                break;
            case 101:
                if (RESULT_OK == resultCode) {
                    loadPayInfo(orderNo);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_lingqian_rl:
                selectPayType(R.id.pay_lingqian_rl);
                break;
            case R.id.pay_zfb_rl:
                selectPayType(R.id.pay_zfb_rl);
                break;
            case R.id.pay_wechat_rl:
                selectPayType(R.id.pay_wechat_rl);
                break;
            case R.id.pay://支付
                switch (payType) {
                    case LQ_Type:
                        // A value of 2 starts the password set-up dialog; any other value goes
                        // straight to the wallet password dialog.
                        if (setPswState == 2) {
                            Dialog dialog = createSetPwdDialog(R.string.set_pay_pwd);
                            dialog.show();
                            payButton.post(new Runnable() {
                                @SuppressLint("NewApi")
                                @Override
                                public void run() {
                                    setPwdDialog.getPasswordView().callOnClick();
                                }
                            });
                        } else {
                            showWalletPwdDialog();
                        }
                        break;
                    case ZFB_Type:
                        // The Alipay page gets the order number, the server's alipayUrl and
                        // "model" 7, and returns under request code 100.
                        Intent alipayIntent = new Intent(this, mWebview.class);
                        alipayIntent.putExtra("orderno", orderNo);
                        alipayIntent.putExtra("url", alipayUrl);
                        alipayIntent.putExtra("model", 7);
                        startActivityForResult(alipayIntent, 100);
                        break;
                    case WCHAT_Type:
                        startWechatPay();
                        break;
                }
                break;
            case R.id.titleleft:// 返回
                finishWithResult(RESULT_CANCELED);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.payway_lay);
        // The receiver is registered before initViews and stays registered until onDestroy, so
        // WeChat results are received even while another screen is in front.
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter("wxpay_request");
        registerReceiver(payResultReceiver, filter);
        initViews();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }

    /**
     * value is the code "1", "2" or "3"; name is a display label read from the app's string
     * resources.
     */
    public enum PayType {
        LQ_Type("1", App.getInstance().getResources().getString(R.string.pay_way_lingqian)),
        ZFB_Type("2", App.getInstance().getResources().getString(R.string.alipay)),
        WCHAT_Type("3", App.getInstance().getResources().getString(R.string.pay_way_wechat));
        private String value;
        private String name;

        PayType(String value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * The label is read again from resources on each call, replacing the one stored at
         * construction, so it follows the current resources instead of those loaded with the enum.
         */
        public String getName() {
            if ("1".equals(value)) {
                name = App.getInstance().getResources().getString(R.string.pay_way_lingqian);

            } else if ("2".equals(value)) {
                name = App.getInstance().getResources().getString(R.string.alipay);

            } else if ("3".equals(value)) {
                name = App.getInstance().getResources().getString(R.string.pay_way_wechat);

            }
            return name;
        }

        public String getValue() {
            return value;
        }

        ;
    }

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras() must be non-null; only ERR_OK and ERR_COMM are handled, and any other
            // code is ignored.
            int errCode = intent.getExtras().getInt("errCode");
            if (errCode == BaseResp.ErrCode.ERR_OK) {// 成功
                checkWechatPayResult();
            } else if (errCode == BaseResp.ErrCode.ERR_COMM) {// 失败
                Toast.makeText(PayWayActivity.this, getResources().getString(R.string.pay_error), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
