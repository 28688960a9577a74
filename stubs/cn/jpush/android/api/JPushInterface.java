package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.List;

import stubs.server.Accounts;
import stubs.server.FriendsApi;

/**
 * Stand-in for the JPush Android API (cn.jpush.android.api.JPushInterface), which no registry serves,
 * and for its push server. The service is "started" (init, resumePush) and "stopped" (stopPush) in
 * memory. The device that called init is named by the alias the app sets on it. A message the HTTP
 * stand-in queues for a user (push) reaches the app, on its main looper, as ACTION_MESSAGE_RECEIVED with
 * EXTRA_MESSAGE and EXTRA_EXTRA {"message_type":"type"}, when the device's alias is that user's alias as
 * the app computes it (ElvotoService.openPush: MD5 hex of the device's ANDROID_ID, the user id and 3);
 * none while the service is stopped. What waits for the user whose alias is set comes then, as one push.
 * A phone always has an ANDROID_ID; Robolectric's device has none, so init gives it one. The
 * notifications it clears are the app's own, through the NotificationManager.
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
    /** The device (the app that called init) and the alias the app set on it. */
    private static Context device;
    private static String alias;

    public static synchronized void init(Context context) {
        stopped = false;
        device = context.getApplicationContext();
        alias = null;
        if (Settings.Secure.getString(device.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        }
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

    /** The alias the app names this device by (JPush 3.x setAlias). */
    public static void setAlias(Context context, int sequence, String newAlias) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
        }
        for (Accounts.User u : Accounts.all()) {
            List<JSONObject> waiting = FriendsApi.pending(u.id);
            if (!waiting.isEmpty() && aliasOf(u.id).equals(newAlias)) {
                JSONObject last = waiting.get(waiting.size() - 1);
                push(u.id, last.getIntValue("type"), last.getString("message"));
            }
        }
    }

    /** The user's alias on the device, as the app computes it: MD5 hex of ANDROID_ID, user id and 3. */
    private static synchronized String aliasOf(String userId) {
        try {
            String id = Settings.Secure.getString(device.getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((id + userId + 3).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The push server's side: a message queued for the user goes to the device whose alias is that user's. */
    public static synchronized void push(String userId, int type, String message) {
        if (stopped || device == null || alias == null || !alias.equals(aliasOf(userId))) {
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
