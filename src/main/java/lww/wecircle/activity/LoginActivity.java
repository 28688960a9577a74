/*
 * Signs a user in, either with a phone number, country code and password sent to the LocalLogin
 * endpoint, or through QQ, WeChat or Weibo, whose profile data all end up in oauthLogin and the
 * OauthLogin endpoint. On a reply code of "0", either path stores the reply with saveUserInfo,
 * finishes the other activities except HYHHMainActivity, and opens that screen. QQ and Weibo
 * report back through onActivityResult. WeChat profile data arrives as a broadcast, through a
 * receiver registered in onCreate and unregistered in onDestroy. onCreate also measures the soft
 * keyboard and scrolls the form so the inputs stay visible. The selected countryCode is shared
 * state: the area picker or a saved user code replaces it, and login sends it.
 */
package lww.wecircle.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lorlalia.utils.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ChatManager;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.DeviceUtil;
import lww.wecircle.utils.ToastUtils;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.view.MyScrollView3;
import lww.wecircle.view.ResizeLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button confirmButton;
    /**
     * Pixel height of the soft keyboard, measured in the global-layout listener. It is 0 whenever
     * the measured gap is 100 px or less.
     */
    private int keyboardHeight;
    private TextView areaNameView;
    private TextView areaCodeView;

    private ImageView watchPasswordIcon;
    /**
     * Whichever of the two inputs the user touched last, set by their touch listeners.
     */
    private EditText focusedEditText;

    private WeixinLoginReceiver weixinLoginReceiver;
    /**
     * Dialing code sent with the phone login. It is "+86" until the area picker (request 101) or a
     * saved user country code replaces it.
     */
    private String countryCode = "+86";

    @Override
    protected void releaseResources() {
        // Cleanup hook required by BaseActivity; it removes this activity through
        // unregisterActivity.
        unregisterActivity(this);
    }

    /**
     * Logs into the Hyphenate chat server with the cached user_id and local_token. Nothing happens
     * while no user id is stored.
     */
    protected void loginChatServer() {
        if (UserInfo.getInstance().user_id != null) {
            EMClient.getInstance().login(UserInfo.getInstance().user_id, UserInfo.getInstance().local_token, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // On success the work is passed to runOnUiThread, so all groups and
                    // conversations are loaded into memory on the UI thread before the success
                    // log.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 加载所有群聊
                            EMClient.getInstance().groupManager().loadAllGroups();
                            // 加载所有会话到内存
                            EMClient.getInstance().chatManager().loadAllConversations();
                            AppLog.debug("main", "登录聊天服务器成功！");
                        }
                    });

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String error) {
                    // A failure is only logged with its error code; there is no retry and no
                    // message to the user.
                    AppLog.debug("main", "登录聊天服务器失败！" + code);
                }
            });
        }
    }

    /**
     * Before normal dispatch, gives focus to one input based on
     * ImageViewUtils.isTouchOutsideEditText. The phone field is tested first, so the password
     * field is focused only when the phone test is false. The result of super is returned, so
     * touch delivery itself is unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ImageViewUtils.isTouchOutsideEditText(phoneEdit, ev)) {
            focusView(phoneEdit);
        } else if (ImageViewUtils.isTouchOutsideEditText(passwordEdit, ev)) {
            focusView(passwordEdit);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 登录接口
     */
    private void login(String phone, String password) {
        // Checks run in a fixed order and each failure shows a toast and returns: network, empty
        // phone, empty password, then the isValidPassword format rule. No request is sent until
        // all of them pass.
        if (!CommonUtils2.isNetworkConnected(getApplicationContext())) {
            ToastUtils.showTextToast(getApplicationContext(), getString(R.string.networknotice),
                    Toast.LENGTH_SHORT);
            return;
        }
        if (phone == null || phone.length() == 0) {
            ToastUtils.showToast(this, R.string.mobile_not_null, 2000);
            return;
        }
        if (password.equals("") && phone.equals("")) {
            ToastUtils.showToast(this, R.string.input_pwd_photo, 2000);
            return;
        }
        if (password.equals("")) {
            ToastUtils.showToast(this, R.string.input_pwd, 2000);
            return;
        }
        if (!CommonUtils2.isValidPassword(password)) {
            ToastUtils.showToast(this, R.string.wrongpwd, 2000);
            return;
        }

        // The loading indicator appears before the request and is hidden first thing in the
        // callback, whatever the reply.
        showLoading(true, R.string.connecting);
        // Form fields: mobile and password, the device UUID, the app version, a fixed p of "1",
        // the country code after trimCountryCode, and the device brand.
        String url = App.BASE_URL + "/Hyhh/UserLogin/LocalLogin";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", phone));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("device_id", UserInfo.getInstance().UUID));
        params.add(new BasicNameValuePair("v", ((App) getApplication()).getVersionName()));
        params.add(new BasicNameValuePair("p", "1"));
        params.add(new BasicNameValuePair("code", ImageViewUtils.trimCountryCode(countryCode)));
        params.add(new BasicNameValuePair("brand", String.valueOf(DeviceUtil.getBrand())));

        // Reply handling: code "0" means success. Any other code except "9999" shows the server's
        // msg as a toast, while "9999" passes silently. A null reply only hides the loader.
        new HttpRequester(this, params, true, false, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object obj, int flag) {

                try {
                    showLoading(false, R.string.connecting);
                    if (obj != null) {
                        // The reply must be a JSON string. Parse or cast failures are caught and
                        // printed, and the user stays on this screen.
                        JSONObject object = new JSONObject((String) obj);
                        String code = object.getString("code");
                        if (code != null && code.equals("0")) {
                            // 保存
                            saveUserInfo(object);

                            // Runs after saveUserInfo, so the stored user data is already in place
                            // when the chat session starts.
                            ChatManager.getInstance().startSession();


                            // 清除以前所有和登录，注册相关的Activity,打开圈子
                            finishActivitiesExcept(HYHHMainActivity.class, delayHandler);

                            startActivityOf(HYHHMainActivity.class);

                            // The analytics event is recorded only in release builds.
                            if (App.RELEASE_MODE) {
                                // 友盟
                                MobclickAgent.onEvent(LoginActivity.this, "login_key");
                            }

                        } else if (!code.equals("9999")) {
                            String msg = object.getString("msg");
                            ToastUtils.showTextToast(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, this).request(url);
    }

    /**
     * Main-thread Handler. handleMessage has no cases, so any sent Message is ignored. Runnables
     * posted with postDelayed still run, which the keyboard scrolling relies on.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //关键是在content这个layout根元素中添加这个resize_layout这个layout
        ResizeLayout view = (ResizeLayout) findViewById(R.id.content);
        setStatusBarLight(false);
        phoneEdit = (EditText) findViewById(R.id.login_et_phone);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        // Both touch listeners only record which field was touched. They return false so the
        // EditText still handles the touch itself.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                focusedEditText = null;
                focusedEditText = passwordEdit;
                return false;
            }
        });
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                focusedEditText = null;
                focusedEditText = phoneEdit;
                return false;
            }
        });
        confirmButton = (Button) findViewById(R.id.login_btn_confirm);
        watchPasswordIcon = (ImageView) findViewById(R.id.login_iv_watch_password);
        // The password starts masked with exactly this flag combination, which onClick compares
        // against to decide which way to toggle.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The button starts disabled. Any later text change in either field enables it through the
        // watchers.
        confirmButton.setEnabled(false);

        watchPasswordIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);

        findViewById(R.id.login_rl_qq).setOnClickListener(this);
        findViewById(R.id.login_rl_weixin).setOnClickListener(this);
        findViewById(R.id.login_rl_weibo).setOnClickListener(this);
        findViewById(R.id.login_tv_register).setOnClickListener(this);
        findViewById(R.id.login_tv_forget_password).setOnClickListener(this);
        findViewById(R.id.register_rl_local).setOnClickListener(this);

        // 设置第三方登录区域高度
        View divider = findViewById(R.id.login_ll_divider);
        // The third-party login area gets half the longest screen side minus the divider height.
        // For example, a longest side of 1920 and a divider of 60 give 900. The params object is
        // changed in place.
        int dividerHeight = CommonUtils2.getViewHeight(divider);
        View otherLoginArea = findViewById(R.id.login_rl_other);

        ViewGroup.LayoutParams params = otherLoginArea.getLayoutParams();
        params.height = App.instance.getMaxScreenSide() / 2 - dividerHeight;
        scrollView = (MyScrollView3) findViewById(R.id.login_sv_content);

        areaNameView = (TextView) findViewById(R.id.register_tv_local_value);
        areaCodeView = (TextView) findViewById(R.id.areacode);
        // 根据键盘高度滚动内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Runs only when this activity's simple name appears in
                            // getTopActivityNames, so layout passes while another screen is in
                            // front are ignored.
                            if (ImageViewUtils.getTopActivityNames(getApplicationContext())
                                    .contains(LoginActivity.this.getClass().getSimpleName())) {
                                Rect r = new Rect();
                                //r will be populated with the coordinates of your view that area still visible.
                                decorView.getWindowVisibleDisplayFrame(r);
                                //get screen height and calculate the difference with the useable area from the r
                                int height = decorView.getRootView().getHeight() - (r.bottom - r.top);
                                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                                if (resourceId > 0) {
                                    height -= getResources().getDimensionPixelSize(resourceId);
                                }
                                // Gaps of 100 px or less are treated as no keyboard, so small
                                // insets do not count as a keyboard.
                                if (height > 100) {
                                    keyboardHeight = height;
                                } else {
                                    keyboardHeight = 0;
                                }
                                // keyboardVisible lets each keyboard opening trigger one scroll.
                                // It is reset only when the height drops back to 0.
                                if (keyboardHeight > 100 && !keyboardVisible) {
                                    keyboardVisible = true;
                                    // After 500 ms, the content scrolls down by the keyboard
                                    // height, but only if the keyboard covers at least 30% of the
                                    // longest screen side. With a side of 1920 the bar is 576, so
                                    // 760 scrolls to y=760. The inner runnable re-reads
                                    // keyboardHeight, so a keyboard closed during the further 100
                                    // ms delay (value 0) cancels the scroll.
                                    delayHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            AppLog.info("LoginActivity", "keyBoardHeight=" + keyboardHeight + "键盘升起");
                                            if (keyboardHeight >= App.instance.getMaxScreenSide() * 0.3) {
                                                new Handler().postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if (keyboardHeight > 0) {
                                                            scrollView.smoothScrollTo(0, keyboardHeight);
                                                        }
                                                    }
                                                }, 100);
                                            }
                                        }
                                    }, 500);
                                } else if (keyboardHeight == 0 && keyboardVisible) {
                                    AppLog.info("LoginActivity", "keyBoardHeight=" + keyboardHeight + "键盘隐藏");
                                    keyboardVisible = false;
                                }
                            }
                        }
                    });
        } else {

            view.setOnResizeListener(new ResizeLayout.SizeChangedListener() {
                @Override
                public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                    // The layout shrinks by oldh − h when the keyboard opens. The view scrolls by
                    // that amount only when it reaches 30% of the longest screen side.
                    int change = oldh - h;
                    AppLog.info("LoginActivity", "mScrollY=" + change);
                    if (change >= App.instance.getMaxScreenSide() * 0.3) {
                        if (change > 0) {
                            scrollView.smoothScrollTo(0, change);
                        }
                    }
                }
            });

        }

        // A "mobile" extra prefills the phone field with the cursor at its end. The saved user
        // country code is applied only in that case.
        String mobile = null;
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getExtras().getString("mobile");
        }

        if (ImageViewUtils.isNotEmpty(mobile)) {
            phoneEdit.setText(mobile);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
            // 国家码
            if (!(StringUtils.isEmpty(UserInfo.getInstance().country_code))) {
                // Gives exactly one leading "+": a stored "86" and a stored "+86" both become
                // "+86".
                countryCode = "+" + UserInfo.getInstance().country_code.replace("+", "");
                areaNameView.setText(ImageViewUtils.getAreaName(this, UserInfo.getInstance().country_code));
                areaCodeView.setText("+" + ImageViewUtils.trimCountryCode(UserInfo.getInstance().country_code));
            }
        }

        // The receiver is registered once per activity instance. On Android 13 and later it is
        // registered as not exported, so broadcasts from other apps are not delivered to it.
        if (weixinLoginReceiver == null) {
            weixinLoginReceiver = new WeixinLoginReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_weixin_login_notion");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(weixinLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(weixinLoginReceiver, filter);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the area picker started in onClick. Its areaname and areacode extras
        // replace the labels and countryCode, and a cancelled result leaves them as they were.
        if (requestCode == 101) {

            if (resultCode == Activity.RESULT_OK) {
                String areaName = data.getExtras().getString("areaname");
                countryCode = data.getExtras().getString("areacode");

                areaNameView.setText(areaName);
                areaCodeView.setText(countryCode);
            }
        } else {
            // QQ登录回调
            if (requestCode == 11101 || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            }

            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }


    }

    /**
     * When QQ login completes with data, this reads access_token and openid and fetches the QQ
     * profile with them and the app id.
     */
    IUiListener qqListener = new QqLoginListener() {

        @Override
        protected void handleResult(JSONObject obj) {

            try {
                String login_token = obj.getString("access_token");
                String id = obj.getString("openid");
                String appid = "YOUR_QQ_APP_ID";
                fetchQqUserInfo(login_token, appid, id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a GET request to the QQ open API with the token, app id and openid substituted into
     * the query. On ret "0", the nickname, mapped gender and the figureurl_qq_1 avatar are sent to
     * oauthLogin as platform "2". Any other ret, or a parse error, ends here with nothing shown to
     * the user.
     */
    private void fetchQqUserInfo(final String login_token, String appid, final String id) {

        // QQ's open API (server_qq_api_url) /user/get_simple_userinfo
        String url = String.format(
                getString(R.string.server_qq_api_url) + "/user/get_simple_userinfo?access_token=%1s&oauth_consumer_key=%2s&openid=%3s",
                login_token, appid, id);

        // Unlike the two login requests, no form parameters are passed here and the first flag is
        // false.
        new HttpRequester(this, null, false, false, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object obj, int flag) {

                try {
                    if (obj != null) {
                        JSONObject object = new JSONObject((String) obj);
                        String ret = object.getString("ret");
                        if (ret != null && ret.equals("0")) {
                            String nickname = object.getString("nickname");
                            // QQ answers the gender in Chinese ("男"/"女") whatever language the app shows.
                            String sex = object.getString("gender").equals("男") ? "1" : "2";
                            String headimgurl = object.getString("figureurl_qq_1");

                            oauthLogin(nickname, sex, headimgurl, login_token, id, "2", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, this).request(url);
    }

    /**
     * Base QQ listener: onComplete drops null or empty JSON responses before calling handleResult,
     * which qqListener overrides. Cancel and error are only logged.
     */
    class QqLoginListener implements IUiListener {

        @Override
        public void onCancel() {

            AppLog.info("LoginActivity", "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {

            if (response == null) {
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    return;
                }
                handleResult((JSONObject) response);
            }
        }

        @Override
        public void onError(UiError e) {

            AppLog.info("LoginActivity", "onError: " + e.errorDetail);
        }

        protected void handleResult(JSONObject obj) {

        }

    }

    /**
     * Takes the WeChat profile extras from the broadcast and passes them to oauthLogin as platform
     * "3". This is the only login path that sends a unionid.
     */
    private class WeixinLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("action_weixin_login_notion".equals(intent.getAction())) {
                String nickname = intent.getExtras().getString("nickname");
                String openid = intent.getExtras().getString("openid");
                String sex = intent.getExtras().getString("sex");
                String headimgurl = intent.getExtras().getString("headimgurl");
                String access_token = intent.getExtras().getString("access_token");
                String unionId = intent.getExtras().getString("unionid");

                oauthLogin(nickname, sex, headimgurl, access_token, openid, "3", unionId);
            }
        }

    }

    /**
     * 获取用户信息
     */
    private void oauthLogin(String nickname, String sex, String headimgurl, final String login_token, final String id,
                            String login_plat, String unionId) {

        // Shared by QQ ("2"), WeChat ("3") and Weibo ("4"). It posts the token, id and profile
        // fields with a fixed app_id and p of "1", the device UUID, the version and the brand.
        showLoading(true, R.string.connecting);
        String url = App.BASE_URL + "/Hyhh/UserLogin/OauthLogin";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("login_token", login_token));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("avatar", headimgurl));
        params.add(new BasicNameValuePair("login_plat", login_plat));
        params.add(new BasicNameValuePair("app_id", "1"));
        params.add(new BasicNameValuePair("device_id", UserInfo.getInstance().UUID));
        params.add(new BasicNameValuePair("v", ((App) getApplication()).getVersionName()));
        params.add(new BasicNameValuePair("p", "1"));
        params.add(new BasicNameValuePair("unionid", unionId));
        params.add(new BasicNameValuePair("brand", String.valueOf(DeviceUtil.getBrand())));

        // Unlike login, every code other than "0", including "9999", shows the server msg. Success
        // here does not start a chat session and records no analytics event.
        new HttpRequester(this, params, true, false, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object obj, int flag) {

                try {
                    showLoading(false, R.string.connecting);
                    if (obj != null) {
                        JSONObject object = new JSONObject((String) obj);
                        String code = object.getString("code");
                        if (code != null && code.equals("0")) {
                            saveUserInfo(object);
                            // 清除以前所有和登录，注册相关的Activity,打开圈子
                            finishActivitiesExcept(HYHHMainActivity.class, delayHandler);

                            startActivityOf(HYHHMainActivity.class);

                        } else {
                            String msg = object.getString("msg");
                            ToastUtils.showTextToast(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, this).request(url);
    }

    /**
     * 新浪微博登陆监听
     */

    private class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onCancel() {

            Toast.makeText(LoginActivity.this, getString(R.string.cancel_oauth), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Bundle bundle) {

            // A valid token is stored on the App first. UsersAPI.show then fetches the profile for
            // the token's uid.
            Oauth2AccessToken access_token = Oauth2AccessToken.parseAccessToken(bundle);
            if (access_token.isSessionValid()) {

                ((App) getApplication()).setWeiboToken(access_token);

                final String uid = access_token.getUid();
                final String token = access_token.getToken();
                final Long expiresTime = access_token.getExpiresTime();
                UsersAPI usersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", access_token);

                usersAPI.show(Long.parseLong(uid), new RequestListener() {

                    @Override
                    public void onComplete(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            String id = object.getString("id");
                            // An empty id stops the login with a toast. Otherwise gender "m"
                            // becomes "1" and anything else "2", and oauthLogin receives the
                            // token's uid rather than the returned id, as platform "4".
                            if (id == null || id.length() <= 0) {
                                Toast.makeText(LoginActivity.this, getString(R.string.get_user_fial),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                            String name = object.getString("name");
                            String gender = object.getString("gender");
                            String sex = gender.equals("m") ? "1" : "2";
                            String profile_image_url = object.getString("profile_image_url");

                            oauthLogin(name, sex, profile_image_url, token, uid, "4", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {

                        e.toString();
                        Toast.makeText(LoginActivity.this, getString(R.string.weibo_oauth_err), Toast.LENGTH_LONG)
                                .show();
                    }
                });
            } else {

                // When the parsed session is not valid, the bundle's "code" value is shown as the
                // toast text.
                String code = bundle.getString("code");
                Toast.makeText(LoginActivity.this, code, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {

            Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_rl_local: {
                Intent intent = new Intent(this, AreaListActivity.class);
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.login_btn_confirm:// 确认 提交
            {
                // Spaces anywhere in the phone number are removed; the password is only trimmed at
                // its ends.
                String mobile = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                String password = passwordEdit.getText().toString().trim();

                login(mobile, password);
                break;
            }
            case R.id.login_iv_watch_password:// 查看显示密码
            {
                // The toggle compares the exact input type. The visible variant is set without
                // TYPE_CLASS_TEXT, so the next tap sees a mismatch and restores the masked flags.
                // The cursor is then moved to the end of the text.
                if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == passwordEdit.getInputType()) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    watchPasswordIcon.setImageResource(R.drawable.ic_password_press);
                    ((TextView) findViewById(R.id.login_tv_watch_password)).setText(R.string.card_setprivary);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    watchPasswordIcon.setImageResource(R.drawable.ic_password_nor);
                    ((TextView) findViewById(R.id.login_tv_watch_password)).setText(R.string.show_pwd);
                }

                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            }
            case R.id.login_tv_forget_password:// 忘记密码
            {
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                // The cleaned phone number is passed to the forgot-password screen only when it is
                // not empty.
                String phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                if (ImageViewUtils.isNotEmpty(phone)) {
                    intent.putExtra("phone", phone);
                }

                startActivity(intent);
                break;
            }
            case R.id.login_tv_register:// 马上注册
            {
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityWithAnim(intent, R.anim.fling_in_bottom2top, R.anim.fling_out_bottom2top);
                break;
            }
            case R.id.login_rl_weibo:// 微博登陆
            {
                // The SsoHandler is created once and kept, because onActivityResult needs the same
                // instance for authorizeCallBack.
                if (weiboSsoHandler == null) {
                    weiboSsoHandler = new SsoHandler(this, ((App) getApplication()).getWeiboAuthInfo());
                }

                weiboSsoHandler.authorize(new WeiboLoginListener());
                break;
            }
            case R.id.login_rl_weixin:// 微信登陆
            {
                // WeChat login requires the app with the package name com.tencent.mm to be
                // installed; otherwise only a toast is shown.
                if (!(CommonUtils2.isPackageInstalled(getApplicationContext(),
                        "com.tencent.mm"))) {
                    ToastUtils.showTextToast(this, getString(R.string.wechat_no_install), Toast.LENGTH_SHORT);
                } else {
                    // The WeChat API object is created and registered on first use, then reused
                    // for later taps.
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);// 微信开放平台申请到的
                        // appId
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    }

                    // 授权
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // state is the current Unix time in seconds followed by the fixed suffix
                    // elvoto_wechat.
                    req.state = new StringBuffer().append(
                            String.valueOf(System.currentTimeMillis() / 1000)).append("elvoto_wechat").toString();
                    // This screen gets the outcome only through the action_weixin_login_notion
                    // broadcast handled by WeixinLoginReceiver.
                    wxApi.sendReq(req);
                }
                break;
            }
            case R.id.login_rl_qq:// QQ登陆
            {
                // QQ login starts only when the Tencent session is not valid; with a valid session
                // the tap does nothing.
                if (!(((App) getApplication()).getTencent().isSessionValid())) {
                    ((App) getApplication()).getTencent().login(this, "all", qqListener);
                }
                break;
            }
        }
    }

    /**
     * Makes the view focusable, including in touch mode, before requestFocus, since a view that is
     * not focusable cannot take focus.
     */
    private void focusView(View v) {
        v.setFocusableInTouchMode(true);
        v.setFocusable(true);
        v.requestFocus();
    }

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Recomputed on every edit from the cleaned phone and trimmed password. Both branches
            // enable the confirm button.
            String mobile = s.toString().trim().replaceAll(" ", "");
            String pwd = passwordEdit.getText().toString().trim();
            if (ImageViewUtils.isNotEmpty(mobile) && pwd.length() >= 6) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    };
    /**
     * True while the keyboard is counted as shown, so the scroll fires once per opening.
     */
    private boolean keyboardVisible = false;
    private MyScrollView3 scrollView;
    /**
     * WeChat API handle created lazily on the first WeChat login tap.
     */
    private IWXAPI wxApi;
    private SsoHandler weiboSsoHandler;
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The phone value read here only has spaces removed and is not trimmed. Both branches
            // enable the confirm button.
            String pwd = s.toString().trim();
            String mobile = phoneEdit.getText().toString().replaceAll(" ", "");
            if (pwd.length() >= 6 && ImageViewUtils.isNotEmpty(mobile)) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the WeChat receiver and clears the field so it is not unregistered a second
        // time.
        super.onDestroy();
        if (weixinLoginReceiver != null) {
            unregisterReceiver(weixinLoginReceiver);
            weixinLoginReceiver = null;
        }
    }
}
