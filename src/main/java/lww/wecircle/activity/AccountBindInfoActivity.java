/*
 * Shows which phone and third-party login accounts (QQ, WeChat, Weibo) are bound to the user, and
 * starts binding the others. loadBindInfo fetches the state from the server, and updateBindState
 * turns it into row visibility, labels and a logo. A tap on a third-party row opens one shared
 * YesNoDialog whose tag picks the provider. Each provider returns its authorization differently:
 * QQ through an IUiListener, WeChat as a broadcast caught by WeixinLoginReceiver, and Weibo
 * through an SsoHandler fed from onActivityResult. All of them end in postBind, which reloads the
 * state on success.
 */
package lww.wecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torvenex.nearby.R;

import lww.wecircle.App.App;
import lww.wecircle.net.ApiParams;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.response.ResponseCallback;
import lww.wecircle.response.ResponseParser;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.view.YesNoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindInfoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 1 means a phone is bound. Filled by loadBindInfo and read by onClick to pick the phone
     * screen; before the first response it is 0, so a tap then opens the bind-phone screen.
     */
    protected int hasBindMobile;
    private TextView bindNoticeText, mobileNumText, wechatBindText,
            qqBindText, sinaBindText, phoneTagText, phoneBindText;
    private View phoneRow, sinaRow, qqRow, wechatRow;
    private ImageView thirdLogo;
    private IWXAPI wxApi;
    private TextView placeholderText, needMobileNotice;
    /**
     * Created on the first showBindConfirm and reused; its tag carries which provider the next
     * confirm starts.
     */
    private YesNoDialog confirmDialog;
    private WeixinLoginReceiver weixinReceiver;
    /**
     * Kept as a field so onActivityResult can pass the Weibo authorization result back to the same
     * handler.
     */
    private SsoHandler weiboSsoHandler;

    /**
     * bindphone and bindThird come from the server's has_bind_mobile and has_bind_third; tip is
     * its title text, shown as is.
     */
    private void updateBindState(final int bindphone,
                                 final String bindThird, final String tip) {
        mobileNumText.setText(tip);
        // Only 1 counts as bound; any other value shows the bind-now label and the need-mobile
        // notice.
        if (bindphone == 1) {
            phoneTagText.setText(getResources().getString(
                    R.string.txt_modphonebind_activity));
            phoneBindText.setText("");
            needMobileNotice.setVisibility(View.GONE);
        } else {
            phoneTagText.setText(getResources().getString(
                    R.string.modphone_bind));
            phoneBindText.setText(getResources()
                    .getString(R.string.now_bind));
            needMobileNotice.setVisibility(View.VISIBLE);
        }
        // Third-party codes: "0" none, "2" QQ, "3" WeChat, "4" Weibo. With a provider bound, only
        // its row stays visible, marked as bound and without its drawable; any other value leaves
        // the rows as they were.
        if ("0".equals(bindThird)) {// 无绑定
            wechatRow.setVisibility(View.VISIBLE);
            qqRow.setVisibility(View.VISIBLE);
            sinaRow.setVisibility(View.VISIBLE);
        } else if ("2".equals(bindThird)) {// qq
            wechatRow.setVisibility(View.GONE);
            qqRow.setVisibility(View.VISIBLE);
            sinaRow.setVisibility(View.GONE);

            // A disabled row no longer delivers clicks to onClick, so the bound provider cannot be
            // started again from here.
            qqRow.setEnabled(false);
            qqBindText.setText(getResources()
                    .getString(R.string.has_bind));
            qqBindText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The provider logo appears only when no phone is bound; see setThirdLogo.
            setThirdLogo(bindphone, R.drawable.ic_qq);
        } else if ("3".equals(bindThird)) {// wechat
            wechatRow.setVisibility(View.VISIBLE);
            qqRow.setVisibility(View.GONE);
            sinaRow.setVisibility(View.GONE);

            wechatRow.setEnabled(false);
            wechatBindText.setText(getResources().getString(
                    R.string.has_bind));
            wechatBindText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
            setThirdLogo(bindphone, R.drawable.ic_weixin);
        } else if ("4".equals(bindThird)) {// sina
            wechatRow.setVisibility(View.GONE);
            qqRow.setVisibility(View.GONE);
            sinaRow.setVisibility(View.VISIBLE);
            sinaRow.setEnabled(false);
            sinaBindText.setText(getResources().getString(
                    R.string.has_bind));
            sinaBindText
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setThirdLogo(bindphone, R.drawable.ic_weibo);
        }
    }

    //绑定第三方
    private void postBind(final String bindType, final String openid,
                          final String access_token, final String unionid) {

        // bindType is the provider code chosen by the callers: "2" QQ, "3" WeChat, "4" Weibo.
        // unionid is non-empty only for WeChat.
        new HttpRequester(this, true, ApiParams.bindThirdLoginParams(bindType,
                openid, access_token, unionid),
                new ResponseParser(new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(final SparseArray<Object> resp, int requestId) {
                if (resp != null) {
                    // The server message is toasted either way; only status 0 also reloads the
                    // bind state, so the rows show the new binding.
                    int status = resp.keyAt(0);
                    String msg = (String) resp.get(status);
                    if (status == 0) {
                        ToastUtils.showTextToast(
                                getApplicationContext(), msg,
                                Toast.LENGTH_SHORT);
                        loadBindInfo();
                    } else {
                        ToastUtils.showTextToast(
                                getApplicationContext(), msg,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        }, AccountBindInfoActivity.this).request(null);
    }

    /**
     * Sets up the title, rows, notice text and broadcast receiver, then fetches the current
     * binding state; onCreate calls it once after setContentView.
     */
    private void initViews() {
        setTitleText(getResources().getString(R.string.bindinfo));
        setTitleLeft(R.drawable.title_back, R.string.goback, true, this);

        mobileNumText = (TextView) findViewById(R.id.mobilenum_tv);
        thirdLogo = (ImageView) findViewById(R.id.thir_logo);
        wechatBindText = (TextView) findViewById(R.id.wechat_bind);
        qqBindText = (TextView) findViewById(R.id.qq_bind);
        sinaBindText = (TextView) findViewById(R.id.sina_bind);
        phoneTagText = (TextView) findViewById(R.id.bindphone_tagtv);
        phoneBindText = (TextView) findViewById(R.id.bindphone_bind);
        bindNoticeText = (TextView) findViewById(R.id.bindinfo_notice_tv);
        needMobileNotice = (TextView)findViewById(R.id.need_mobile_notice);

        String noticeTitle = getResources().getString(
                R.string.bindinfo_notice2);

        // The notice template takes the second notice string, which highlightText then colours
        // inside the same TextView.
        bindNoticeText.setText(String.format(getResources().getString(
                R.string.bindinfo_notice), noticeTitle));
        CommonUtils2.highlightText(this, bindNoticeText, noticeTitle,
                getResources().getColor(R.color.sel_sign_color), -1, -1, false, null);

        phoneRow = findViewById(R.id.bindphone_rl);
        sinaRow = findViewById(R.id.sina_weibo_rl);
        qqRow = findViewById(R.id.qq_rl);
        wechatRow = findViewById(R.id.wechat_rl);

        wechatRow.setOnClickListener(this);
        qqRow.setOnClickListener(this);
        sinaRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);

        // The null check stops a second initViews call from registering twice; onDestroy
        // unregisters the receiver and sets it back to null.
        if (weixinReceiver == null) {
            weixinReceiver = new WeixinLoginReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_weixin_login_notion");
            // The flag overload exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps out, and older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(weixinReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(weixinReceiver, filter);
            }
        }
        // Fetched after all views are found, because the callback writes into them.
        loadBindInfo();
    }

    private void loadBindInfo() {
        new HttpRequester(this, true,
                ApiParams.checkThirdLoginBindParams(), new ResponseParser(
                new TypeReference<String>() {
                }.getType()), new ResponseCallback() {
            @Override
            public void onResult(final SparseArray<Object> resp, int requestId) {
                if (resp != null) {
                    int status = resp.keyAt(0);
                    Object msg = resp.get(status);
                    if (status == 0) {
                        // The payload sits at key status + 1, which is key 1 when status is 0. It
                        // is a JSON string with has_bind_mobile, has_bind_third and title; if
                        // parsing fails, the trace is printed and the screen stays unchanged.
                        String msgResult = (String) resp.get(status + 1);
                        try {
                            JSONObject jsonObject = new JSONObject(msgResult);
                            // Stored in the field as well as passed on, so later phone-row taps
                            // use the latest value.
                            hasBindMobile = jsonObject.getInt("has_bind_mobile");
                            // 0 无绑定；2 qq；3 微信；4 新浪
                            String bindThird = jsonObject.getString("has_bind_third");
                            // 绑定手机提示
                            String tip = jsonObject.getString("title");

                            updateBindState(hasBindMobile, bindThird, tip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showTextToast(
                                getApplicationContext(), (String) msg,
                                Toast.LENGTH_SHORT);
                    }
                }
            }
        }, AccountBindInfoActivity.this).request(null);
    }

    /**
     * Hides the logo when a phone is bound; otherwise it shows the given provider icon.
     */
    private void setThirdLogo(int hasBindPhone, int resId) {
        if (hasBindPhone == 1) {
            thirdLogo.setVisibility(View.GONE);
        }else{
            thirdLogo.setImageResource(resId);
            thirdLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * tag is the provider's display name put into the message; bindTag is 1 WeChat, 2 QQ or 3
     * Weibo. The dialog and its listener are built on the first call only. Every call then sets
     * the tag and message, so onConfirm acts on the provider of the latest tap.
     */
    private void showBindConfirm(final String tag, final int bindTag) {
        final String message = String
                .format(getResources().getString(
                        R.string.bindinfo_confirmnotice), tag);
        if (confirmDialog == null) {
            confirmDialog = new YesNoDialog(
                    this,
                    message,
                    getResources().getString(R.string.confirm),
                    getResources().getString(R.string.cancel),
                    2,
                    new YesNoDialog.OnInputConfirmListener() {
                        @Override
                        public void onConfirm(YesNoDialog dialog, String input) {
                            // Tag values match those passed from onClick: 1 WeChat, 2 QQ, 3 Weibo.
                            int tagInner = (Integer) dialog.getTag();
                            switch (tagInner) {
                                case 1: // wechat
                                    // Without the WeChat app installed, it toasts and returns
                                    // before dismiss, so the dialog stays open.
                                    if (!CommonUtils2.isPackageInstalled(
                                            getApplicationContext(),
                                            "com.tencent.mm")) {
                                        ToastUtils.showTextToast(
                                                AccountBindInfoActivity.this,
                                                getString(R.string.wechat_no_install),
                                                Toast.LENGTH_SHORT);
                                        return;
                                    } else {
                                        // The API object is created and registered the first time
                                        // it is needed and reused afterwards.
                                        if (wxApi == null) {
                                            wxApi = WXAPIFactory.createWXAPI(
                                                    AccountBindInfoActivity.this,
                                                    "YOUR_WECHAT_APP_ID",
                                                    true);
                                            wxApi.registerApp("YOUR_WECHAT_APP_ID");
                                        }
                                        SendAuth.Req req = new SendAuth.Req();
                                        req.scope = "snsapi_userinfo";
                                        // The state is the current time in whole seconds followed
                                        // by a fixed suffix. The login result does not come back
                                        // here but through the broadcast handled by
                                        // WeixinLoginReceiver.
                                        req.state = new StringBuffer()
                                                .append(String
                                                        .valueOf(System
                                                                .currentTimeMillis() / 1000))
                                                .append("elvoto_wechat")
                                                .toString();
                                        // Only sends the request; binding waits for the broadcast.
                                        wxApi.sendReq(req);
                                    }
                                    break;
                                case 2:// qq
                                    // Login starts only when the QQ session is not valid; its
                                    // outcome arrives in the listener below.
                                    if (!((App)getApplication()).getTencent()
                                            .isSessionValid()) {
                                        ((App)getApplication()).getTencent()
                                                .login(AccountBindInfoActivity.this,
                                                        "all", new IUiListener() {
                                                            @Override
                                                            public void onCancel() {
                                                                Toast.makeText(
                                                                        AccountBindInfoActivity.this,
                                                                        getString(R.string.cancel_oauth),
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }

                                                            @Override
                                                            public void onComplete(
                                                                    Object value) {
                                                                try {
                                                                    // The completed value is parsed as JSON for
                                                                    // access_token and openid, then bound with code "2"
                                                                    // and an empty unionid. Any failure is only printed.
                                                                    JSONObject jsonObject = new JSONObject(
                                                                            value.toString());
                                                                    final String token = jsonObject
                                                                            .getString("access_token");
                                                                    final String openid = jsonObject
                                                                            .getString("openid");
                                                                    postBind("2", openid,
                                                                            token, "");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(
                                                                    UiError e) {
                                                                Toast.makeText(
                                                                        AccountBindInfoActivity.this,
                                                                        getString(R.string.authorization_failed),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        });
                                    }
                                    break;
                                case 3:// sina
                                    // Created once and kept in the field so onActivityResult can
                                    // reach it.
                                    if (weiboSsoHandler == null) {
                                        weiboSsoHandler = new SsoHandler(
                                                AccountBindInfoActivity.this,
                                                ((App)getApplication())
                                                        .getWeiboAuthInfo());
                                    }
                                    // The outcome is delivered to WeiboLoginListener after
                                    // onActivityResult passes the result to authorizeCallBack.
                                    weiboSsoHandler
                                            .authorize(new WeiboLoginListener());
                                    break;
                                default:
                                    break;
                            }
                            // Reached for every provider except the WeChat-not-installed case,
                            // which returns early.
                            dialog.dismiss();
                        }
                    });
        }
        // The tag must be set before the dialog is shown so onConfirm reads this provider.
        confirmDialog.setTag(bindTag);
        confirmDialog.setMessage(message);
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the QQ object and, once it exists, the Weibo handler; these
        // SDKs report their login outcomes through this forwarding.
        if (((App)getApplication()).getTencent() != null)
            ((App)getApplication()).getTencent().onActivityResult(
                    requestCode,
                    resultCode, data);
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode,
                    data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindphone_rl:
                // A bound phone opens the modify screen; otherwise the bind-phone screen opens.
                if (hasBindMobile == 1) {
                    startActivityOf(ModPhoneBindActivity.class);
                } else {
                    startActivityOf(ModPhoneBindNextActivity.class);
                }
                break;
            case R.id.wechat_rl:
                // The second argument becomes the dialog tag that decides the provider in
                // onConfirm.
                showBindConfirm(getResources().getString(R.string.wechat), 1);
                break;
            case R.id.qq_rl:
                showBindConfirm(getResources().getString(R.string.qq), 2);
                break;
            case R.id.sina_weibo_rl:
                showBindConfirm(getResources().getString(R.string.sina), 3);
                break;
            case R.id.titleleft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountbindinfo);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after unregistering, so the receiver is never unregistered twice.
        if (weixinReceiver != null) {
            unregisterReceiver(weixinReceiver);
            weixinReceiver = null;
        }
    }

    /**
     * Receives WeChat login results as a broadcast with action action_weixin_login_notion and
     * turns them into a bind request.
     */
    private class WeixinLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // openid, access_token and unionid from the extras go to postBind with code "3".
            if ("action_weixin_login_notion".equals(action)) {
                String nickname = intent.getExtras().getString("nickname");
                final String openid = intent.getExtras().getString("openid");
                String sex = intent.getExtras().getString("sex");
                String headimgurl = intent.getExtras().getString("headimgurl");
                final String access_token = intent.getExtras().getString("access_token");
                final String unionid = intent.getExtras().getString("unionid");
                postBind("3", openid, access_token, unionid);
            }
        }
    }

    /**
     * 微博认证授权回调
     */
    private class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved on App and bound with the uid as openid and code "4".
            // Otherwise the bundle's "code" value is toasted.
            if (accessToken.isSessionValid()) {
                // 保存 Token
                ((App)getApplication()).setWeiboToken(accessToken);

                String openid = accessToken.getUid();
                String access_token = accessToken.getToken();
                Long expires_in = accessToken.getExpiresTime();
                postBind("4", openid, access_token, "");
            } else {
                String code = values.getString("code");
                Toast.makeText(AccountBindInfoActivity.this, code, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(AccountBindInfoActivity.this, getString(R.string.cancel_oauth), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the SDK's exception message to the user in a long toast.
            Toast.makeText(AccountBindInfoActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
