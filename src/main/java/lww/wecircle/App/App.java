package lww.wecircle.App;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;
import com.torvenex.nearby.R;
import com.valvirex.sdk.NemoSDK;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lorlalia.circe.net.SessionEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import lww.wecircle.crash.CatchExcep;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.CircleMember;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.ContactUtil;
import lww.wecircle.utils.WquanImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.torvenex.nearby.service.ElvotoService;

/**
 * The application: keeps the singleton, the server addresses (read from res/values/servers.xml),
 * the screen size, the preference files and the session.
 */
public class App extends CatchExcep {

    public static App instance;

    public static String BASE_URL;
    public static String baseUrl;
    public static String serverUrl;
    public static String SERVER_HOST;
    public static String UPLOAD_URL;
    public static String PACKAGE_NAME = "wecircle";

    public static final boolean DEBUG_ENABLE = true;
    public static final boolean RELEASE_MODE = false;
    public static final boolean analyticsEnabled = false;
    public static boolean loggingOut;

    /** Circles the app treats specially; they are compared with the ids the server sends. */
    public static String SERVICE_ID_A = "1";
    public static String SERVICE_ID_B = "2";
    public static String SERVICE_ID_E = "5";
    public static String MAIN_CIRCLE_ID = "10";
    public static String RESOURCE_CIRCLE_ID = "11";
    public static String SQUARE_CIRCLE_ID = "12";
    public static String pinnedCircleId = "13";

    public double latitude;
    public double longitude;
    public String locationCity;
    public String locationDistrict;
    public String locationAddress;
    public boolean permissionChecked;
    public boolean userInfoLoaded;
    public Object extra;
    public String pendingValue;
    public int pushSystemCode;
    private volatile boolean contactSyncing;

