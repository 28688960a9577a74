/*
 * Entry point of a calling SDK, kept as one shared instance. Once init runs with a context and
 * settings, it sets the server address, logging, image loading and helper utilities, then starts
 * and binds a background service reached through an AIDL interface. Each call request (meeting,
 * Nemo or H.323) stores its number, password, call type and callback in instance fields, logs out,
 * and then either passes a login response to the service or asks it for a temporary user. The
 * service replies through a Messenger whose handler routes each msg.what to a handler method, so
 * login leads to a call-URL lookup. The lookup result decides whether to check a meeting password,
 * report failure, or report success and start CallActivity. Those steps share the stored fields,
 * so a new request replaces the number and type of one still in progress, and getAIDLService stays
 * null until the service connects.
 */
package com.valvirex.sdk;

import api.NemoService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.log.Logger;
import android.log.LogConfig;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.utils.BaseUtils;
import android.utils.DeviceInfoUtils;
import android.utils.LogUtils;
import android.utils.PrivateCloudUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.Signature;
import android.utils.imagecache.ImageLoader;

import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.callback.CreateMeetingCallback;
import com.valvirex.sdk.callback.MakeCallH323Callback;
import com.valvirex.sdk.callback.MakeCallMeetingCallback;
import com.valvirex.sdk.callback.MakeCallNemoCallback;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.intent.IntentActions;
import com.valvirex.sdk.model.CallType;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;
import com.valvirex.sdk.preferences.MyPreference;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.types.Uris;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CharacterUtils;
import com.valvirex.sdk.utils.IntentUtils;
import com.valvirex.sdk.utils.LoginInfoUtil;
import com.valvirex.sdk.utils.SdkLogImpl;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.util.Locale;

import vulture.module.call.sdk.CallSdkJni;

/**
 * The entry class of SDK
 * <p/>
 * Example :
 * NemoSDK nemoSDK = NemoSDK.getInstance();
 * nemoSDK.init(context, settings);
 */
public class NemoSDK implements INemoSDK {

    /**
     * Fully qualified class name, used as the log tag everywhere, including by the static nested
     * handler.
     */
    private static final String TAG = NemoSDK.class.getName();

    // singleton object
    private static volatile NemoSDK instance = null;

    /**
     * Context given to init; used to start and bind the service and to launch CallActivity, so
     * every call path needs init to have run first.
     */
    private Context mContext;
    /**
     * Static so the static getServerHost can read it; it is null until init assigns it, and a
     * second init replaces it.
     */
    private static Settings settings;
    /**
     * Receives call-state and participant-count events from the handler; each use checks for null,
     * so having no listener just drops those events.
     */
    private NemoSDKListener listener;

    /**
     * AIDL proxy to the bound service, set in onServiceConnected and cleared in
     * onServiceDisconnected; every remote call reaches it through getAIDLService.
     */
    private NemoService mService;
    /**
     * Messenger registered with the service so that replies arrive at MessageHandler.
     */
    private Messenger mMessenger;

    /**
     * User from the latest makeCall request; getTempUser reads its display name and external id,
     * and getCallUrlInfo reads its display name.
     */
    private User me;
    //图片加载管理器
    private ImageLoader imageLoader;

    //创建会议的回调
    private CreateMeetingCallback createMeetingCallback;

    /**
     * Number from the latest makeCall request, used in every result sent to a callback and in the
     * remote URI built for the call.
     */
    private String callNumber;
    /**
     * Assigned only by makeCallMeeting; makeCallDevice appends it to the conference URI when it is
     * not empty.
     */
    private String meetingPassword;
    /**
     * One callback per call type; each is replaced when a new request of the same type arrives,
     * and responses pick one by callType.
     */
    private MakeCallNemoCallback makeCallNemoCallback;
    private MakeCallMeetingCallback makeCallMeetingCallback;
    private MakeCallH323Callback makeCallH323Callback;
    /**
     * Set at the start of each makeCall method, before validation, so later asynchronous responses
     * know which callback to report to.
     */
    private CallType callType ;

    /**
     * Account returned by the service when a temporary user is created; its user name and password
     * are used for the login that follows.
     */
    private OpenApiUser tempUser;
    /**
     * Target built from the call-URL response; it is kept across the asynchronous password check
     * so that handleCheckCloudMeetingPasswordResponse can dial it.
     */
    private UserDevice destDevice;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private NemoSDK() {
    }

