package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves.
 * Nothing is sent anywhere: page, session and event calls do nothing here.
 */
public class MobclickAgent {

    public static synchronized void onPageStart(String page) {
    }

    public static synchronized void onPageEnd(String page) {
    }

    public static synchronized void onResume(Context context) {
    }

    public static synchronized void onPause(Context context) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
    }
}