    private int screenWidth;
    private int screenHeight;
    private Tencent tencent;
    private AuthInfo weiboAuthInfo;
    private Oauth2AccessToken weiboToken;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BASE_URL = getString(R.string.server_base_url);
        baseUrl = BASE_URL;
        serverUrl = BASE_URL;
        SERVER_HOST = getString(R.string.server_chat_host);
        UPLOAD_URL = getString(R.string.server_upload_url);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        changeLanguage(getLanguage());
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        // a picture picked from the phone comes as a bare path (MediaStore's DATA): read as a file
        WquanImageLoader.getInstance().initConfig(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
            @Override
            protected InputStream getStreamFromOtherSource(String uri, Object extra) throws IOException {
                return getStreamFromFile(Scheme.FILE.wrap(uri), extra);
            }
        }).build());
        startService(new Intent(this, ElvotoService.class));
        NemoSDK.getInstance().init(this, new com.valvirex.sdk.model.Settings(PACKAGE_NAME, false, false, getString(R.string.server_meeting_url)));
        // Glide keeps its request under this id, so the app's own view tags (image urls) stay free.
        // It can be set once per process only; an App created again in that process finds it set.
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
        }
    }

    /** The QQ SDK handle, made on first use. */
    public Tencent getTencent() {
        if (tencent == null) {
            initTencent();
        }
        return tencent;
    }

    public void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    public AuthInfo getWeiboAuthInfo() {
        if (weiboAuthInfo == null) {
            weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_REDIRECT_URL", "all");
        }
        return weiboAuthInfo;
    }

    public void setWeiboToken(Oauth2AccessToken token) {
        weiboToken = token;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getMinScreenSide() {
        return Math.min(screenWidth, screenHeight);
    }

    public int getMaxScreenSide() {
        return Math.max(screenWidth, screenHeight);
    }

    /** The bottom margin of the floating button that BaseActivity places. */
    public int getLastState() {
        return getMinScreenSide() / 8;
    }

    public SharedPreferences getDefaultPreferences() {
        return getSharedPreferences("lww.wecircle.default", MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return getDefaultPreferences();
    }

    public SharedPreferences getUserPreferences() {
        return getDefaultPreferences();
    }

    public SharedPreferences getStaticPreferences() {
        return getSharedPreferences("lww.wecircle.static.config", MODE_PRIVATE);
    }

    public SharedPreferences getConfigPreferences() {
        return getSharedPreferences("lww.wecircle.config", MODE_PRIVATE);
    }

    public SharedPreferences getConfigPrefs() {
        return getConfigPreferences();
    }

    public SharedPreferences getInputCachePreferences() {
        return getSharedPreferences("input_massage_text_cache_name", MODE_PRIVATE);
    }

    public SharedPreferences getDraftPrefs() {
        return getSharedPreferences("lww.wecircle.draft", MODE_PRIVATE);
    }

    public SharedPreferences getCommentTextPreferences() {
        return getSharedPreferences("lww.wecircle.comment.text", MODE_PRIVATE);
    }

    public SharedPreferences getCommentMemberPreferences() {
        return getSharedPreferences("lww.wecircle.comment.member", MODE_PRIVATE);
    }

    public SharedPreferences getRemindCachePreferences() {
        return getSharedPreferences("lww.wecircle.remind", MODE_PRIVATE);
    }

    public void putDefaultInt(String key, int value) {
        getDefaultPreferences().edit().putInt(key, value).commit();
    }

    public void putDefaultString(String key, String value) {
        getDefaultPreferences().edit().putString(key, value).commit();
    }

    public void putStaticString(String key, String value) {
        getStaticPreferences().edit().putString(key, value).commit();
    }

    public void putStaticInt(String key, int value) {
        getStaticPreferences().edit().putInt(key, value).commit();
    }

    public void putStaticBoolean(String key, boolean value) {
        getStaticPreferences().edit().putBoolean(key, value).commit();
    }

    public void putConfigBoolean(String key, boolean value) {
        getConfigPreferences().edit().putBoolean(key, value).commit();
    }

    public void putInputCache(String key, String value) {
        getInputCachePreferences().edit().putString(key, value).commit();
    }

    public void removeInputCache(String key) {
        getInputCachePreferences().edit().remove(key).commit();
    }

    public void saveDraft(String key, String value) {
        getDraftPrefs().edit().putString(key, value).commit();
    }

    public void removeDraft(String key) {
        getDraftPrefs().edit().remove(key).commit();
    }

    public void saveSetting(String key, String value) {
        getConfigPreferences().edit().putString(key, value).commit();
    }

    /** Keeps the members @-mentioned in a comment draft, as JSON under the draft's key. */
    public void saveCircleMembers(String key, ArrayList<CircleMember> members) {
        getCommentMemberPreferences().edit().putString(key, new Gson().toJson(members)).commit();
    }

    public void removeCircleMembers(String key) {
        getCommentMemberPreferences().edit().remove(key).commit();
    }

    /** Fills the UserInfo singleton from what BaseActivity.saveUserInfo stored in the default preferences. */
    public void loadUserInfo() {
        SharedPreferences sp = getDefaultPreferences();
        UserInfo info = UserInfo.getInstance();
        info.user_id = sp.getString("user_id", null);
        info.user_name = sp.getString("user_name", null);
        info.nick_name = sp.getString("nick_name", null);
        info.sex = sp.getString("sex", null);
        info.avatar = sp.getString("avatar", null);
        info.school_id = sp.getString("school_id", null);
        info.schoolname = sp.getString("schoolname", null);
        info.local_token = sp.getString("local_token", null);
        info.signa_ture = sp.getString("signa_ture", null);
        info.persion_bg_url = sp.getString("persion_bg_url", null);
        info.background = sp.getString("left_bg_url", null);
        info.country_code = sp.getString("country_code", null);
        info.persion_voice_url = sp.getString("persion_voice_url", null);
        info.login_valitime = sp.getLong("login_valitime", 0);
        info.UUID = sp.getString("uuid", info.UUID);
        info.business_name = sp.getString("business_name", null);
        info.business_id = sp.getString("business_id", null);
        info.company = sp.getString("company", null);
        info.card_name = sp.getString("userinfo.card_name", null);
        info.tel = sp.getString("userinfo.tel", null);
        info.email = sp.getString("userinfo.email", null);
        info.job = sp.getString("job", null);
        info.is_open = sp.getString("is_open", null);
        info.school_info_dept_id = sp.getInt("school_info_dept_id", -1);
        info.school_info_dept_name = sp.getString("school_info_dept_name", null);
        info.school_info_major_id = sp.getInt("school_info_major_id", -1);
        info.school_info_major_name = sp.getString("school_info_major_name", null);
        info.school_info_grade_id = sp.getInt("school_info_grade_id", -1);
        info.school_info_grade = sp.getInt("school_info_grade", 0);
        info.school_info_classid = sp.getInt("school_info_class_id", -1);
        info.school_info_classN = sp.getString("school_info_class_name", null);
        // Stored as card_name + "#" + idcard_no; the singleton keeps the bare number.
        String idcard = sp.getString("idcard_no", null);
        info.idcard_no = idcard == null ? null : idcard.substring(idcard.lastIndexOf('#') + 1);
        info.interest_id = sp.getString("interest_id", "");
        info.interest_name = sp.getString("interest_name", "");
        info.allow_push = sp.getInt("allow_push", 1);
        info.stanger_chat = sp.getInt("stanger_chat", 1);
        info.un_read_apply_num = sp.getInt("un_read_apply_num", 0);
        info.un_read_chatdialog_num = sp.getInt("un_read_chat_num", 0);
        info.un_read_circhat_num = sp.getInt("un_read_circhat_num", 0);
        info.un_read_circleinvite_num = sp.getInt("un_read_circleinvite_num", 0);
        info.un_read_circlenotice_num = sp.getInt("un_read_circlenotice_num", 0);
        info.un_read_dynmreply_num = sp.getInt("un_read_dynmreply_num", 0);
        userInfoLoaded = true;
    }

    /** "zh-cn" or "en-us": the saved choice, else the system language. */
    public static String getLanguage() {
        String system = Locale.getDefault().getLanguage();
        return instance.getDefaultPreferences().getString("language", system.endsWith("zh") ? "zh-cn" : "en-us");
    }

    public void setLanguage(String language) {
        putDefaultString("language", language);
    }

    /** Saves the language and applies it to the app's resources. */
    public void changeLanguage(String language) {
        setLanguage(language);
        Configuration config = getResources().getConfiguration();
        config.locale = "en-us".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /** Ends the session: forgets the token, the user, their unread counts and the push alias made for them, closes the chat, then opens the launcher, which goes to sign-in. */
    public void logout() {
        loggingOut = true;
        getDefaultPreferences().edit().remove("local_token").remove("user_id").remove("action.aliasandtags")
                .remove("un_read_apply_num").remove("un_read_chat_num").remove("un_read_circhat_num")
                .remove("un_read_circleinvite_num").remove("un_read_circlenotice_num").remove("un_read_dynmreply_num").commit();
        getTencent().logout(this);
        SessionEngine.getInstance().close();
        DatabaseManager.getInstance().clearAllSysMessages();
        loadUserInfo();
        finishAllActivities();
        restartApp();
    }

    public void exitApp() {
        finishAllActivities();
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The user id for whom the circle guide was last shown. */
    public String getLastGuide() {
        return getDefaultPreferences().getString("last_guide", "");
    }

    /** True while syncContacts is reading the phone book. */
    public boolean isContactSyncing() {
        return contactSyncing;
    }

    /**
     * Reads the phone book into ContactUtil on a background thread (the handler gets ContactUtil's
     * MSG_LARGE_LIST / MSG_LOAD_FAILED, then 0 once the list is read), keeps the numbers in the
     * database and then broadcasts "lww.wecircle.contact.update".
     */
    public void syncContacts(final Handler handler) {
        contactSyncing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContactUtil.getInstance().loadContacts(App.this, handler);
                    for (ContactData contact : new ArrayList<ContactData>(ContactUtil.getInstance().contacts)) {
                        DatabaseManager.getInstance().saveContact(contact);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } finally {
                    contactSyncing = false;
                    sendBroadcast(new Intent("lww.wecircle.contact.update"));
                }
            }
        }).start();
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