    /**
     * Initializes the NemoSDK instance. Make sure that the object is fully initialized
     * before using it to call other methods.
     *
     * @param context  SDK期望Application Context
     * @param settings Settings object.
     * @see {@link Settings}
     */
    @Override
    public void init(Context context, Settings settings) {
        // The static settings field is overwritten here, so a second init changes what
        // getServerHost and the call methods see.
        mContext          = context;
        NemoSDK.settings  = settings;

        // In private cloud mode, PrivateCloudUtils and Uris both point at the configured address;
        // otherwise the private address is cleared and the debug flag chooses one of two fixed
        // hosts, the same choice getServerHost makes.
        PrivateCloudUtils.init(mContext);
        if(NemoSDK.settings.isPrivateCloudMode()){
            PrivateCloudUtils.setPrivateCloudAddress(NemoSDK.settings.getPrivateCloudAddress());
            Uris.setServerAddress(NemoSDK.settings.getPrivateCloudAddress());
        }else{
            PrivateCloudUtils.setPrivateCloudAddress("");
            Uris.setServerAddress(NemoSDK.settings.isDebug() ? "dev.videoconf.example" : "www.videoconf.example");
        }
        ResourceUtils.init(context);

        // Native libraries are loaded before logging is set up and before the service is started.
        CallSdkJni.initNativeLibraries();

        // The log directory name includes the host package name, so each app that embeds the SDK
        // writes to its own location.
        LogConfig.init(".valvirex.sdk." + mContext.getPackageName(), "com.valvirex.sdk.log", "sdk_logcat.log", "sdk.zip");
        SdkLogImpl.getInstance().initSdkLog("1.0");

        Logger.init(mContext, SdkLogImpl.getInstance());
        LogUtils.initializeLogging(mContext);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(mContext);

        // Signature is given the APK path of the host app.
        Signature.init(mContext.getPackageResourcePath());

        LoginInfoUtil.init(mContext.getApplicationContext());
        DeviceInfoUtils.init(mContext.getApplicationContext());
        AlertUtil.init(mContext.getApplicationContext());

        // The service action comes from the context, and the implicit intent is converted to an
        // explicit one, since Android rejects implicit intents for starting or binding services
        // from Android 5.0 on.
        String serviceName = IntentActions.Service.getNemoService(mContext);
        Logger.i(TAG, "init: serviceName: " + serviceName);
        Intent i = new Intent(serviceName);
        Intent finalIntent = new Intent(IntentUtils.createExplicitFromImplicitIntent(mContext, i));
        // Starting the service before binding keeps it running independently of this binding; the
        // bind itself completes asynchronously.
        mContext.startService(finalIntent);
        doBindService();

        // Signature is initialised again right before its fingerprint is read for wrappedAppID.
        Signature.init(mContext.getPackageResourcePath());

        // Example: package com.example.app with fingerprint F gives "com.example.app_F".
        wrappedAppID = mContext.getPackageName() + "_" + Signature.getFingerprint();

        Logger.i(TAG, "init ok, package: " + wrappedAppID  + ", settings: " + NemoSDK.settings.toString());
    }

    /**
     * Returns the private cloud address in private cloud mode, otherwise one of two fixed hosts
     * chosen by the debug flag; outside private mode it needs init to have set settings.
     */
    public static String getServerHost(){
        if(PrivateCloudUtils.isPrivateCloudMode()){
            return PrivateCloudUtils.getPrivateCloudAddress();
        }
        return settings.isDebug() ? "dev.videoconf.example" : "www.videoconf.example";
    }

