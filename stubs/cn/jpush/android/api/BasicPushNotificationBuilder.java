package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the JPush Android API's notification builder: holds the defaults (sound, vibrate,
 * lights) the app chooses for push notifications.
 */
public class BasicPushNotificationBuilder {

    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}
