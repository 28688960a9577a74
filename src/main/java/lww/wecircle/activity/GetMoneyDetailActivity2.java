/*
 * Runs a withdrawal screen: it reads the account and balance from the launching intent and lets
 * the user type an amount that is capped at the balance. As the user types, it shows a preview of
 * the fee and the net amount. Tapping withdraw checks the amount, computes the net amount and
 * opens a six-digit password dialog. Finishing the password posts submitWithdraw, which sends the
 * amount and password to the server. A result code of 0 opens a confirmation dialog whose yes
 * button closes the screen with RESULT_OK. onClick and the password listener store withdrawAmount,
 * receiveAmount and password, and submitWithdraw reads them afterwards.
 */
package lww.wecircle.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.gridpassword.GridPasswordView;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.DialogUtils;
import lww.wecircle.utils.ToastUtils;

import java.util.Locale;

public class GetMoneyDetailActivity2 extends BaseActivity implements View.OnClickListener {
    private TextView
            accountView,// 提现账号
            canGetView,// 可提现金额
            practicalView,// 实际到账
            poundageView;// 手续费
    private EditText moneyInput;

    private Dialog passwordDialog,applyDialog;

    /**
     * balanceFormat comes from a string resource, and account comes from the intent. password is
     * set by the password listener. receiveAmount holds the net amount as text with a dot decimal,
     * so getPasswordDialog can parse it back with Double.valueOf.
     */
    private String balanceFormat,account,password,receiveAmount;
    /**
     * balance is the upper limit for any typed amount and defaults to 0 when the intent has no
     * extra. withdrawAmount is set on each withdraw tap and is what submitWithdraw sends.
     */
    private double balance,withdrawAmount;
    private TextView walletMoneyView;
    private GridPasswordView passwordView;
    /**
     * Only a result of exactly six characters does anything. It stores the password, closes the
     * dialog and clears the grid so the next opening starts empty. It then queues the request only
     * when a network connection exists; otherwise nothing is sent.
     */
    private GridPasswordView.PasswordInputListener passwordListener = new GridPasswordView.PasswordInputListener() {
        @Override
        public void onPasswordChanged(String password) {}
        @Override
        public void onInputFinish(String result) {
            if (result!=null&&result.length()==6){
                password = result;
                if (passwordDialog.isShowing())
                    passwordDialog.dismiss();
                passwordView.setPassword("");
                if (CommonUtils2.isNetworkConnected(getApplicationContext())){
                    // Posting runs submitWithdraw in a later message on this thread's looper,
                    // after the input callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            submitWithdraw();
                        }
                    });
                }
            }
        }
    };

    private void initViews(){
        accountView = (TextView) findViewById(R.id.tv_account);
        moneyInput = (EditText) findViewById(R.id.tv_money);
        canGetView = (TextView) findViewById(R.id.tv_canget);
        practicalView = (TextView) findViewById(R.id.tv_practical);
        poundageView = (TextView) findViewById(R.id.tv_poundage);

        findViewById(R.id.btn_all).setOnClickListener(this);
        findViewById(R.id.btn_get).setOnClickListener(this);
        // 设置输入框内容改变的监听
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field resets both previews to "0".
                if (s.length() > 0) {
                    String text = s.toString();

                    // A lone "." becomes "0." so that Double.valueOf below can parse it, and the
                    // cursor moves back to the end.
                    if (text.length() == 1 && ".".equals(text)) {
                        text = "0.";
                        moneyInput.setText("0.");
                        moneyInput.setSelection(moneyInput.getText().length());
                    }

                    double count = Double.valueOf(text);
                    // 判断是否大于可提现余额
                    if (count > balance) {
                        // 不能大于可提现余额
                        moneyInput.setText(String.valueOf(balance));
                        moneyInput.setSelection(moneyInput.getText().length());

                        double poundage =  Math.round(balance * 0.78) / 100.0;
                        poundageView.setText(String.format(getString(R.string.poundage_balance), poundage));
                        practicalView.setText(String.format(getString(R.string.practical_balance),
                                String.format("%.2f", balance - poundage)));
                    } else {
                        // Only a third digit after the dot is removed. For example, "12.345"
                        // becomes "12.34", and setText runs the watcher again on the shorter text.
                        int index = text.indexOf(".");
                        if (index != -1) {
                            // 最多保留两位小数
                            if (text.substring(index + 1).length() > 2) {
                                text = text.substring(0, text.length() - 1);
                                moneyInput.setText(text);
                                moneyInput.setSelection(moneyInput.getText().length());
                            }
                        }

                        // The fee is the amount times 0.78, rounded to a whole number and divided
                        // by 100, so it is in cents. For example, 10 gives 7.8, which rounds to 8,
                        // so the fee is 0.08 and the net amount is 9.92.
                        double poundage =  Math.round(count * 0.78) / 100.0;
                        poundageView.setText(String.format(getString(R.string.poundage_balance), poundage));
                        practicalView.setText(String.format(getString(R.string.practical_balance),
                                String.format("%.2f", count- poundage)));
                    }
                } else {
                    practicalView.setText(String.format(getString(R.string.practical_balance), "0"));
                    poundageView.setText(String.format(getString(R.string.poundage_balance), "0"));
                }
            }
        });
    }

    /**
     * This must run after initViews because it writes to the views that initViews looks up. Both
     * previews start at "0" until the watcher fires.
     */
    private void showInitialValues() {
        accountView.setText(maskAccount(account));
        canGetView.setText(String.format(getString(R.string.canget_balance), balance));
        practicalView.setText(String.format(getString(R.string.practical_balance), "0"));
        poundageView.setText(String.format(getString(R.string.poundage_balance), "0"));
    }

    /**
     * The dialog is built only on the first call, and later calls reuse it. The dialog width is
     * the smaller screen side. The amount row height is that side minus 120dp, divided by 6.
     */
    private Dialog getPasswordDialog(){
        if (passwordDialog==null){
            passwordDialog = new Dialog(this, R.style.Theme_Dialog);
            passwordDialog.setCanceledOnTouchOutside(false);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_wallet_password, null);
            passwordDialog.setContentView(dialogView);
            Window window = passwordDialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setWindowAnimations(R.style.animation);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = App.instance.getMinScreenSide();
            wl.gravity = Gravity.CENTER;

            walletMoneyView = (TextView) dialogView.findViewById(R.id.wallet_tv_money);
            LayoutParams layoutParams = walletMoneyView.getLayoutParams();
            layoutParams.height = (App.instance.getMinScreenSide() - CommonUtils2.dpToPx(getApplicationContext(), 120.0)) / 6;

            passwordView = (GridPasswordView) dialogView.findViewById(R.id.wallet_password);
            passwordView.setOnPasswordChangedListener(passwordListener);
            dialogView.findViewById(R.id.wallet_iv_close).setOnClickListener(this);
        }
        // This runs on every call, so the dialog shows the current net amount. receiveAmount must
        // already be set, which onClick does before calling this.
        walletMoneyView.setText(String.format(balanceFormat,Double.valueOf(receiveAmount)));
        return passwordDialog;
    }

    /**
     * 提交提款申请
     */
    private void submitWithdraw() {
        // The loading indicator stays visible until the response callback hides it.
        showLoading(true, R.string.loading);
        new HttpRequester(this, true, ApiParams.cashOutParams(withdrawAmount + "", password),
                new ResponseParser(String.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> datas, int tag) {
                showLoading(false, R.string.loading);
                if (datas != null){
                    // The first key of the result is treated as the code. Any code other than 0
                    // shows the message stored under that key as a toast.
                    int code = datas.keyAt(0);
                    if (code==0) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Passing this activity as the listener sends the dialog's yes
                                // button to onClick under R.id.yes.
                                applyDialog = DialogUtils.createNonCancelableDialog(GetMoneyDetailActivity2.this,
                                        String.format(getString(R.string.wallet_getmoney_apply), receiveAmount), GetMoneyDetailActivity2.this);
                                applyDialog.show();
                            }
                        });
                    }else
                        ToastUtils.showTextToast(getApplicationContext(), (String) datas.get(code), Toast.LENGTH_SHORT);
                }
            }
        },this).request(null);
    }

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all://全部
                // Setting the text fires the watcher, which then refreshes the fee and net
                // previews for the full balance.
                moneyInput.setText(String.valueOf(balance));
                moneyInput.setSelection(moneyInput.getText().length());
                break;
            case R.id.btn_get:
                String money = moneyInput.getText().toString();
                if (money.length()==0) {
                    ToastUtils.showToast(getApplicationContext(), R.string.hint_balance, Toast.LENGTH_SHORT);
                    return;
                }

                // A trailing dot gets a zero added, so "5." is parsed as "5.0".
                if (money.endsWith("."))
                    money += "0";
                withdrawAmount = Double.valueOf(money);

                // Amounts below 0.01 are rejected, including 0 and "0.".
                if (withdrawAmount<0.01){
                    ToastUtils.showToast(getApplicationContext(), R.string.money_less, Toast.LENGTH_SHORT);
                    return;
                }

                // This uses the same fee rule as the preview. For example, 100 gives round(78)/100
                // = 0.78, so receiveAmount is "99.22". Locale.US keeps the dot decimal that
                // Double.valueOf needs later.
                double poundage =  Math.round(withdrawAmount * 0.78) / 100.0;
                receiveAmount = String.format(Locale.US, "%.2f",withdrawAmount - poundage);

                getPasswordDialog().show();
                break;
            case R.id.yes:
                // The null check makes this act only after a successful submission has created the
                // confirmation dialog.
                if (applyDialog!=null){
                    applyDialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.titleleft:
                finish();
                break;
            case R.id.wallet_iv_close:
                // Closing the dialog also clears the typed digits, so a partial password is not
                // kept for the next attempt.
                if (passwordDialog.isShowing())
                    passwordDialog.dismiss();
                passwordView.setPassword("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney_detail);
        setTitleTextNoColor(String.format(getString(R.string.get_money_detail), "0"), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);

        // The intent extras must be read before initViews and showInitialValues, because the
        // watcher caps input at balance and the first display uses account and balance.
        balanceFormat = getString(R.string.balance_value);
        account = getIntent().getStringExtra("account");
        balance = getIntent().getDoubleExtra("balances",0);
        initViews();
        showInitialValues();
    }

}