    /**
     * 获取单例对象
     */
    public static NemoSDK getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the object exists,
        // and the volatile field makes sure other threads see a fully built object.
        if (instance == null) {
            synchronized (NemoSDK.class) {
                if (instance == null) {
                    instance = new NemoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a fresh Messenger around a new MessageHandler; called only when the service
     * connects.
     */
    private Messenger getMessenger() {
        return new Messenger(new MessageHandler(this));
    }

    /**
     * Binds with BIND_AUTO_CREATE using the same explicit intent that init starts;
     * serviceConnection receives the result.
     */
    private void doBindService() {
        Intent i = new Intent(IntentActions.Service.getNemoService(mContext));
        Intent finalIntent = new Intent(IntentUtils.createExplicitFromImplicitIntent(mContext, i));
        mContext.bindService(finalIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void setListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    /**
     * Static nested class, so it holds no implicit reference to an outer instance; SafeHandler
     * passes the NemoSDK it was built with to handleMessage as ref.
     */
    private static final class MessageHandler extends SafeHandler<NemoSDK> {

        private MessageHandler(NemoSDK ref) {
            super(ref);
        }

        @Override
        public void handleMessage(final NemoSDK ref, Message msg) {
            // Every incoming service message is logged with its what and arg1 before dispatch.
            Logger.i(TAG, String.format(Locale.US, "handleMessage, msg.what:%d, msg.arg1:%d", msg.what, msg.arg1));
            // Each code runs the handler named in its case; codes not listed are ignored.
            switch (msg.what) {
                case 1000://登陆sdk之后回调
                    // After the service reports login, the call-URL lookup for the stored number
                    // starts the next stage.
                    ref.getCallUrlInfo();
                    break;
                case 5001:
                    ref.handleCreateTmpUserResponse(msg);
                    break;
                case 4600:
                    ref.handleCallUrlResponse(msg);
                    break;
                case 3003://当拨打的电话状态改变之后执行
                    Bundle bundle = msg.getData();
                    // The call state is read from the bundle key "state" and forwarded to the
                    // listener.
                    CallState state = (CallState) bundle.getSerializable("state");
                    int callIndex = bundle.getInt("callIndex");
                    String reason = bundle.getString("reason");
                    ref.handleCallStateChanged(state);
                    break;
                case 4601:
                    ref.handleCheckCloudMeetingPasswordResponse(msg);
                    break;
                case 3025:
                    Bundle b = msg.getData();
                    // The participant count comes from the bundle key "participantsCount".
                    int count = b.getInt("participantsCount");
                    ref.handleLayoutChanged(count);
                    break;
                case 5000:
                    ref.handleCreateMeetingResponse(msg);
                    break;
                default:
                    // event not used
                    break;
            }
        }
    }

    /**
     * Forwards the participant count to the listener, if one is set.
     */
    private void handleLayoutChanged(int count) {
        if(listener != null){
            listener.onParticipantChange(count);
        }
    }

    /**
     * Handles the reply to checkCloudMeetingPassword; arg1 200 means the password was accepted,
     * and the destDevice stored by handleCallUrlResponse is dialled.
     */
    private void handleCheckCloudMeetingPasswordResponse(Message msg){
        int respCode = msg.arg1;
        if(respCode == 200) {
            // A Nemo call (from the VIRTUALNEMO branch) is dialled as a Nemo and told through its
            // own callback; any other call is dialled as a meeting.
            makeCallDevice(destDevice, callType != CallType.NEMO);
        }else{
            Logger.d(TAG, "handleCheckCloudMeetingPasswordResponse: wrong meeting password. ");
            // On rejection, a NEMO call reports through the Nemo callback, and any other type,
            // including H323, reports through the meeting callback.
            if(callType == CallType.NEMO){
                if (makeCallNemoCallback != null) {
                    makeCallNemoCallback.onDone(new Nemo(callNumber), Result.fail(respCode, "wrong meeting password. "));
                }
            }else if (makeCallMeetingCallback != null) {
                makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.fail(respCode, "wrong meeting password. "));
            }
            // Ends the session that was opened for this attempt.
            logout();
        }
    }

    /**
     * Reply to createMeeting: on 200, msg.obj holds an OpenApiConf whose number and password form
     * the Meeting; otherwise the callback gets a null meeting and the code in arg1.
     */
    private void handleCreateMeetingResponse(Message msg){
        if (createMeetingCallback != null) {
            if (msg.arg1 == 200) {
                OpenApiConf conf = (OpenApiConf) msg.obj;
                createMeetingCallback.onDone(new Meeting(conf.getMeetingNumber(), conf.getPassword()), Result.succeed());
            }else {
                createMeetingCallback.onDone(null, Result.fail(msg.arg1, "rest api error"));
            }
        }
    }

    /**
     * Reply to createTempUser in guest mode: on 200, the account in msg.obj is stored and used to
     * log in, and a successful login then leads to the call-URL lookup.
     */
    private void handleCreateTmpUserResponse(Message msg){
        int respCode = msg.arg1;
        if (respCode == 200) {
            tempUser = (OpenApiUser) msg.obj;
            TempUserLogin(tempUser);
        } else {
            // The failure goes to the callback that matches callType; this path does not log out.
            if(callType == CallType.NEMO){
                if (makeCallNemoCallback != null) {
                    makeCallNemoCallback.onDone(new Nemo(callNumber), Result.fail(respCode, "create temp user error "));
                }
            }else if(callType == CallType.MEETING){
                if (makeCallMeetingCallback != null) {
                    makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.fail(respCode, "create temp user error "));
                }
            }else if(callType == CallType.H323){
                if (makeCallH323Callback != null) {
                    makeCallH323Callback.onDone(callNumber, Result.fail(respCode, "create temp user error "));
                }
            }

            Logger.d(TAG, "handleCreateTmpUserResponse: create temp user error  " + respCode);
        }
    }

    /**
     * Reply to getCallUrlInfo. On 200, msg.obj holds the number type, which together with callType
     * and the password flag decides how the call proceeds.
     */
    private void handleCallUrlResponse(Message msg) {
        int respCode = msg.arg1;
        if (respCode == 200) {
            CallUrlInfoRestData rest = (CallUrlInfoRestData) msg.obj;
            // Cleared first so that a target from an earlier call is never dialled for this one.
            destDevice = null;

            // The number type is matched without regard to case, for example "conference" and
            // "CONFERENCE" take the same branch.
            if (rest.getNumberType().equalsIgnoreCase("CONFERENCE")) {
                if(callType == CallType.MEETING){
                    // With a password, the device is stored and the password is checked first, and
                    // the dial happens in the 4601 handler; without one, the call is dialled at
                    // once as a meeting.
                    if (rest.isEnablePwd()) {

                        // 需要先校验会议密码，校验结果返回后再拨打
                        destDevice = new UserDevice();
                        destDevice.setNemoNumber(callNumber);
                        destDevice.setType(2);
                        destDevice.setAvatar(rest.getAvatar());
                        destDevice.setDisplayName(rest.getDisplayName());
                        // Long.valueOf needs the value taken from the call URL by
                        // RemoteUri.getUriValue to be a decimal number, or it throws
                        // NumberFormatException.
                        destDevice.setId(Long.valueOf(RemoteUri.getUriValue(rest.getCallUrl())));
                        checkCloudMeetingPassword(callNumber, meetingPassword);
                        return;
                    } else {

                        destDevice = new UserDevice();
                        destDevice.setNemoNumber(callNumber);
                        destDevice.setType(2);
                        destDevice.setAvatar(rest.getAvatar());
                        destDevice.setDisplayName(rest.getDisplayName());
                        destDevice.setId(Long.valueOf(RemoteUri.getUriValue(rest.getCallUrl())));
                        makeCallDevice(destDevice, true);
                        return;
                    }
                }else{
                    // A conference number requested as another call type is reported through the
                    // meeting callback, and no logout follows on this path.
                    Logger.d(TAG, "handleCallUrlResponse: current call type is not support, server call type is cmr. ");
                    if (makeCallMeetingCallback != null) {
                        makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.fail("handleCallUrlResponse: current call type is not support, server call type is cmr. "));
                    }
                }

            }else if(rest.getNumberType().equalsIgnoreCase("VIRTUALNEMO")) {
                // This branch does not look at callType. Without a password, makeCallNemoNo starts
                // the call activity directly. With one, the password check runs first, and the
                // reply dials it through makeCallDevice, as a Nemo only when callType is NEMO.
                if (!rest.isEnablePwd()) {
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(rest.getAvatar());
                    destDevice.setDisplayName(rest.getDisplayName());
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(rest.getCallUrl())));
                    makeCallNemoNo(destDevice);
                } else {
                    // 需要先校验会议密码，校验结果返回后再拨打
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(rest.getAvatar());
                    destDevice.setDisplayName(rest.getDisplayName());
                    destDevice.setId(Long.valueOf(RemoteUri.getUriValue(rest.getCallUrl())));
                    checkCloudMeetingPassword(callNumber, meetingPassword);
                    return;
                }
            } else if (rest.getNumberType().equalsIgnoreCase("NEMO")) {
                // Only a NEMO request is dialled here; the device id comes from the response's
                // device id, not from the call URL, and makeCallDevice is called with isMeeting
                // false.
                if(callType == CallType.NEMO){
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(rest.getAvatar());
                    destDevice.setDisplayName(rest.getDisplayName());
                    destDevice.setId(rest.getDeviceId());
                    makeCallDevice(destDevice, false);
                }else{
                    Logger.d(TAG, "handleCallUrlResponse: current call type is not support, server call type is nemo number. ");
                    if (makeCallNemoCallback != null) {
                        makeCallNemoCallback.onDone(new Nemo(callNumber), Result.fail("handleCallUrlResponse: current call type is not support, server call type is nemo number. "));
                    }
                }
            } else if (rest.getNumberType().equalsIgnoreCase("APP")) {
                // APP 类型不处理
            } else if (rest.getNumberType().equalsIgnoreCase("H323")) {
                // No device id is set for H.323, because makeCallH323 builds its URI from
                // callNumber.
                if(callType == CallType.H323){
                    destDevice = new UserDevice();
                    destDevice.setNemoNumber(callNumber);
                    destDevice.setType(2);
                    destDevice.setAvatar(rest.getAvatar());
                    destDevice.setDisplayName(rest.getDisplayName());
                    makeCallH323(destDevice);
                }else{
                    Logger.d(TAG, "handleCallUrlResponse: current call type is not support, should call type is h323. ");
                    if (makeCallH323Callback != null) {
                        makeCallH323Callback.onDone(callNumber, Result.fail("handleCallUrlResponse: current call type is not support, should call type is h323. "));
                    }
                }
            }
        } else {
            // Example: arg1 500 gives Result.fail(500, "rest api error "); any other non-200 code
            // expects a RestMessage in msg.obj and takes its error code and user message.
            int r;
            String errorMsg = "rest api error ";
            if(msg.arg1 == 500){
                r = msg.arg1;
            }else{
                RestMessage message = (RestMessage) msg.obj;
                r = message.getErrorCode();
                errorMsg = message.getUserMessage();
            }
            Result result = Result.fail(r, errorMsg);
            if(callType == CallType.NEMO){
                if (makeCallNemoCallback != null) {
                    makeCallNemoCallback.onDone(new Nemo(callNumber), result);
                }
            }else if(callType == CallType.MEETING){
                if (makeCallMeetingCallback != null) {
                    makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), result);
                }
            }else if(callType == CallType.H323){
                if (makeCallH323Callback != null) {
                    makeCallH323Callback.onDone(callNumber, result);
                }
            }
            // After reporting the error, the session opened for this attempt is closed.
            logout();
        }
    }

    /**
     * Used in guest mode: the display name is converted by CharacterUtils.toChineseHex before it
     * is sent, and a null external user id is replaced by the default given to toStr; the reply
     * arrives later as code 5001.
     */
    private void getTempUser(){
        String displayNameHex = CharacterUtils.toChineseHex(me.getDisplayName());

        try {
            getAIDLService().createTempUser(settings.getExtID(), displayNameHex, BaseUtils.toStr(me.getExternalUserId(), ""));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the telephony device id when one is returned and not empty, and otherwise falls back
     * to Build.SERIAL.
     */
    private String getSerialNumber(Context context){

        String serietNumber;

        Object serviceName = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (serviceName != null && serviceName instanceof TelephonyManager) {
            TelephonyManager tm = (TelephonyManager) serviceName;
            serietNumber = tm.getDeviceId();
            if(!TextUtils.isEmpty(serietNumber)){
                return serietNumber;
            }
        }

        serietNumber = Build.SERIAL;

        return serietNumber;
    }


    /**
     * Order matters: the callback and type are stored before validation so failures can be
     * reported, then the number and user are checked, and only then is state stored and the flow
     * started. Validation failures report Result code 0.
     */
    @Override
    public void makeCallMeeting(Meeting meeting, User me, MakeCallMeetingCallback makeCallMeetingCallback) {

        Logger.i(TAG, "makeCallMeeting: called");

        this.makeCallMeetingCallback = makeCallMeetingCallback;
        callType = CallType.MEETING;

        if(meeting == null || BaseUtils.isEmpty(meeting.getNumber())){
            Logger.d(TAG, "makeCallMeeting: callNumber is null or empty");
            if(this.makeCallMeetingCallback != null){
                this.makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: callNumber is null or empty"));
            }
            return;
        }

        // Login mode needs a user with a positive id and a security key; guest mode needs only a
        // display name.
        if(settings.isLoginMode()){
            if(me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())){
                Logger.d(TAG, "makeCallMeeting: me is null or id is 0 or securityKey is empty ");
                if(this.makeCallMeetingCallback != null){
                    this.makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: me is null or id is 0 or securityKey is empty "));
                }
                return;
            }
        }else{
            if(me == null || BaseUtils.isEmpty(me.getDisplayName())){
                Logger.d(TAG, "makeCallMeeting: me is null or displayName is empty ");
                if(this.makeCallMeetingCallback != null){
                    this.makeCallMeetingCallback.onDone(meeting, new Result(0, "makeCallMeeting: me is null or displayName is empty "));
                }
                return;
            }
        }

        this.callNumber = meeting.getNumber();
        // A null password is replaced by the default given to toStr, so makeCallDevice's emptiness
        // test decides whether it goes into the URI.
        this.meetingPassword = BaseUtils.toStr(meeting.getPassword(), "");
        this.me = me;

        // Logging out first ends any earlier session, so the login that follows starts this call's
        // flow from the beginning.
        logout();

        if (settings.isLoginMode()) {
            // In login mode a LoginResponse built from the user and the debug flag is handed to
            // the service instead of creating a temporary user.
            LoginResponse loginResponse = NemoSDKHelper.generateLoginResponse(this.me, settings.isDebug());
            Logger.i(TAG, "makeCallMeeting: " + loginResponse.toString());
            try {
                getAIDLService().initLoginResponse(loginResponse);
            } catch (RemoteException e) {
                e.printStackTrace();
                if(this.makeCallMeetingCallback != null){
                    this.makeCallMeetingCallback.onDone(meeting, new Result(0, "aidl exception when call init login response"));
                }
            }

        }else{
            // Guest mode: a temporary user is created, and its reply (code 5001) continues the
            // flow.
            getTempUser();
        }
    }

    /**
     * Same flow as makeCallMeeting, except that no password is stored, so the number alone
     * identifies the target.
     */
    @Override
    public void makeCallNemo(Nemo nemo, User me, MakeCallNemoCallback makeCallNemoCallback) {
        Logger.i(TAG, "makeCallNemo: called");
        this.makeCallNemoCallback = makeCallNemoCallback;
        callType = CallType.NEMO;

        if (nemo == null || BaseUtils.isEmpty(nemo.getNumber())) {
            Logger.d(TAG, "makeCallNemo: nemoNumber is null or empty");
            if(this.makeCallNemoCallback != null){
                this.makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: nemoNumber is null or empty"));
            }
            return;
        }

        if(settings.isLoginMode()){
            if(me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())){
                Logger.d(TAG, "makeCallNemo: me is null or id is 0 or securityKey is empty ");
                if(this.makeCallNemoCallback != null){
                    this.makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: me is null or id is 0 or securityKey is empty "));
                }
                return;
            }
        }else{
            if(me == null || BaseUtils.isEmpty(me.getDisplayName())){
                Logger.d(TAG, "makeCallNemo: me is null or displayName is empty ");
                if(this.makeCallNemoCallback != null){
                    this.makeCallNemoCallback.onDone(nemo, new Result(0, "makeCallNemo: me is null or displayName is empty "));
                }
                return;
            }
        }

        this.callNumber = nemo.getNumber();
        this.me = me;

        logout();

        if (settings.isLoginMode()) {
            LoginResponse loginResponse = NemoSDKHelper.generateLoginResponse(this.me, settings.isDebug());
            Logger.i(TAG, "makeCallNemo: " + loginResponse.toString());
            try {
                getAIDLService().initLoginResponse(loginResponse);
            } catch (RemoteException e) {
                // A remote failure is reported with code 0 to the Nemo callback; no stack trace is
                // printed on this path.
                if(this.makeCallNemoCallback != null){
                    this.makeCallNemoCallback.onDone(nemo, new Result(0, "aidl exception when call init login response"));
                }
            }
        }else{
            getTempUser();
        }
    }

    /**
     * Same validation and login flow as the other makeCall methods; the number is kept as given
     * and later becomes an H.323 remote URI.
     */
    @Override
    public void makeCallH323(String number, User me, MakeCallH323Callback makeCallH323Callback) {
        Logger.i(TAG, "makeCallH323: called");
        this.makeCallH323Callback = makeCallH323Callback;
        callType = CallType.H323;

        if(number == null || BaseUtils.isEmpty(number)){
            Logger.d(TAG, "makeCallH323: number is null or empty");
            if(this.makeCallH323Callback != null){
                this.makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: number is null or empty"));
            }
            return;
        }

        if(settings.isLoginMode()){
            if(me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())){
                Logger.d(TAG, "makeCallH323: me is null or id is 0 or securityKey is empty ");
                if(this.makeCallH323Callback != null){
                    this.makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: me is null or id is 0 or securityKey is empty "));
                }
                return;
            }
        }else{
            if(me == null || BaseUtils.isEmpty(me.getDisplayName())){
                Logger.d(TAG, "makeCallH323: me is null or displayName is empty ");
                if(this.makeCallH323Callback != null){
                    this.makeCallH323Callback.onDone(number, new Result(0, "makeCallH323: me is null or displayName is empty "));
                }
                return;
            }
        }

        this.callNumber = number;
        this.me = me;

        logout();

        if (settings.isLoginMode()) {
            LoginResponse loginResponse = NemoSDKHelper.generateLoginResponse(this.me, settings.isDebug());
            Logger.i(TAG, "makeCallH323: " + loginResponse.toString());
            try {
                getAIDLService().initLoginResponse(loginResponse);
            } catch (RemoteException e) {
                if(this.makeCallH323Callback != null){
                    this.makeCallH323Callback.onDone(number, new Result(0, "aidl exception when call init login response"));
                }
            }
        }else{
            getTempUser();
        }
    }

    /**
     * Logs in with the temporary account plus CPU details from MyPreference and the device serial
     * from getSerialNumber; success arrives as code 1000.
     */
    private void TempUserLogin(OpenApiUser user) {
        MyPreference myPreference = new MyPreference(mContext);
        try {
            getAIDLService().login(new LoginParams(user.getUserName(), user.getPassword(), myPreference.getCpuFreq(), myPreference.getCpuCoreCount(), myPreference.getCpuName(),
                    getSerialNumber(mContext), 1));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored number and the user's display name, or the default set just above when no
     * user is stored; a remote failure becomes an unchecked NemoSDKException thrown on the
     * handler's thread.
     */
    private void getCallUrlInfo() {
        String displayName = "";
        if(me != null){
            displayName = me.getDisplayName();
        }

        try {
            getAIDLService().getCallUrlInfo(callNumber, displayName);
        } catch (RemoteException e) {
            throw new NemoSDKException("aidl exception when call call url info");
        }
    }

    /**
     * Skipped when the service is not bound; a remote failure is only logged, and the reply
     * arrives as code 4601.
     */
    private void checkCloudMeetingPassword(String conferenceNumber, String conferencePassword){
        if(getAIDLService() != null) {
            try {
                getAIDLService().checkConferencePwd(conferenceNumber, conferencePassword);
            } catch (RemoteException e) {
                Logger.d(TAG, "checkCloudMeetingPassword: aidl error", e.getCause());
            }
        }
    }

    /**
     * Reports success to the H.323 callback before the activity starts, then dials callNumber as
     * an H.323 remote URI.
     */
    public void makeCallH323(UserDevice destDevice) {
        if (makeCallH323Callback != null) {
            makeCallH323Callback.onDone(callNumber, Result.succeed());
        }
        Intent i = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(i, "intent.action.call.out_call", null, destDevice, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, (new RemoteUri(String.valueOf(callNumber), DeviceType.H323))
                        .getUri(), "", "app_contact");
        i.putExtra("isSvcOrHard", true);
        i.putExtra("isVirtualConference", false);
        i.putExtra("virtualConferenceName", destDevice.getDisplayName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Dials by the device id taken from the call URL, with the NEMONO device type.
     */
    private void makeCallNemoNo(UserDevice destDevice) {

        Intent i = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(i, "intent.action.call.out_call", null, destDevice, PeerType.PeerType_Peer,
                CallMode.CallMode_AudioVideo, (new RemoteUri(String.valueOf(destDevice.getId()),
                DeviceType.NEMONO)).getUri(), "", "app_contact");
        i.putExtra("isSvcOrHard", true);
        i.putExtra("isVirtualConference", false);
        i.putExtra("virtualConferenceName", destDevice.getDisplayName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
    /**
     * Builds an outgoing call to a user profile, using the profile id with the SOFT device type.
     */
    private void makeCallUser(UserProfile userProfile) {
        Intent intent = new Intent(mContext, CallActivity.class);
        CallIntent.putExtra(intent, "intent.action.call.out_call", userProfile, null,
                PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                (new RemoteUri(String.valueOf(userProfile.getId()), DeviceType.SOFT)).getUri(),
                "", "app_telephone");
        mContext.startActivity(intent);
    }

    /**
     * Reports success to the meeting or Nemo callback before starting the activity, so the
     * callback means that the call was launched, not that it connected.
     */
    private void makeCallDevice(UserDevice destDevice, boolean isMeeting){
        if (isMeeting) {
            if (makeCallMeetingCallback != null) {
                makeCallMeetingCallback.onDone(new Meeting(callNumber, meetingPassword), Result.succeed());
            }
        } else {
            if (makeCallNemoCallback != null) {
                makeCallNemoCallback.onDone(new Nemo(callNumber), Result.succeed());
            }
        }

        Intent intent = new Intent(mContext, CallActivity.class);
        if (isMeeting) {
            // Example: number 123456 with password 888 gives the conference value "123456**888";
            // an empty password leaves just "123456".
            if(!BaseUtils.isEmpty(meetingPassword)) {
                // 会议号与密码以 "**" 连接
                CallIntent.putExtra(intent, "intent.action.call.out_call", null, destDevice, PeerType.PeerType_Peer,
                        CallMode.CallMode_AudioVideo, (new RemoteUri(callNumber + "**" + meetingPassword, DeviceType.CONFNO))
                                .getUri(), "", "app_telephone");
            }else{
                CallIntent.putExtra(intent, "intent.action.call.out_call", null, destDevice, PeerType.PeerType_Peer,
                        CallMode.CallMode_AudioVideo, (new RemoteUri(callNumber, DeviceType.CONFNO))
                                .getUri(), "", "app_telephone");
            }
        } else {
            // A Nemo target is dialled by its device id with the HARD device type.
            CallIntent.putExtra(intent, "intent.action.call.out_call", null, destDevice, PeerType.PeerType_Peer,
                    CallMode.CallMode_AudioVideo, (new RemoteUri(String.valueOf(destDevice.getId()), DeviceType.HARD))
                            .getUri(), "", "app_contact");
        }
        intent.putExtra("isSvcOrHard", true);
        // The activity is told whether this is a meeting, and the display name from the call-URL
        // response is passed along.
        intent.putExtra("isVirtualConference", isMeeting);
        intent.putExtra("virtualConferenceName", destDevice.getDisplayName());
        // NEW_TASK is needed because mContext may be an application context, which cannot start an
        // activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void hangup() {
        // Asks the service to drop the current call, passing the localized "call_disconnected"
        // string.
        try {
            getAIDLService().sdkDropCall(mContext.getString(ResourceUtils.getResStringID("call_disconnected")));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards each call-state change to the listener, if one is set.
     */
    private void handleCallStateChanged(CallState state) {
        if (listener != null) {
            listener.onCallStateChange(state);
        }
    }

    /**
     * 获取服务
     */
    public NemoService getAIDLService() {
        // Null before the service connects and after it disconnects.
        return mService;
    }

    /**
     * Asks the service to end its session; a remote failure is only printed.
     */
    private void logout() {
        try {
            getAIDLService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the remote call fails.
     */
    private boolean isInCall() {
        try {
            return getAIDLService().isInCall();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void createMeeting(CreateMeetingParam param, CreateMeetingCallback createMeetingCallback) {
        // The callback is stored before the request; the reply arrives as code 5000 and goes to
        // handleCreateMeetingResponse. When the service is not bound, only a log line is written
        // and the callback is never called.
        this.createMeetingCallback = createMeetingCallback;
        if(getAIDLService() != null) {
            try {
                getAIDLService().createConf(settings.getExtID(), param);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Logger.d(TAG, "createMeeting: createMeeting error becase of AIDL service is null.");
        }
    }

    /**
     * Returns the static settings that the last init set.
     */
    public Settings getSettings() {
        return settings;
    }

    /**
     * On each connect, the binder is turned into a proxy and a new Messenger is registered, so a
     * reconnect registers again. On disconnect, only the proxy is cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = NemoService.Stub.asInterface(iBinder);
            mMessenger = getMessenger();
            if (mMessenger != null) {
                try {
                    mService.registerCallback(mMessenger);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
        }
    };

    /**
     * Set at the end of init to the package name joined to the signing fingerprint.
     */
    public static String wrappedAppID = "";
}
