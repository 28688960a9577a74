package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lww.wecircle.datamodel.UserInfo;
import stubs.server.FriendsApi;

/**
 * Stand-in for the JPush Android API (cn.jpush.android.api.JPushInterface), which no registry serves,
 * and for its push server. The service is "started" (init, resumePush) and "stopped" (stopPush) in
 * memory. The device that called init is named by the alias it sets, which stands for the user signed
 * in on it then. A message the HTTP stand-in queues for that user (push) reaches the app, on its main
 * looper, as ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA {"message_type":"type"};
 * none while the service is stopped. What waits for the user when the alias is set comes then, as one
 * push. The notifications it clears are the app's own, through the NotificationManager.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static boolean stopped = true;
    /** The device (the app that called init) and the user its alias stands for. */
    private static Context device;
    private static String aliasUser;

    public static synchronized void init(Context context) {
        stopped = false;
        device = context.getApplicationContext();
        aliasUser = null;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    /** The alias the app names this device by (JPush 3.x setAlias), for the user signed in on it. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        String user = UserInfo.getInstance().user_id;
        synchronized (JPushInterface.class) {
            aliasUser = user;
        }
        List<JSONObject> waiting = FriendsApi.pending(user);
        if (!waiting.isEmpty()) {
            JSONObject last = waiting.get(waiting.size() - 1);
            push(user, last.getIntValue("type"), last.getString("message"));
        }
    }

    /** The push server's side: a message queued for the user goes to the device whose alias stands for that user. */
    public static synchronized void push(String userId, int type, String message) {
        if (stopped || device == null || aliasUser == null || !aliasUser.equals(userId)) {
            return;
        }
        final Context app = device;
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, "{\"message_type\":\"" + type + "\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
