/*
 * Runs the app's long-lived background service. It keeps the SessionEngine IM session connected,
 * registers a push alias, manages a floating chat view, and watches the contacts and SMS
 * providers. One receiver handles connectivity, screen-on, token-expiry and alarm broadcasts by
 * reconnecting, closing the session, logging out or reopening push. Reconnects go through
 * startConnect, which runs connectIM on a worker thread after a growing delay; openPush and
 * connectIM share one lock, so their locked sections never overlap. Contact changes are diffed
 * against a stored comma-separated snapshot, and only numbers new since that snapshot are sent to
 * the server.
 */
package com.torvenex.nearby.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.lorlalia.circe.client.PacketErrorListener;
import com.lorlalia.circe.net.SessionEngine;
import com.lorlalia.utils.Threads;
import com.torvenex.nearby.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lww.wecircle.App.App;
import lww.wecircle.App.AppConfig;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.database.SharedPreferencesHelper;
import lww.wecircle.database.DatabaseManager;
import lww.wecircle.datamodel.BaseData;
import lww.wecircle.datamodel.ContactData;
import lww.wecircle.datamodel.PhoneData;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.datamodel.mObject;
import lww.wecircle.dialog.ConnectionMonitor;
import lww.wecircle.net.HttpRequester;
import lww.wecircle.net.IntArrayCallback;
import lww.wecircle.net.ObjectIntCallback;
import lww.wecircle.utils.AppLog;
import lww.wecircle.utils.DeviceUtil;
import lww.wecircle.utils.CommonUtils2;
import lww.wecircle.utils.AppUpdater;
import lww.wecircle.utils.ImageViewUtils;
import lww.wecircle.utils.ContactUtil;
import lww.wecircle.utils.PushAliasHelper;
import lww.wecircle.view.ChatMsgFrontView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements PacketErrorListener so the session engine can report broken packets through
 * onPacketError; connectIM registers this instance after every reopen.
 */
public class ElvotoService extends Service implements PacketErrorListener,BaseData {


