/*
 * Lets the user bind or unbind one account through two panels in a list header that slide
 * sideways: a content panel showing the current account and an edit panel with an input and a bind
 * button. boundAccount holds the server-confirmed binding. On leaving, it is compared with
 * originalAccount, which comes from the launching intent, to choose the result code. Bind and
 * unbind requests go through HttpRequester and update the labels only when the response status is
 * 0. With the isFinishBack extra set, the screen opens on the edit panel and closes with RESULT_OK
 * once a bind succeeds.
 */
package lww.wecircle.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalia.utils.StringUtils;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.dialog.DialogHelper;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.XListView;

/**
 * 账户管理
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Wraps either the masked account or the unbound label in parentheses for accountText.
     */
    private static final String ACCOUNT_FORMAT = "(%s)";

    private XListView listView;
    private LayoutInflater inflater;

    /**
     * originalAccount keeps the value received at launch, while boundAccount changes after each
     * successful bind or unbind.
     */
    private String originalAccount, boundAccount;
    /**
     * Set from the isFinishBack extra; it also stops onKeyDown from sliding back to the content
     * panel.
     */
    private boolean finishOnBind;

    private View contentView, editView;
    private TextView accountText, cancelBindText;
    private EditText accountInput;
    private Button bindButton;

    private String unbindNotice;

    private void slideToContent() {
        // Acts only when the edit panel sits fully on screen at translation 0, so a call while
        // content is already showing replays no animation.
        if (editView.getTranslationX() == 0) {
            //编辑界面移出屏幕，内容界面移入屏幕
            accountInput.setText("");
            // Both panels move by the shorter screen side over 300 ms. The edit panel goes from 0
            // to +side (off to the right) and the content panel from -side (off to the left) back
            // to 0.
            ObjectAnimator.ofFloat(editView, "translationX", new float[]{0, App.instance.getMinScreenSide()}).setDuration(300).start();
            ObjectAnimator.ofFloat(contentView, "translationX", new float[]{-App.instance.getMinScreenSide(), 0}).setDuration(300).start();
        }
    }

    private void slideToEdit() {
        // Mirror of the check in slideToContent: only the content panel at 0 triggers the slide
        // out.
        if (contentView.getTranslationX() == 0) {
            ObjectAnimator.ofFloat(contentView, "translationX", new float[]{0, -App.instance.getMinScreenSide()}).setDuration(300).start();
            ObjectAnimator.ofFloat(editView, "translationX", new float[]{App.instance.getMinScreenSide(), 0}).setDuration(300).start();
        }
        // The 300 ms delay matches the slide, so focus and the soft keyboard are requested after
        // the edit panel arrives; the runnable is posted even when no slide ran.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accountInput.setFocusable(true);
                accountInput.setFocusableInTouchMode(true);
                accountInput.requestFocus();
                //打开软键盘
                InputMethodManager inputManager = (InputMethodManager) accountInput
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(accountInput, 0);
            }
        }, 300);
    }

    private void finishWithResult(int result) {
        // The empty intent carries no data; only the result code matters to the caller.
        setResult(result, new Intent());
        finish();
    }

    private void bindAccount() {
        // Read before the request, so the callback stores exactly the text that was sent even if
        // the field changes while waiting.
        final String account = accountInput.getText().toString();
        new HttpRequester(this, true, ApiParams.bindZfbParams(account), new ResponseParser(String.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> resp, int requestId) {
                if (resp != null) {
                    // The parsed response is keyed by status: keyAt(0) is the status and its value
                    // is the server message, which is toasted on failure.
                    int status = resp.keyAt(0);
                    if (status == 0) {
                        boundAccount = account;
                        accountText.setText(String.format(ACCOUNT_FORMAT, maskAccount(boundAccount)));
                        cancelBindText.setText(R.string.cancel_bind);
                        // When launched with isFinishBack, success ends the screen at once with
                        // RESULT_OK instead of returning to the content panel.
                        if (finishOnBind) {
                            finishWithResult(RESULT_OK);
                        } else {
                            slideToContent();
                        }
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) resp.get(status), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, this).request(null);
    }

    private void unbindAccount() {
        new HttpRequester(this, true, ApiParams.cancelZfbBindParams(), new ResponseParser(String.class), new ResponseCallback() {
            @Override
            public void onResult(SparseArray<Object> resp, int requestId) {
                if (resp != null) {
                    int status = resp.keyAt(0);
                    if (status == 0) {
                        // A null boundAccount makes the next tap on cancelBindText start a bind,
                        // and it counts as "no binding" in the back-icon comparison.
                        boundAccount = null;
                        accountText.setText(String.format(ACCOUNT_FORMAT, getString(R.string.un_bind)));
                        cancelBindText.setText(R.string.do_binding);
                    } else {
                        ToastUtils.showTextToast(getApplicationContext(), (String) resp.get(status), Toast.LENGTH_SHORT);
                    }
                }
            }
        }, this).request(null);
    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed focus runnable
     * in slideToEdit runs on the UI thread.
     */
    private Handler handler = new Handler();

    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String account = s.toString();
            // Runs after every edit; the button is enabled only when the text is all digits or an
            // email, as judged by those helpers.
            if (ImageViewUtils.isAllDigits(account) || CommonUtils2.isEmail(account)) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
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
            case R.id.titleleft:
                if ((StringUtils.isEmpty(originalAccount) && StringUtils.isEmpty(boundAccount))
                        || (!StringUtils.isEmpty(originalAccount) && originalAccount.equals(boundAccount))) {
                    finishWithResult(RESULT_CANCELED);
                } else {
                    finishWithResult(RESULT_OK);
                }
                break;
            case R.id.tv_cancel_bind:
                // With no binding, the label acts as a bind action and slides to the edit panel;
                // otherwise it asks for confirmation before unbinding.
                if (TextUtils.isEmpty(boundAccount)) {
                    //绑定
                    slideToEdit();
                } else {
                    //显示提示框
                    if (unbindNotice == null)
                        unbindNotice = getString(R.string.notice_cancel_bind);
                    DialogHelper.getInstance().showConfirmDialog(this, String.format(unbindNotice, maskAccount(boundAccount)), new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            unbindAccount();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            case R.id.btn_bind:
                bindAccount();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitleTextNoColor(String.format(getString(R.string.bind_account)), 9);
        setTitleLeftIcon(R.drawable.title_back, true, this);
        inflater = LayoutInflater.from(this);
        listView = (XListView) findViewById(R.id.lv_accounts);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        boundAccount = getIntent().getStringExtra("account");
        // Snapshot taken before any change, for the result-code comparison when leaving through
        // the title icon.
        originalAccount = boundAccount;
        finishOnBind = getIntent().getBooleanExtra("isFinishBack", false);
        View headerView = inflater.inflate(R.layout.item_account, null);
        listView.addHeaderView(headerView);
        // The adapter has no items, so the list shows only the header holding the two panels.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, new String[0]));

        contentView = headerView.findViewById(R.id.ll_content);
        editView = headerView.findViewById(R.id.ll_content_edit);

        // Starting layout: content at 0 and edit parked one screen side to the right; the
        // translation == 0 checks in the slide methods and in onKeyDown rely on this.
        contentView.setTranslationX(0);
        editView.setTranslationX(App.instance.getMinScreenSide());

        accountText = (TextView) headerView.findViewById(R.id.tv_account);
        cancelBindText = (TextView) headerView.findViewById(R.id.tv_cancel_bind);

        if (TextUtils.isEmpty(boundAccount)) {
            accountText.setText(String.format(ACCOUNT_FORMAT, getString(R.string.un_bind)));
            cancelBindText.setText(R.string.do_binding);
        } else {
            accountText.setText(String.format(ACCOUNT_FORMAT, maskAccount(boundAccount)));
            cancelBindText.setText(R.string.cancel_bind);
        }

        accountInput = (EditText) headerView.findViewById(R.id.et_account);
        accountInput.addTextChangedListener(accountWatcher);
        bindButton = (Button) headerView.findViewById(R.id.btn_bind);
        // Stays disabled until accountWatcher sees valid input.
        bindButton.setEnabled(false);

        bindButton.setOnClickListener(this);
        cancelBindText.setOnClickListener(this);

        // When launched to bind, it skips the content panel and opens the edit panel with the
        // keyboard.
        if (finishOnBind) {
            slideToEdit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back on the edit panel slides to content and consumes the key, except when finishOnBind
        // is set; any other case goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !finishOnBind && editView.getTranslationX() == 0) {
            slideToContent();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }
}