    private static final String TAG = ElvotoService.class.getName();
    /**
     * Static, so it is shared by every instance. It is false only while connectIM sleeps through
     * its back-off, and startConnect ignores any request made during that time.
     */
    private static boolean canConnect = true;
    /**
     * Grows by one per connectIM attempt and gives the back-off in seconds. It stops growing at
     * maxRetryCount, so the longest wait is 60 seconds, and returns to 0 once the session is
     * connected.
     */
    private int retryCount = 0;
    private int maxRetryCount = 60;

    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;
    /**
     * Held by openPush and by the reopen step of connectIM, so push setup and session reopening
     * run one at a time.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Reloaded from preferences on each openPush call; it is only generated when nothing is
     * stored.
     */
    private String pushUuid = "";
    private static final int TIMEOUT_MS = 15000;
    NetWorkChangeReceiver netChangeReceiver;
    private ContactObserver contactObserver;
    private SmsObserver smsObserver;
    private ChatMsgFrontView frontView;
    /**
     * Lets the handler add frontView at most once and remove it only while it is attached, so the
     * window manager never sees a double add or a stray remove.
     */
    private boolean viewShown = false;
    /**
     * Set by initChatView in onCreate, which runs before onStartCommand posts MSG_SHOW_VIEW, so
     * these are ready when the view is first added.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single receiver serves all four actions below; onReceive tells them apart by the
        // intent action.
        netChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("token_overtime");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("lww.wecircle.alarm_time_up");
        registerReceiver(netChangeReceiver, filter);
        // This handler is passed to syncContacts through ContactObserver. what 0 runs the contact
        // diff, and what 2 shows the missing-permission dialog.
        contactObserver = new ContactObserver(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //发生变化
                if(msg.what == 0){
                    AppLog.info("ElvotoService", "处理联系人变化");
                    //上回合的现场
                    String  text = null;
                    try {
                        // Holds the previous comma-separated snapshot, or null when none was saved
                        // or reading failed.
                        text = (String) SharedPreferencesHelper.INSTANCE.getValue(getApplicationContext(), SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, "contacts_3.3.0", new mObject<String>(null)).getValue();
                        AppLog.info("ElvotoService", "text="+text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<ContactData> conlist = ContactUtil.getInstance().contacts;
                    String update = null;
                    // With no loaded contacts, nothing is compared, uploaded or saved.
                    if(conlist != null && conlist.size()>0){
                        StringBuilder builder1 = new StringBuilder();
                        for(ContactData contactData : conlist){
                            PhoneData phoneData =contactData.getDefaultPhoneData();
                            // Only each contact's default number is used, and only when it is all
                            // digits, so formatted numbers with spaces or "+" are skipped.
                            if(ImageViewUtils.isAllDigits(phoneData.getPhone())){
                                builder1.append(phoneData.getPhone()).append(",");
                            }
                        }
                        // No usable number means an early return, which leaves the stored snapshot
                        // untouched.
                        if (builder1.length() == 0) {
                            return;
                        }
                        // Drops the trailing comma. For example, "111,222," becomes "111,222".
                        update = builder1.toString().substring(0, builder1.toString().length()-1);
                        //用最新的存储
                        if(text != null){
                            AppLog.info("通讯录", "通讯录有变化");
                            // Despite the names, oldlist holds the current numbers and newlist the
                            // stored ones. The loop keeps each current number missing from the
                            // snapshot. Example: stored "111,222" and current "111,222,333"
                            // uploads "333"; numbers that disappeared are never sent.
                            List<String> oldlist = Arrays.asList(update.split(","));
                            List<String> newlist = Arrays.asList(text.split(","));
                            StringBuffer msg1 = new StringBuffer();
                            for (String str : oldlist) {
                                if (newlist.contains(str)) {
                                }else {
                                    msg1.append(str).append(",");
                                    AppLog.info("ElvotoService","新增的电话号码:"+str+"\n");
                                }
                            }
                            // An empty buffer means no new numbers, so no request is made.
                            if(msg1.toString().length()>0){
                                String data = msg1.toString().substring(0, msg1.toString().length()-1);
                                uploadPhoneNumbers(data);
                            }
                            // The snapshot is replaced with the full current list after each diff,
                            // so the next change is compared against today's contacts.
                            try {
                                AppLog.info("ElvotoService","update="+update);
                                //用最新的存储
                                SharedPreferencesHelper.INSTANCE.save(getApplicationContext(), SharedPreferencesHelper.SharedType.PREFERENCES_DEFAULT, "contacts_3.3.0", new mObject<String>(update));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }else if(2 == msg.what){
                    // Shown through ConnectionMonitor from the application context.
                    ConnectionMonitor.getInstance().showConfirm(getApplicationContext(), getResources().getString(R.string.readcontact_faile_and_topermission), null);
                }
            }
        });
        // Observes the vCard URI with descendants, so a change to any contact's data triggers
        // ContactObserver.onChange.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_VCARD_URI, true, contactObserver);

        AppLog.info("app-start", "app-oncreate");
        // SmsObserver only rebroadcasts, so a plain Handler is enough.
        smsObserver = new SmsObserver(new Handler());
        this.getContentResolver().registerContentObserver(
                Uri.parse("content://sms"), true, smsObserver);

        // Builds the overlay view and window parameters before any onStartCommand can ask to show
        // them.
        initChatView();
    }
    /**
     * Sends the comma-joined numbers as "phone_string" to the contact-matching endpoint. The
     * callback turns the reply into an increment of a per-user counter in the static config.
     */
    private void uploadPhoneNumbers(String phone_string) {
        String check_url = App.serverUrl + "/Hyhh/Contacts/MatchPhonebook";
        List<NameValuePair> mm = new ArrayList<NameValuePair>();
        mm.add(new BasicNameValuePair("phone_string", phone_string));
        HttpRequester httpRequest = new HttpRequester(ElvotoService.this, mm, true ,true, new ObjectIntCallback() {

            @Override
            public void onItemEvent(Object result, int code) {
                // A null result means nothing is counted. Any JSON or cast failure is caught, and
                // the counter stays unchanged.
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject((String) result);
                        String codeValue = jObj.getString("code");
                        if (codeValue != null && codeValue.equals("0")) {
                            String array = jObj.getString("data");
                            JSONArray rArray = new JSONArray(array);
                            int count = 0;
                            // Counts the reply entries whose status is 2. Other statuses do not
                            // change the count.
                            for (int i = 0; i < rArray.length(); i++) {
                                int status = rArray.getJSONObject(i).getInt("status");
                                if (status == 2) {
                                    count = count + 1;
                                }
                            }
                            // The key includes user_id, so each signed-in user keeps a separate
                            // count.
                            String new_firends_count_key = "new_friends_count" + UserInfo.getInstance().user_id;
                            // The stored count defaults to 0. Example: a stored 4 and a reply with
                            // statuses 1, 2, 2 saves 6.
                            int c = (Integer) SharedPreferencesHelper.INSTANCE.getValue(getApplicationContext(), SharedPreferencesHelper.SharedType.WEBCIRCLE_STATIC_CONFIG, new_firends_count_key, new mObject<Integer>(0)).getValue();
                            c = c + count;
                            SharedPreferencesHelper.INSTANCE.save(getApplicationContext(), SharedPreferencesHelper.SharedType.WEBCIRCLE_STATIC_CONFIG, new_firends_count_key, new mObject<Integer>(c));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new IntArrayCallback() {

            // Indices are ignored; only the object result is used.
            @Override
            public void onIndices(int... values) {

            }

        });
        httpRequest.request(check_url);
    }

    /**
     * Last GSM signal level in dBm, written by the listener in listenSignal.
     */
    int signalStrength;

    /**
     * Inner class, so it can call startConnect, openPush and stopSelf on the enclosing service.
     */
    public class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    State wifiState = cm.getNetworkInfo((ConnectivityManager.TYPE_WIFI))
                            .getState();
                    NetworkInfo mobileInfo = cm.getNetworkInfo(
                            (ConnectivityManager.TYPE_MOBILE));
                    // A device with no mobile network info counts as mobile disconnected instead
                    // of failing.
                    State mobileState = mobileInfo != null ? mobileInfo.getState() : State.DISCONNECTED;
                    AppLog.info("networknotice", "State.CONNECTED=" + State.CONNECTED + " " +
                            " wifiState="+wifiState+"  mobileState="+mobileState);
                    // Mobile up and wifi down: connect only if the session is not already
                    // connected, then tell activities status 0. This branch does not check whether
                    // a user is signed in.
                    if (wifiState != null && mobileState != null && State.CONNECTED != wifiState
                            && State.CONNECTED == mobileState) {
                        if (!SessionEngine.getInstance().isConnected()) {
                            AppLog.error("ElvotoService", "开始链接IM--gprs");
                            startConnect();
                            notifyStatus(0);
                        }
                    } else if (wifiState != null && mobileState != null
                            && State.CONNECTED != wifiState && State.CONNECTED != mobileState) {
                        // Neither network is up: the session is closed and activities get status
                        // 1.
                        SessionEngine.getInstance().close();
                        AppLog.error("ElvotoService", "手机网络已断开");
                        notifyStatus(1);
                    } else if (wifiState != null && State.CONNECTED == wifiState
                            && null != UserInfo.getInstance().user_id
                            && !SessionEngine.getInstance().isConnected()) {
                        // Wifi up: the reconnect also needs a signed-in user and a disconnected
                        // session, otherwise nothing happens.
                        AppLog.error("ElvotoService", "开始链接IM--wifi");
                        startConnect();
                        notifyStatus(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(intent.getAction().equals("token_overtime")){
                // On token expiry the app logs out, and then the service stops itself, which leads
                // to onDestroy.
                AppLog.error("ElvotoService", "在服务里停止服务");
                ((App) getApplication()).logout();
                stopSelf();
            }else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen-on refreshes the push alias and asks for a reconnect; startConnect drops
                // the request if the network is down or a back-off is running.
                openPush();
                startConnect();
            }else if ("lww.wecircle.alarm_time_up".equals(intent.getAction())) {
                // The alarm only refreshes push, without touching the IM session.
                openPush();
            }
        }
    }

    /**
     * Runs on the main thread, where window manager calls on frontView must be made. It is also
     * handed to frontView in initChatView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SHOW_VIEW:
                if(!viewShown){
                    // addView uses the static layoutParams set in initChatView.
                    windowManager.addView(frontView, layoutParams);
                    viewShown = true;
                }
                break;
            case MSG_HIDE_VIEW:
                if (viewShown) {
                    windowManager.removeView(frontView);
                    viewShown = false;
                }
                break;
            case MSG_OPEN_PUSH:
                openPush();
                break;
            default:
                break;
            }
        }

    };
    private static final int MSG_SHOW_VIEW = 200;
    private static final int MSG_HIDE_VIEW = 201;
    private static final int MSG_OPEN_PUSH = 202;
    /**
     * Registers the push alias for the signed-in user. Because it takes the shared lock on
     * whatever thread calls it, it can wait while connectIM is reopening the session.
     */
    private void openPush(){
        if (UserInfo.getInstance().user_id == null) return; // nobody signed in: no alias to make yet
        lock.lock();
        try {
            // The preference key is not tied to a user, so once an alias is stored it is reused
            // whoever signs in later.
            pushUuid = ((App) getApplication()).getDefaultPreferences().getString("action.aliasandtags", null);
            if(pushUuid==null){
                String uuid  = ImageViewUtils.getDeviceId(getApplicationContext());
                // The alias is the device id, then the user id, then "3", hashed with md5Hex.
                // Example: device "abc" and user "42" hash "abc423".
                uuid = new StringBuffer(uuid).append(UserInfo.getInstance().user_id).append(String.valueOf(3)).toString();
                uuid = CommonUtils2.md5Hex(uuid);
                pushUuid = uuid;
                ((App) getApplication()).putDefaultString("action.aliasandtags", uuid);
            }
            AppLog.info(TAG, "sendMSG_SET_ALIASMessage(uuid)=" + pushUuid);
            // The MiPush alias is set only when the app's push system code marks a Xiaomi push
            // system; JPush and PushAliasHelper are handled in every case.
            if (DeviceUtil.isXiaomiPush(((App) getApplication()).pushSystemCode)) {// 如果处于小米系统
                MiPushClient.setAlias(getApplicationContext(), pushUuid,null);
                AppLog.info(TAG, "使用小米推送2");
            }
            // Resumes JPush if it was stopped, before the alias is applied.
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
            PushAliasHelper.getInstance(getApplicationContext()).setAlias(pushUuid);
        } finally{
            AppLog.info("ElvotoService","openPush解锁了");
            lock.unlock();
        }
    }
    /**
     * Makes one attempt per call and runs on a worker thread from startConnect. Later attempts
     * come from network, screen-on, start or packet-error events, each calling startConnect again.
     */
    private void connectIM() {
        try {
            if (retryCount < maxRetryCount) {
                retryCount++;
            }
            canConnect = false;
            // Example: the third attempt in a row without a connection sleeps 3 seconds. From the
            // 60th attempt on, the sleep stays at 60 seconds.
            Thread.sleep(retryCount * 1000);
            canConnect = true;
            lock.lock();
            try {
                // Reopens only when still disconnected, because another thread may have connected
                // while this one slept or waited for the lock.
                if (!SessionEngine.getInstance().isConnected()) {
                    SessionEngine.getInstance().reopen();
                    SessionEngine.getInstance().setPacketErrorListener(this);
                }
                // The counter resets only when the session reports connected after the attempt; a
                // failed reopen keeps the longer back-off for the next call.
                if (SessionEngine.getInstance().isConnected()) {
                    retryCount = 0;
                }
            } finally {
                AppLog.info("ElvotoService","BeginToConnectIM解锁了");
                lock.unlock();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens only for signal strength, keeping the latest value in signalStrength.
     */
    private void listenSignal() {
        TelephonyManager Tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(new PhoneStateListener()
        {
            @Override
            public void onCellLocationChanged(CellLocation location)
            {
                if(location instanceof GsmCellLocation)
                {
                    @SuppressWarnings("unused")
                    GsmCellLocation gsmCellLocation =(GsmCellLocation)location;
                    gsmCellLocation.getCid();
                }
                else if (location instanceof CdmaCellLocation)
                {
                    @SuppressWarnings("unused")
                    CdmaCellLocation cdmaCellLocation =(CdmaCellLocation)location;
                    cdmaCellLocation.getBaseStationId();
                }
            }
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                int gsmSignalStrength = signalStrength.getGsmSignalStrength();
                // Maps the GSM value to dBm with 2 × value − 113. Example: 15 gives −83 dBm.
                int rssi2 = 2*gsmSignalStrength - 113; // -> dBm
                ElvotoService.this.signalStrength = rssi2;
                super.onSignalStrengthsChanged(signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
        );

    }

    /**
     * Prepares a floating view that starts hidden. It is attached later by MSG_SHOW_VIEW, and
     * TYPE_SYSTEM_ALERT lets it appear over other apps.
     */
    private void initChatView(){
        frontView = new ChatMsgFrontView(this.getApplicationContext());
        frontView.setmHandler(handler);
        windowManager = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = 1;
        layoutParams.flags = 40;

        // The left edge sits at one third of the screen width plus 5 dp, and the width is two
        // thirds minus 15 dp, so the right edge ends about 10 dp from the screen edge. On a 1080
        // px screen, x is 360 px plus 5 dp.
        layoutParams.width = App.getInstance().getScreenWidth() * 2 / 3 - CommonUtils2.dpToPx(this, 15.0);
        layoutParams.height = CommonUtils2.dpToPx(this, 56.0);
        layoutParams.x = App.getInstance().getScreenWidth()/3 + CommonUtils2.dpToPx(this, 5.0);
        layoutParams.y  = CommonUtils2.dpToPx(this, 60.0);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//不设定的话，xy是按中心计算的
        frontView.setWindowManager(windowManager);
        frontView.setParams(layoutParams);
        AppLog.info("ElvotoService", "params.x="+layoutParams.x+"  params.y="+layoutParams.y);
        // Attaching in the handler does not make it visible; it stays GONE until its visibility is
        // changed.
        frontView.setVisibility(View.GONE);
    }

    /**
     * Undoes what onCreate registered and also closes the IM session and the shared database
     * manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("ElvotoService", "******* ElvotoService onDestroy *******");
        unregisterReceiver(netChangeReceiver);
        SessionEngine.getInstance().close();
        DatabaseManager.getInstance().close();
        if(contactObserver != null){
            getContentResolver().unregisterContentObserver(contactObserver);
        }
        if(smsObserver != null){
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        if(frontView!=null){
            frontView.release();
        }
        
    }

    /**
     * Runs on every start request. It reconnects when needed, loads notification settings into
     * AppConfig, then queues the overlay show and push setup on the main-thread handler.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared first, so the loadUserInfo check further down always sees loggingOut false.
        App.loggingOut = false;
        Log.i("ElvotoService", "onStartCommand");
        // Skipped when no user is signed in, so a fresh install does not try to open a session.
        if (null != UserInfo.getInstance().user_id && !SessionEngine.getInstance().isConnected()) {
            AppLog.info("ElvotoService", "IM开始连接");
            startConnect();
        }
        AppConfig.newMsgTurn = getSharedPreferences("lww.wecircle.config",
                Context.MODE_PRIVATE).getBoolean("flag_newmsg_turn", true);
        AppConfig.soundTurn = getSharedPreferences("lww.wecircle.config",
                Context.MODE_PRIVATE).getBoolean("flag_sound_turn", true);
        AppConfig.msgVibrateTurn = getSharedPreferences("lww.wecircle.config",
                Context.MODE_PRIVATE).getBoolean("flag_msgvibrate_turn", true);
        // The contact permission flag is stored per user; with no user, the key ends in "null" and
        // the default false applies.
        String open_contact_key = "open_contact_3.3.0" + UserInfo.getInstance().user_id;
        boolean can_use_contact = App.instance.getStaticPreferences().getBoolean(open_contact_key, false);
        AppConfig.contactOpened = can_use_contact;//初始化
        AppConfig.versionDescRead = getSharedPreferences("lww.wecircle.config",
                Context.MODE_PRIVATE).getBoolean("versiondesc_readflag", false);
        if(UserInfo.getInstance().id == null && !App.loggingOut){
            ((App)getApplication()).loadUserInfo();
        }


        // Sent before the post below, so the view is added before push setup is queued.
        handler.sendEmptyMessage(MSG_SHOW_VIEW);
        // Posting a runnable that sends another message puts openPush behind everything already
        // queued, after the show-view message.
        handler.post(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_OPEN_PUSH);
            }
        });
        // The restart mode comes from the base Service implementation's return value.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Its own handler field hides the service's handler; it holds the one built in onCreate, which
     * syncContacts receives.
     */
    private class ContactObserver extends ContentObserver {
        Handler handler;
        public ContactObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppLog.info("ElvotoService", "联系人数据有变化了");
            // Rebroadcasts "sms.send.statu" before starting the contact sync, as SmsObserver does.
            sendBroadcast(new Intent("sms.send.statu"));
            ((App) getApplication()).syncContacts(handler);
        }
    }
    /**
     * Turns each SMS provider change into the same "sms.send.statu" broadcast and does nothing
     * else.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendBroadcast(new Intent("sms.send.statu"));

        }
    }
    /**
     * Called by the session engine after a bad packet. The session is closed and reopened through
     * the normal back-off path.
     */
    @Override
    public void onPacketError() {
        AppLog.info("ElvotoService", "包异常关闭socket");
        SessionEngine.getInstance().close();
        try {
            // Blocks the calling thread for one second between closing and reconnecting.
            Thread.sleep(1000L);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // The stored local token decides whether a reconnect is tried; without it the session
        // stays closed.
        String uid = getSharedPreferences("lww.wecircle.default", Context.MODE_PRIVATE).getString("local_token", null);
        if (uid != null) {
            // 如何有账号的话就尝试重新链接
            AppLog.info("ElvotoService", "包异常开始重连");
            startConnect();
        }

    }

    /**
     * Public, so the receiver and onPacketError can use it. Requests are dropped when the network
     * is down or while a back-off sleep is running.
     */
    public void startConnect() {
        if (CommonUtils2.isNetworkConnected(this) && canConnect) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ElvotoService.this.connectIM();
                }
            };
            Threads.startup(runnable);
        }
    }

    /**
     * Status 0 is sent when a network comes up and 1 when both are down. Only 0 also starts a
     * version check.
     */
    public void notifyStatus(int status) {
        if (status == 0) {
            AppUpdater.getInstance(ImageViewUtils.getTopContext(getApplicationContext())).checkVersion(1);
        }
        // Each activity on the stack that implements IntArrayCallback receives onIndices(status,
        // 0).
        for (Object activity : BaseActivity.activityStack) {
            if (ImageViewUtils.implementsInterface(activity.getClass(), IntArrayCallback.class.getName())) {
                ((IntArrayCallback) activity).onIndices(status, 0);
            }
        }
    }

    /**
     * When the task is swiped away, only the IM session and the contact observer are released; the
     * SMS observer and the receiver stay registered.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        SessionEngine.getInstance().close();
        AppLog.info("ElvotoService", "onTaskRemoved is called,the Intent action is"+rootIntent.getAction());
        if(contactObserver != null){
            getContentResolver().unregisterContentObserver(contactObserver);
        }

    }

    /**
     * Only logs the level; no memory is freed here.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.info("ElvotoService", "onTrimMemory is called,the level is"+level);
    }
}
